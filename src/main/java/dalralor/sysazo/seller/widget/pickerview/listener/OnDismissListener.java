/*
 * Callback that receives one untyped object when a dialog is dismissed.
 */
package dalralor.sysazo.seller.widget.pickerview.listener;

/**
 * Dialog消失回调
 */
public interface OnDismissListener {
    public void onDismiss(Object o);
}
