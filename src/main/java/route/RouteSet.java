package route;

import java.util.ArrayList;

/** The colour scale of the hot-zone map, coldest first. */
public class RouteSet {
    private final ArrayList<RouteColor> colors;

    public RouteSet(ArrayList<RouteColor> colors) {
        this.colors = colors;
    }

    public ArrayList<RouteColor> getColors() {
        return colors;
    }
}
