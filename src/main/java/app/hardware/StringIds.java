/*
 * Holds three fixed integer constants as public static final fields.
 */
package app.hardware;

/** @noinspection ALL */
public abstract class StringIds {
    public static final int STRING_TITLE = 2131886393;
    public static final int STRING_MESSAGE = 2131886394;
    public static final int STRING_ACTION = 2131886395;
}
