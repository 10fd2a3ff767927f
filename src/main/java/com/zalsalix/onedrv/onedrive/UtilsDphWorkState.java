package com.zalsalix.onedrv.onedrive;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

/**
 * One row of the work-switch popup (work_state_list): its label, with a check mark on the state
 * the driver is in.
 */
public class UtilsDphWorkState extends AppCompatCheckedTextView {

    public UtilsDphWorkState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheck(boolean checked) {
        setChecked(checked);
    }
}
