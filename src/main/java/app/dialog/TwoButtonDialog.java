/*
 * Builds, without showing, a dialog from DialogBase's simple layout with a title and two
 * side-by-side buttons. The first button dismisses the dialog and then runs the callback's
 * onAction; the second only dismisses it. The content view is hidden.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;

public abstract class TwoButtonDialog extends DialogBase {
    public static Dialog createTwoButtonDialog ( Context context , String title , String confirmText , Callback confirmCallback ) {

        Dialog dialog = DialogBase.createSimpleDialog(context);

        // 主标题文字
        TextView t0 = dialog.findViewById(R.id.title); 

        // 副标题文字
        TextView t1 = dialog.findViewById(R.id.content);
        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.buttonWrapper);
        DialogBase.setOrientation ( buttonLayout, LinearLayout.HORIZONTAL );
        ArrayList buttons = new ArrayList();
        // Button 0 becomes the action button and button 1 the close button, by their position in
        // the list createButtons fills.
        DialogBase.createButtons(context, buttons, 2, buttonLayout.getOrientation());
        DialogBase.addViewsWithDividers(context, buttonLayout, buttons, buttonLayout.getOrientation());
        buttonLayout.setGravity(Gravity.CENTER);
        bindTitle(t0, title, t1);

        TextView b1 = (TextView) buttons.get(0);
        bindActionButton(dialog, b1, confirmText, confirmCallback);

        TextView b2 = (TextView) buttons.get(1);
        bindCloseButton(dialog, b2);

        return dialog;
    }

    /**
     * The label is fixed, and tapping only closes the dialog.
     */
    private static void bindCloseButton(Dialog dialog, TextView button) {
        button.setText("誤按了");
        button.setTextColor(Color.parseColor(DialogBase.accentColor)); 
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)  {
                dialog.dismiss();
            }
        });
    }

    private static void bindTitle ( TextView t0, String titleText, TextView t1 ) {

        t0.setText ( titleText );

        // 修改标题的颜色和文字大小, 文字大小的单位是sp
        t0.setTextColor(Color.parseColor(DialogBase.textColor)); 
        t0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // The subtitle view is always hidden, so only the title shows.
        t1.setVisibility(View.GONE);
    }

    
    /**
     * confirmCallback may be null, in which case the button only closes the dialog. The dialog is
     * dismissed before onAction runs.
     */
    private static void bindActionButton ( Dialog dialog, TextView button , String confirmText , Callback confirmCallback) {
        button.setText(confirmText);
        button.setTextColor(Color.parseColor(DialogBase.accentColor)); 
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)  {
                dialog.dismiss();
                if (confirmCallback != null) {
                    confirmCallback.onAction();
                }
            }
        });
    }

}
