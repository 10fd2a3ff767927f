/*
 * Builds a one-button information dialog on the shared DialogBase layout. createInfoDialog looks
 * up the layout's views, lays out a single centred button, fills the header and message, then
 * wires the button to close the dialog and run an optional callback. The private helpers run only
 * inside it, in that fixed order. addIconText is separate: it can be called afterwards on a dialog
 * from the same layout to put a tip icon with text into its divider area.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;
import java.util.List;

public abstract class InfoDialogFactory extends DialogBase {

	// 創建資訊對話框（1按鈕）
	public static Dialog createInfoDialog(Context context, String title, String message) {
		Dialog dialog = createDialog(context);

		TextView titleView = (TextView) dialog.findViewById(R.id.title_dialog);
		TextView subTitleView = (TextView) dialog.findViewById(R.id.TextMessage);

		LinearLayout buttonContainer = (LinearLayout) dialog.findViewById(R.id.buttonContainer);
		LinearLayout messageContainer = (LinearLayout) dialog.findViewById(R.id.message_container);
		applyRoundedBackground(dialog, "#FAEEA8");


		setOrientation(buttonContainer, LinearLayout.HORIZONTAL);

		List<TextView> buttons = new ArrayList<>();
		// One button is requested. The orientation is read back after setOrientation so the
		// buttons and their dividers are laid out the same way.
		createButtons(context, buttons, 1, buttonContainer.getOrientation());
		addViewsWithDividers(context, buttonContainer, buttons, buttonContainer.getOrientation());
		buttonContainer.setGravity(Gravity.CENTER);

		// 渲染文字
		setHeader(titleView, title, subTitleView, message);
		addMessage(context, messageContainer,message);
		// 渲染按鈕
		setupButton(dialog, buttons.get(0), "了解", null);

		return dialog;
	}

	// 設置標題和副標題
	private static void setHeader(TextView titleView, String title, TextView subTitleView, String failType) {
		// The title view is always blanked, and the title text goes into the subtitle view in bold
		// accent colour instead. When the message is empty the subtitle is hidden, so neither view
		// shows the title. A null message throws on equals.
		titleView.setText("");
		titleView.setTextColor(Color.parseColor(textColor));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

		if(failType.equals("")) {
			subTitleView.setVisibility(View.GONE);
		} else {
			subTitleView.setText(title);
			subTitleView.setTextColor(Color.parseColor(accentColor));
			subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			subTitleView.setTypeface(null, Typeface.BOLD);
		}
	}
	// 設置主要訊息
	private static void addMessage(Context context, LinearLayout messageLayout, String msg) {
		// Each call adds a new TextView to the container rather than reusing one, so two calls
		// show two messages.
		TextView message = new TextView(context);
		message.setText(msg);
		message.setTextColor(Color.parseColor(textColor));
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageLayout.addView(message);
		messageLayout.setVisibility(View.VISIBLE);
	}
	// 渲染按鈕
	private static void setupButton(Dialog dialog, TextView button, String text, Callback callback) {
		button.setText(text);
		button.setTextColor(Color.parseColor(accentColor));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is dismissed before the callback runs. A null callback just closes
				// it.
				dialog.dismiss();
				if(callback != null) callback.onAction();
			}
		});
	}


	public static void addIconText(Context context, Dialog dialog, SpannableStringBuilder iconText) {
		// Expects a dialog whose layout holds a FrameLayout with the divider_layout id. Without
		// one, findViewById returns null and addView throws.
		FrameLayout divider = (FrameLayout) dialog.findViewById(R.id.divider_layout);
		TextView iconTextView = new TextView(context);
		iconTextView.setId(View.generateViewId());
		iconTextView.setText(iconText);
		iconTextView.setGravity(Gravity.CENTER);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT
		);

		// 將 iconTextView 添加到 divider 中
		divider.addView(iconTextView);

		// 設置 iconTextView 的位置
		params.leftMargin = 10;
		// addView attached default params first. This call replaces them with wrap-content params
		// carrying a 10-pixel left margin.
		iconTextView.setLayoutParams(params);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

		// Draws the tip drawable at its intrinsic size on the left of the text.
		iconTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tips, 0, 0, 0);
		iconTextView.setCompoundDrawablePadding(10); // 設置間距，單位為像素
	}

}
