/*
 * Stand-in for com.stfalcon.chatkit.messages.MessageInput (com.stfalcon:chatkit, not served): the
 * chat's input row. The app names it only as a view type and wires no submit listener, so it holds
 * just the text field.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout {

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new EditText(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
