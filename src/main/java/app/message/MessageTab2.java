/*
 * Holds one message tab's kind, lookup key, fragment arguments, title and alert flag, with
 * read-only access to them after construction.
 */
package app.message;

import android.os.Bundle;

public class MessageTab2 {
    private final TabType type;
    private final String key;
    private final Bundle args;
    private final String title;
    private final boolean alert;
    private int unread = 0;
    public MessageTab2(TabType type, String key, Bundle args, String title, boolean alert) {
        this.type = type;
        this.key = key;
        this.args = args;
        this.title = title;
        this.alert = alert;
    }
    public Bundle getArgs() {
        return args;
    }
    public String getKey() {
        return key;
    }
    public TabType getType() {
        return type;
    }
    public String getTitle() {
        return title;
    }
    /**
     * True when the tab's feature state was FUNCTION_ALERT, as decided by TabPagerAdapter.
     */
    public boolean isAlert() {
        return alert;
    }
}
