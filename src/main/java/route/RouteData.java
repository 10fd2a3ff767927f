package route;

import java.util.ArrayList;

/** A hot-zone map: its id, the time it was made (ms), the colour scale and the hot spots. */
public class RouteData {
    private final String id;
    private final long time;
    private final RouteSet colorSet;
    private final ArrayList<RouteNode> nodes;

    public RouteData(String id, long time, RouteSet colorSet, ArrayList<RouteNode> nodes) {
        this.id = id;
        this.time = time;
        this.colorSet = colorSet;
        this.nodes = nodes;
    }

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public RouteSet getColorSet() {
        return colorSet;
    }

    public ArrayList<RouteNode> getNodes() {
        return nodes;
    }
}
