package app.widget;

/**
 * One entry of a searchable pick list (SearchDialog), found and shown by its name.
 */
public class ListItem {
    public final String name;

    public ListItem(String name) {
        this.name = name;
    }
}
