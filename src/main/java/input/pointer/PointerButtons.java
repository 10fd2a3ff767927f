/*
 * buttonState is an identity conversion that returns its int argument unchanged.
 */
package input.pointer;

public abstract class PointerButtons {
    public static int buttonState(int value) {
        return value;
    }
}
