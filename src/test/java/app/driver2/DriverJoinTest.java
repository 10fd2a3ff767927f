package app.driver2;

import static app.payment.PaymentScene.dialogText;
import static app.payment.PaymentScene.tapDialog;
import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import app.dialog.PhotoPickerDialogs;
import app.payment.PaymentScene;

import backend.Backend;

import com.zalsalix.onedrv.onedrive.WebViewActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F19 the server's package check page, F23 a registration document photo upload (no caller). */
@RunWith(RobolectricTestRunner.class)
public class DriverJoinTest {
    @Test
    public void upgradeResultOffersPackagePage() throws Exception {
        PaymentScene scene = PaymentScene.start();
        scene.backend.send("system", "JUMP_TAB", new JSONObject().put("page", "upgradeResult")
                .put("param", new JSONObject().put("midRef", "M100231").put("pakid", "PK01").put("pakFleetid", "F01")));
        until(() -> dialogText().contains("方案檢查"));
        tapDialog("查看方案");
        Intent page = shadowOf(scene.activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://portal.example/DrvWalletInvited/MyPakPortal", page.getStringExtra("url"));
    }

    @Test
    public void documentPhotoUploadReportsSuccess() throws Exception {
        Backend.start().clear();
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getFilesDir(), "temp.jpg");
        Files.copy(Paths.get("stubs/backend-image.png"), photo.toPath());
        List<Integer> codes = new ArrayList<>();
        PhotoPickerDialogs.uploadFileIfPresent(context, photo, "drvLicense", "", (type, code) -> codes.add(code));
        until(() -> codes.size() == 2);
        assertEquals(Arrays.asList(1, 3), codes);
    }
}
