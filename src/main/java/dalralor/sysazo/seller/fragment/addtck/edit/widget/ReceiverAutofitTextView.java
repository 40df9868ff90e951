/*
 * Makes the autofit text view a receiver. Each rcvReset or rcvNotifyChange call is forwarded to
 * the listener set through setOnReceiverListener, with this view as the argument, and does nothing
 * while no listener is set.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.widget;

import dalralor.sysazo.seller.widget.textview.autofit.AutofitTextView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Receiver AutofitTextView
 */
public class ReceiverAutofitTextView extends AutofitTextView implements IReceiver {

    /**
     * Only one listener is held; setting another replaces it, and setting null turns both
     * callbacks into no-ops.
     */
    private OnReceiverListener onReceiverListener;

    public ReceiverAutofitTextView(Context context) {
        this(context, null);
    }

    public ReceiverAutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnReceiverListener(OnReceiverListener onReceiverListener) {
        this.onReceiverListener = onReceiverListener;
    }

    @Override
    public void rcvReset() {
        if(onReceiverListener != null) {
            onReceiverListener.onReset(this);
        }
    }

    @Override
    public void rcvNotifyChange() {
        if(onReceiverListener != null) {
            onReceiverListener.onNotifyChange(this);
        }
    }

}
