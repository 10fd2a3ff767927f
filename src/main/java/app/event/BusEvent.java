package app.event;

/**
 * An event of the shuttle bus shown on the HSR queue map, posted on the app's EventBus; the screen
 * hands it to its MapOverlayController.
 */
public class BusEvent {
}
