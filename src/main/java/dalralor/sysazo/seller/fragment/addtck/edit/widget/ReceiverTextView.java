/*
 * Makes an AppCompat text view a receiver. Both receiver callbacks are forwarded, with this view
 * as the argument, to the single listener set through setOnReceiverListener, and do nothing
 * without one.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Receiver TextView
 */

public class ReceiverTextView extends AppCompatTextView implements IReceiver {

    private OnReceiverListener onReceiverListener;

    public ReceiverTextView(Context context) {
        this(context, null);
    }

    public ReceiverTextView(Context context, @Nullable AttributeSet attrs) {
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
