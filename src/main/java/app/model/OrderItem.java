package app.model;

import org.json.JSONObject;

/**
 * One action key of a state group ({label, updCmd, view, style, confirm, menu}): style "1".."6"
 * picks its colours, a non-empty confirm asks first, and a menu opens a multiple choice.
 */
public class OrderItem {
    private final String label;
    private final String updCmd;
    private final String view;
    private final String style;
    private final String confirm;
    private final JSONObject menu;
    private final String stGroup;

    public OrderItem(JSONObject json, String stGroup) {
        label = json.optString("label");
        updCmd = json.optString("updCmd");
        view = json.optString("view");
        style = json.optString("style");
        confirm = json.optString("confirm");
        menu = json.optJSONObject("menu");
        this.stGroup = stGroup;
    }

    public String getLabel() {
        return label;
    }

    public String getUpdCmd() {
        return updCmd;
    }

    public String getView() {
        return view;
    }

    public String getStyle() {
        return style;
    }

    public String getConfirm() {
        return confirm;
    }

    /** The multiple-choice menu of the action, or null when it has none. */
    public JSONObject getMenu() {
        return menu;
    }

    public String getStGroup() {
        return stGroup;
    }
}
