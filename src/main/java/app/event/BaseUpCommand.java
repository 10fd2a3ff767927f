package app.event;

/**
 * An uplink command posted on the EventBus for the socket: kind "sBaseUpCmdJson" or
 * "sBaseUpCmdStr", the target and service it is addressed to, the payload text and whether it
 * is sent even when the link would otherwise hold it back.
 */
public class BaseUpCommand {
    public final String kind;
    public final String target;
    public final String service;
    public final String payload;
    public final boolean forced;

    public BaseUpCommand(String kind, String target, String service, String payload, boolean forced) {
        this.kind = kind;
        this.target = target;
        this.service = service;
        this.payload = payload;
        this.forced = forced;
    }
}
