package com.zalsalix.onedrv.onedrive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): `mvn -q test -Dtest=StartCommand -Dstart=true`. It starts the
 * stand-ins, launches the app's launcher as the system would, lets the app run until its main
 * screen shows and has had a few seconds to fill, then writes the main window to target/start.png
 * (and counts the dialogs open over it). Without -Dstart=true it is skipped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppHost.Services.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartCommand {
    @Test
    public void start() throws Exception {
        Assume.assumeTrue(Boolean.getBoolean("start"));
        AppHost.standIns();
        AppHost.launch(StartPage.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppHost.runUntil(activity -> activity instanceof MainActivity && !activity.isFinishing(), 120_000);
        long settled = System.currentTimeMillis() + Long.getLong("start.settle", 8000);
        Activity main = AppHost.runUntil(activity -> System.currentTimeMillis() > settled, 60_000);
        File png = new File("target/start.png");
        write(main, png);
        System.out.println("start: " + main.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
    }

    private static void write(Activity activity, File png) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The start-up prompts (daily message, alerts) open over it: counted, not drawn.
        long prompts = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        System.out.println("start: " + prompts + " dialog(s) open over the main screen");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
