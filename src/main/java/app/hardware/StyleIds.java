/*
 * Holds four fixed integer constants as public static final fields of one abstract class.
 */
package app.hardware;

/** @noinspection ALL */
public abstract class StyleIds {
    public static final int STYLE_PRIMARY = 2131100697;
    public static final int STYLE_SECONDARY = 2131100698;
    public static final int STYLE_ACCENT = 2131100701;
    public static final int STYLE_DARK = 2131100702;
}
