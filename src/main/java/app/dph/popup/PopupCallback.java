package app.dph.popup;

/**
 * A popup that keeps a bid record of its offer on the server (sendRecord: the bid code, and
 * whether the offer is read again from the list), and that knows which incoming offer types
 * overlay it.
 */
public interface PopupCallback {
    void sendRecord(String argStr, boolean isReread);

    boolean isSpecialCode(String text);
}
