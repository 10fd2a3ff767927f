package overlay;

import java.util.ArrayList;

/** The forecast map: the size of its cells in metres (width, height) and its areas. */
public class TrafficInfo {
    private final int width;
    private final int height;
    private final ArrayList<TrafficArea> areas;

    public TrafficInfo(int width, int height, ArrayList<TrafficArea> areas) {
        this.width = width;
        this.height = height;
        this.areas = areas;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ArrayList<TrafficArea> getAreas() {
        return areas;
    }
}
