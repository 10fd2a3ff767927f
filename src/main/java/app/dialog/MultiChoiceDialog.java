/*
 * Shows options read from a JSON object as tappable outlined rows, with confirm and cancel
 * buttons, and records which rows are picked. The constructor parses the JSON into options, title
 * and selection limits, then builds the dialog. Each tap updates the parallel selected array and
 * the row's styling, then re-evaluates whether confirm is enabled. Confirm and cancel both dismiss
 * before running their callback, and getSelectedItems reads the picks as a comma-joined string.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.api.ShapeStyler;

import com.zalsalix.onedrv.onedrive.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class  MultiChoiceDialog extends DialogBase {
	
	Context		context;
	JSONObject	data;
	Dialog		dialog;
	
	public MultiChoiceDialog(Context context, JSONObject data) {
		this.context = context;
		this.data = data;
		
		// Parsing must come before building, because buildDialog reads title and options to create
		// the rows. The field initializers declared below have already run before this body, so
		// options and optionViews exist here.
		loadOptions(data);
		buildDialog();
	}
	
	List<String>	options = new ArrayList<String>();
	LinearLayout	optionContainer;
	List<TextView>	optionViews = new ArrayList<TextView>();
	/**
	 * Holds one flag per JSON entry, indexed like options and optionViews. It stays null when the
	 * JSON has no listOptions; then no rows exist, so the option handlers never run.
	 */
	boolean[]		selected = null;
	TextView		confirmButton = null;
	TextView		cancelButton = null;
	Callback		confirmCallback = null;
	Callback		cancelCallback = null;
	
	String	title = "";
	int		maxSelection = 1;
	int		minSelection = 1;
	
	/**
	 * Resets every row to the unselected look (white fill, blue outline and text) and clears its
	 * flag. Single-choice mode calls it before marking the new pick.
	 */
	private void clearSelection() {
		
		for (int i = 0; i < options.size(); i++) {
			ShapeStyler.setStrokedBackground(
					optionViews.get(i), "#FFFFFF", 1, "#007AFF", 15);
			optionViews.get(i).setTextColor(Color.parseColor("#007AFF"));
			selected[i] = false;
		}
	}
	
	private int countSelected() {
		int		totalSelected = 0;
		
		for (int i = 0; i < selected.length; i++) {
			if (selected[i] == true)
				totalSelected++;
		}
		return totalSelected;
	}
	
	private	void	onConfirmClick(View view) {
		dialog.dismiss();
		if (confirmCallback != null) {
			confirmCallback.onAction();
		}
	}
	
	private void	onCancelClick(View view) {
		dialog.dismiss();
		if (cancelCallback != null) {
			cancelCallback.onAction();
		}
	}
	
	/**
	 * In single-choice mode (both limits 1), a tap replaces any previous pick. Otherwise a tap
	 * toggles the row, but a new pick is added only while fewer than maxSelection are chosen.
	 * Example with maxSelection 2 and rows A and B picked: tapping C matches neither branch and
	 * nothing changes, while tapping A deselects it.
	 */
	private void	onOptionClick(int index, View optionView) {
		int		totalSelected = countSelected();
		
		// single-choice mode: picking an option replaces the previous one
		if (maxSelection == 1 && minSelection == 1) {
			clearSelection();
			selected[index] = true;
			ShapeStyler.setStrokedBackground(
					optionView, "#007AFF", 1, "#007AFF", 15);
			((TextView)optionView).setTextColor(Color.parseColor("#FFFFFF"));
			setConfirmEnabled(true);
		} else {
			if (selected[index] == false && totalSelected < maxSelection) {
				ShapeStyler.setStrokedBackground(
						optionView, "#007AFF", 1, "#007AFF", 15);
				((TextView)optionView).setTextColor(Color.parseColor("#FFFFFF"));
				selected[index] = true;
			} else if (selected[index]) {
				ShapeStyler.setStrokedBackground(
						optionView, "#FFFFFF", 1, "#007AFF", 15);
				((TextView)optionView).setTextColor(Color.parseColor("#007AFF"));
				selected[index] = false;
			}
		}
		totalSelected = countSelected();
		// Confirm is enabled whenever at least one row is selected. minSelection is only used
		// above to choose the mode.
		setConfirmEnabled(totalSelected != 0);
	}
	
	private void	loadOptions(JSONObject data) {
		title = data.optString("title");
		JSONArray	listOptions = data.optJSONArray("listOptions");
		
		if (listOptions != null) {
			for (int i = 0; i < listOptions.length(); i++) {
				try {
					// An entry that is not an object or lacks an Item string is skipped. selected
					// is still sized to the full array, so any extra trailing flags stay false,
					// and loops bounded by options.size() ignore them.
					options.add(listOptions.optJSONObject(i).getString("Item"));
				} catch (Exception e) {
				}
			}
			selected = new boolean[listOptions.length()];
		}
		// Both limits default to 1, which gives single-choice mode when the JSON omits them.
		maxSelection = data.optInt("maxSelection", 1);
		minSelection = data.optInt("minSelection", 1);
	}
	
	private Dialog	buildDialog() {
		// Stored in the field so the click handlers and getDialog share the same instance.
		dialog = DialogBase.createDialog(context);
		
		TextView	titleView = (TextView)dialog.findViewById(R.id.title_dialog);
		TextView	subTitleView = (TextView)dialog.findViewById(R.id.TextMessage);
		TextView	messageView = (TextView)dialog.findViewById(R.id.message_text);
		View		divider = (View)dialog.findViewById(
				R.id.divider);
		LinearLayout	buttonContainer = (LinearLayout)dialog.findViewById(
				R.id.buttonContainer);
		optionContainer = (LinearLayout)dialog.findViewById(
				R.id.message_container);
		
		titleView.setText(title);
		titleView.setTextColor(Color.parseColor(DialogBase.textColor));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		subTitleView.setVisibility(View.GONE);
		messageView.setVisibility(View.GONE);
		DialogBase.setOrientation(buttonContainer, LinearLayout.HORIZONTAL);
		
		showOptions();
		
		buttonContainer.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		
		List<TextView>  buttons = new ArrayList<>();
		
		// confirmButton must be assigned here before setConfirmEnabled(false) below, which starts
		// the dialog with confirm dimmed until a pick is made.
		buttons.add(confirmButton = createButton("確定",
				(v) -> {
					onConfirmClick(v);
				}));
		buttons.add(cancelButton = createButton("取消",
				(v) -> {
					onCancelClick(v);
				}));
		
		for (int i = 0; i < buttons.size(); i++) {
			// Zero width with weight 1 splits the row evenly between the two buttons. The colour
			// and size set here override those from createButton.
			LinearLayout.LayoutParams   layout = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			
			buttons.get(i).setLayoutParams(layout);
			buttons.get(i).setTextColor(Color.parseColor(DialogBase.accentColor));
			buttons.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			buttonContainer.addView(buttons.get(i));
		}
		setConfirmEnabled(false);
		setKeyDismissListener(dialog);
		
		return dialog;
	}

	private TextView createButton(String title, OnClickListener onClick) {
		TextView	button = new TextView(context);
		button.setText(title);
		// Padding values are in pixels.
		button.setPadding(0, 20, 30, 20);
		button.setTextColor(Color.parseColor("#007AFF"));
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(onClick);
		return button;
	}
	
	private	TextView	createOptionView(String option) {
		LinearLayout.LayoutParams   layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setMargins(0, 10, 0, 10);
		
		TextView	optionView = new TextView(context);
		optionView.setLayoutParams(layout);
		optionView.setTextColor(Color.parseColor("#007AFF"));
		optionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		optionView.setText(option);
		optionView.setPadding(0, 10, 0, 10);
		optionView.setGravity(Gravity.CENTER);
		optionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		ShapeStyler.setStrokedBackground(
				optionView, "#FFFFFF", 1, "#007AFF", 15);

		return optionView;
	}
	
	private void	addOptionViews() {
		for (int i = 0; i < options.size(); i++) {
			TextView	optionView = createOptionView(options.get(i));
			optionViews.add(optionView);
			optionContainer.addView(optionView);
		}
	}
	
	private	void	showOptions() {
		optionContainer.setVisibility(View.VISIBLE);
		addOptionViews();
		bindOptionClicks();
	}
	
	private void bindOptionClicks() {
		for (int i = 0; i < optionViews.size(); i++) {
			final	int	finalIndex = i;
			
			optionViews.get(i).setOnClickListener((v) -> {
				onOptionClick(finalIndex, v);
			});
		}
	}
	
	/**
	 * Joins the picked options in list order; for example, options A, B, C with A and C picked
	 * gives "A,C". Returns an empty string when nothing is picked. Commas inside an option are not
	 * escaped.
	 */
	public	String getSelectedItems() {
		StringBuilder	result = new StringBuilder();
		
		for (int i = 0; i < options.size(); i++) {
			if (this.selected[i] == true) {
				if (result.length() != 0)
					result.append(",");
				result.append(options.get(i));
			}
		}
		return result.toString();
	}
	
	public Dialog getDialog() {
		return dialog;
	}
	
	/**
	 * A disabled button is dimmed to 20% opacity. Must not be called before buildDialog has
	 * created confirmButton.
	 */
	public void setConfirmEnabled(boolean enabled) {
		confirmButton.setEnabled(enabled);
		confirmButton.setAlpha(enabled ? 1.0f : 0.2f);
	}
	
	public void setConfirmCallback(Callback callback) {
		this.confirmCallback = callback;
	}
}
