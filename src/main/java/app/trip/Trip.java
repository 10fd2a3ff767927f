package app.trip;

/**
 * A finished trip as the GPS saw it, for the fare check (app.fare2.FareCheckTask): where and when
 * the passenger got on and off, the straight-line distance, and the distance run from the start,
 * in all and while the position was lost.
 */
public class Trip {
    private final Point onPoint;
    private final Point offPoint;
    private final double lineDistance;
    private final long startTime;
    private final double startDistance;
    private final double distance;
    private final long disappearTime;
    private final double disappearDistance;

    public Trip(Point onPoint, Point offPoint, double lineDistance, long startTime, double startDistance,
                double distance, long disappearTime, double disappearDistance) {
        this.onPoint = onPoint;
        this.offPoint = offPoint;
        this.lineDistance = lineDistance;
        this.startTime = startTime;
        this.startDistance = startDistance;
        this.distance = distance;
        this.disappearTime = disappearTime;
        this.disappearDistance = disappearDistance;
    }

    public Point getOnPoint() {
        return onPoint;
    }

    public Point getOffPoint() {
        return offPoint;
    }

    public double getLineDistance() {
        return lineDistance;
    }

    public long getStartTime() {
        return startTime;
    }

    public double getStartDistance() {
        return startDistance;
    }

    public double getDistance() {
        return distance;
    }

    public long getDisappearTime() {
        return disappearTime;
    }

    public double getDisappearDistance() {
        return disappearDistance;
    }

    /** A position (x longitude, y latitude) at a time in epoch milliseconds. */
    public static class Point {
        private final long time;
        private final double x;
        private final double y;

        public Point(long time, double x, double y) {
            this.time = time;
            this.x = x;
            this.y = y;
        }

        public long getTime() {
            return time;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
