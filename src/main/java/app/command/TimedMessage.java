package app.command;

public class TimedMessage {
    private String payload;
    private long createdAt;

    /**
     * The timestamp is taken at construction, in epoch milliseconds.
     */
    public TimedMessage(String payload) {
        this.createdAt = System.currentTimeMillis();
        this.payload = payload;
    }

}
