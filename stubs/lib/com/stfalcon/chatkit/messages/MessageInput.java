/*
 * Stand-in for com.stfalcon.chatkit.messages.MessageInput (com.stfalcon:chatkit, not served): the
 * chat's input row. The app wires no submit listener (the chat screen has its own send key), so it
 * holds just the text field, handed out by getInputEditText() as in the library.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout {
    private final EditText input;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(input = new EditText(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getInputEditText() {
        return input;
    }
}
