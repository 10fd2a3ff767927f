package events;

/**
 * A state change posted on the EventBus: a type ("TOGGLE_SOCKET", "SHOW_TOAST", ...), an int
 * value and an optional payload (a message or an exception).
 */
public class StatusEvent {
    public final String type;
    public final int value;
    public Object payload;

    public StatusEvent(String type, int value) {
        this.type = type;
        this.value = value;
    }

    public StatusEvent withMessage(String message) {
        this.payload = message;
        return this;
    }

    public StatusEvent withException(Exception exception) {
        this.payload = exception;
        return this;
    }
}
