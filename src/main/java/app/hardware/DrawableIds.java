/*
 * Holds two fixed integer constants under one abstract holder class.
 */
package app.hardware;

/** @noinspection ALL */
public abstract class DrawableIds {
    public static final int DRAWABLE_ICON = 2131493276;
    public static final int DRAWABLE_BADGE = 2131493277;
}
