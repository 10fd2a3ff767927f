/*
 * Callback contract with one no-argument method, held by CallbackHolder subclasses.
 */
package app.voucher;

/**
 * 回呼事件介面
 */
public interface ActionListener {
  void onActionRequested();
}
