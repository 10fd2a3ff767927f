/*
 * Base class that holds one optional ActionListener, replaced by setListener and reset to null by
 * clearListener.
 */
package app.voucher;

/**
 * 回呼監聽器持有基底
 */
public abstract class CallbackHolder {
  protected ActionListener listener;

  public void clearListener() {
    this.listener = null;
  }

  public void setListener(ActionListener listener) {
    this.listener = listener;
  }
}
