/*
 * Computes a pointer phase from the current MotionEvent's masked action or, when there is no
 * event, from a scan of the pointer list. Button state and meta state are captured once in the
 * constructor and fall back to 0 without an event. currentEvent returns null here, so every value
 * takes the event-less path.
 */
package input.pointer;

import android.view.MotionEvent;

import java.util.List;

import input.pointer.a_2;
import input.pointer.e_2;

public final class PointerTracker {
    private final List pointers;
    private final int buttonStateValue;
    private final int metaState;
    private int phase;

    public final MotionEvent currentEvent() {
        return null;
    }

    /**
     * Reads the button and meta state before computePhase, all from currentEvent, defaulting each
     * to 0 when it is null.
     */
    public PointerTracker(List pointers, a_2 callback) {
        this.pointers = pointers;
        MotionEvent event = this.currentEvent();
        this.buttonStateValue = PointerButtons.buttonState(event != null ? event.getButtonState() : 0);
        MotionEvent event1 = this.currentEvent();
        this.metaState = KeyModifiers.modifierState(event1 != null ? event1.getMetaState() : 0);
        this.phase = this.computePhase();
    }

    public PointerTracker(List pointers) {
        this(pointers, null);
    }

    /**
     * Maps the standard MotionEvent masked actions onto shared results. DOWN and POINTER_DOWN
     * share d(), UP and POINTER_UP share e(), and MOVE and HOVER_MOVE share c(). SCROLL,
     * HOVER_ENTER and HOVER_EXIT each get their own result, and CANCEL, OUTSIDE and unknown codes
     * fall to g().
     */
    private final int computePhase() {
        MotionEvent event = this.currentEvent();
        int result;
        if (event != null) {
            switch (event.getActionMasked()) {
                case 0:
                    result = e_2.a.d();
                    break;
                case 1:
                    result = e_2.a.e();
                    break;
                case 2:
                    result = e_2.a.c();
                    break;
                case 3:
                case 4:
                default:
                    result = e_2.a.g();
                    break;
                case 5:
                    result = e_2.a.d();
                    break;
                case 6:
                    result = e_2.a.e();
                    break;
                case 7:
                    result = e_2.a.c();
                    break;
                case 8:
                    result = e_2.a.f();
                    break;
                case 9:
                    result = e_2.a.a();
                    break;
                case 10:
                    result = e_2.a.b();
            }
        } else {
            // For each pointer, the release check runs before the press check, and the first match
            // returns immediately. An empty list skips the loop and yields c().
            List list = this.pointers;
            int size = list.size();

            for (int i = 0; i < size; ++i) {
                android.support.v4.media.session.b_2.a(list.get(i));
                if (PointerOps.isReleased(null)) {
                    return e_2.a.e();
                }

                if (PointerOps.isPressed(null)) {
                    return e_2.a.d();
                }
            }

            result = e_2.a.c();
        }

        return result;
    }
}
