package app.shiftcard;

/**
 * The driver's shift cards (插班卡): each lets the driver move one place up the zone queue.
 */
public class ShiftCount {
    private final int count;

    public ShiftCount(int count) {
        this.count = count;
    }

    public int count() {
        return count;
    }
}
