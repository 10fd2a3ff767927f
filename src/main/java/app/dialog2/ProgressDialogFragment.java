/*
 * Shows a loading dialog that the user cannot cancel, with a transparent window, an animated
 * indicator and a message. The message comes from the argument "text" and falls back to "請稍後..."
 * when that key is absent; with no arguments at all it stays empty.
 */
package app.dialog2;

import app.databinding.LoadingBinding2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import indicator.LoadingIndicator;

public class ProgressDialogFragment extends DialogFragment {
    private Context context;
    private Bundle arguments;
    private LoadingBinding2 binding;

    private String message = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.arguments = this.getArguments();

        if (this.arguments != null) {
            this.message = this.arguments.getString("text", "請稍後...");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = LoadingBinding2.inflate(inflater, container, false);
        // getDialog is non-null only when the fragment is shown as a dialog.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps do not close it, so whoever shows it must dismiss it.
        this.setCancelable(false);

        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.binding.loadingIndicator.setIndicator(new LoadingIndicator());
        this.binding.messageText.setText(this.message);
    }
}
