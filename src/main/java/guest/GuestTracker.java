package guest;

/**
 * Where the passenger of the current trip is, as the dispatch service knows it.
 */
public class GuestTracker {
    public enum GuestStatus {
        GUEST_IS_ON_CAR,
        GUEST_NOT_ON_CAR
    }
}
