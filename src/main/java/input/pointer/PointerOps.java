/*
 * Static pressed and released predicates over an f_2 event; PointerTracker calls them when it
 * scans pointers without a MotionEvent.
 */
package input.pointer;

import input.pointer.f_2;

public abstract class PointerOps {
    public static final boolean isPressed(f_2 event) {
        throw null;
    }

    public static final boolean isReleased(f_2 event) {
        throw null;
    }
}
