/*
 * Static helpers that hide the soft keyboard for a window or show it for an EditText through
 * InputMethodManager.
 */
package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public abstract class KeyboardUtils {
    public static void hideKeyboard(
            Context context,
            IBinder windowToken) {

        ((InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(
                        windowToken,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void showKeyboard(
            Context context,
            EditText editText) {

        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a Looper thread such as the main thread; the show request runs 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                ((InputMethodManager) context.
                        getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(editText,
                                InputMethodManager.HIDE_IMPLICIT_ONLY);

            }
        }, 300);

    }
}
