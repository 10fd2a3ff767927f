package app.dialog;

/**
 * The prompt that asks the driver to open (register) the open API; MainActivity answers its
 * confirmation by posting REQUEST_REG_OPEN_API.
 */
public abstract class OpenApiDialog {
    public interface ConfirmListener {
        void onConfirm();
    }
}
