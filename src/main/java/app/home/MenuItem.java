/*
 * One entry of the tools menu: a key that click handling dispatches on, a label and icon to show,
 * and whether the entry can be tapped.
 */
package app.home;

public class MenuItem {
    private final String key;
    private String label;
    private int iconRes;
    /**
     * Defaults to true, so the three-argument constructor makes an enabled entry.
     */
    private boolean enabled = true;

    public MenuItem(String key, String label, int iconRes){
        this.key = key;
        this.label = label;
        this.iconRes = iconRes;
    }
    public MenuItem(String key, String label, int iconRes,boolean enabled){
        this.key = key;
        this.label = label;
        this.iconRes = iconRes;
        this.enabled = enabled;
    }

    public String getKey() {
        return key;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
