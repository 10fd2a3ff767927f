package app.dispatch;

/**
 * An offer the driver answers with a bid (the award and the beep offers).
 */
public interface BiddableMessage {
}
