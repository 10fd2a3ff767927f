/*
 * Holds the raw resource identifier that BeepPlayer opens for its sound.
 */
package app.hardware;

/** @noinspection ALL */
public abstract class SoundIds {
    public static final int BEEP_SOUND = 2131820564;
}
