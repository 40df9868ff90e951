/*
 * Makes the seat edit view a receiver. rcvReset and rcvNotifyChange are passed to the listener
 * from setOnReceiverListener together with this view, and are ignored while that listener is null.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.widget;

import dalralor.sysazo.seller.widget.view.addtck.SeatEditView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Receiver SeatEditView
 */
public class ReceiverSeatEditView extends SeatEditView implements IReceiver {

    private OnReceiverListener onReceiverListener;

    public ReceiverSeatEditView(Context context) {
        this(context, null);
    }

    public ReceiverSeatEditView(Context context, AttributeSet attrs) {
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
