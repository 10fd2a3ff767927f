package app.callback;

/**
 * Told when the bus of a route reaches one of its stops: the route and the stop's index.
 */
public interface ArriveCallback {
    void onArrive(String router, int arrivalIndex);
}
