/*
 * modifierState is an identity conversion that returns its int argument unchanged.
 */
package input.pointer;

public abstract class KeyModifiers {
    public static int modifierState(int value) {
        return value;
    }
}
