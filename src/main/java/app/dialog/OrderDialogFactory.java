/*
 * Builds a fixed meal-order dialog on the shared DialogBase layout with an order button and a
 * cancel button. The header text is hard-coded. The order button asks the passed task manager to
 * send its order and then closes the dialog, while cancel only closes it.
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
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderDialogFactory extends DialogBase {


    public static Dialog createOrderDialog(Context context, DphTaskManager manager) {
        Dialog dialog = createDialog(context);

        TextView titleView = (TextView) dialog.findViewById(R.id.title_dialog);
        TextView messageView = (TextView) dialog.findViewById(R.id.TextMessage);
        LinearLayout buttonContainer = (LinearLayout) dialog.findViewById(R.id.buttonContainer);

        setOrientation(buttonContainer, LinearLayout.HORIZONTAL);

        List<TextView> buttons = new ArrayList<>();
        // Two buttons are created: index 0 becomes the order button and index 1 cancel, matching
        // their order in the container.
        createButtons(context, buttons, 2, buttonContainer.getOrientation());
        addViewsWithDividers(context, buttonContainer, buttons, buttonContainer.getOrientation());
        buttonContainer.setGravity(Gravity.CENTER);

        String title = "995定食";
        String subTitle = "今日菜單： 雞腿定食";

        setHeader(titleView, title,messageView, subTitle);
        // 渲染按鈕
        setupOrderButton(dialog, buttons.get(0), manager);
        setupCancelButton(dialog, buttons.get(1));

        return dialog;
    }
    private static void setupCancelButton(Dialog dialog, TextView button) {
        button.setText("取消");
        // Cancel uses the danger colour to set it apart from the accent-coloured order button.
        button.setTextColor(Color.parseColor(dangerColor));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Both strings are written to their own views, and the message view is never hidden here.
     */
    private static void setHeader(TextView titleView, String title, TextView messageView, String message) {
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor(textColor));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor(textColor));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    private static void setupOrderButton(Dialog dialog, TextView button, DphTaskManager manager) {
        button.setText("訂餐");
        button.setTextColor(Color.parseColor(accentColor));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order is sent before dismissing, so if sendSosOrder throws, the dialog stays
                // open.
                manager.sendSosOrder();
                dialog.dismiss();
            }
        });
    }

}
