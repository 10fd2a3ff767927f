package route;

/** One hot spot: its centre, radius in metres and index into the colour scale. */
public class RouteNode {
    private final double latitude;
    private final double longitude;
    private final double radius;
    private final int colorIndex;

    public RouteNode(double latitude, double longitude, double radius, int colorIndex) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.colorIndex = colorIndex;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRadius() {
        return radius;
    }

    public int getColorIndex() {
        return colorIndex;
    }
}
