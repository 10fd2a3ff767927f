package app.scan;

/**
 * The outcome of a QR scan handed back to the payment grid: success, and the text to show.
 */
public class ScanResult {
    private final boolean success;
    private final String message;

    public ScanResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
