package app.meter;

/**
 * The taxi meter's state as AppState holds it. Nothing reads it yet.
 */
public class MeterState {
}
