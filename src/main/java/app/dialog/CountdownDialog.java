/*
 * Builds and shows a one-button dialog whose button label counts down and which closes itself when
 * the time runs out or when the button is tapped. showCountdown hands off to
 * showCountdownWithCallback with a null callback. That method lays out the title and optional
 * subtitle, then a main-looper Handler re-runs a Runnable every 100 ms to refresh the remaining
 * seconds. The Runnable stops rescheduling as soon as the dialog is no longer showing.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;

public abstract class CountdownDialog extends DialogBase {
    
    /**
     * subText must not be null; an empty one hides the subtitle view.
     */
    private static void bindTitleAndSubtitle ( TextView t0, String titleText, TextView t1, String subText ) {

        t0.setText ( titleText );

        // 修改标题的颜色和文字大小, 文字大小的单位是sp
        t0.setTextColor(Color.parseColor(DialogBase.textColor)); 
        t0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        if ( subText.equals("")) {
            t1.setVisibility(View.GONE);
        }
        else {
            t1.setText(subText);
            t1.setTextColor(Color.parseColor(DialogBase.textColor));
            t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    public static interface CountdownCallback {
    }

    /**
     * The button only dismisses the dialog; dismissal also ends the countdown loop, whose next run
     * finds isShowing false.
     */
    private static void bindCountdownButton(Dialog dialog, TextView button , String confirmText , CountdownCallback confirmCallback) {
        button.setText(confirmText);
        button.setTextColor(Color.parseColor(DialogBase.accentColor));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)  {
                dialog.dismiss();
            }
        });
    }

    public static Dialog showCountdown  (
        Context context ,
        String title ,
        String subtitle,
        String confirmText,
        int seconds
    ) {
        return showCountdownWithCallback ( 
            context, title, subtitle,
            confirmText, seconds, null
        );
    }
    
    public static Dialog showCountdownWithCallback ( 
        Context context ,
        String title ,
        String subtitle,
        String confirmText ,
        int seconds ,
        CountdownCallback confirmCallback
    ) {
        // seconds*1000 is computed in int before being added to the long clock, so it stays exact
        // only up to 2147483 seconds.
        long endtime = System.currentTimeMillis() + seconds*1000;
        Dialog dialog = DialogBase.createSimpleDialog(context);

        // 主标题文字
        TextView t0 = dialog.findViewById(R.id.title); 

        // 副标题文字
        TextView t1 = dialog.findViewById(R.id.content);
        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.buttonWrapper);
        DialogBase.setOrientation ( buttonLayout, LinearLayout.HORIZONTAL );
        ArrayList buttons = new ArrayList();
        DialogBase.createButtons(context, buttons, 1, buttonLayout.getOrientation());
        DialogBase.addViewsWithDividers(context, buttonLayout, buttons, buttonLayout.getOrientation());
        buttonLayout.setGravity(Gravity.CENTER);
        bindTitleAndSubtitle(t0, title, t1, subtitle);

        // The first label shows the full count, for example OK(5).
        bindCountdownButton(dialog, (TextView)buttons.get(0), confirmText + "(" +seconds+")", confirmCallback);
        final Handler handler = new Handler(context.getMainLooper());
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    long now = System.currentTimeMillis();
                    // Remaining whole seconds round down: with seconds 5, the first tick at about
                    // 100 ms finds about 4900 ms left and shows 4.
                    if (endtime-now > 0 ) {
                        ((TextView)buttons.get(0)).setText(confirmText + " ("  + ((endtime-now)/1000)+")");
                        handler.postDelayed(this, 100);
                    }
                    else if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        };
        // The first tick is queued before show(); when called on the main thread it cannot run
        // until this method returns, so isShowing is already true by then.
        handler.postDelayed(runnable, 100);

        dialog.show();
        return dialog;
    }

}
