package route;

/** One colour "#AARRGGBB" of the hot-zone map's scale; "00000000" is not drawn. */
public class RouteColor {
    private final String value;

    public RouteColor(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
