/*
 * Makes the title item layout a receiver. Calls to rcvReset and rcvNotifyChange reach the listener
 * from setOnReceiverListener, passing this layout, and are skipped while no listener is set.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.widget;

import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Receiver TitleItemLayout
 */
public class ReceiverTitleItemLayout extends TitleItemLayout implements IReceiver {

    private OnReceiverListener onReceiverListener;

    public ReceiverTitleItemLayout(Context context) {
        this(context, null);
    }

    public ReceiverTitleItemLayout(Context context, AttributeSet attrs) {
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
