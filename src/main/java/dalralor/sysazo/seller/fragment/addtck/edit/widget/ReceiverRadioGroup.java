/*
 * Acts both as a receiver, forwarding its own rcvReset and rcvNotifyChange calls to its listener
 * with itself as the argument, and as an observer that passes obsReset and obsNotifyChange on to
 * every registered receiver. The group can therefore pass a reset or change on to the views that
 * depend on it.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * Receiver RadioGroup
 */
public class ReceiverRadioGroup extends RadioGroup implements IReceiver, IObserver {

    private OnReceiverListener onReceiverListener;
    /**
     * Receivers are called in registration order. The list keeps duplicates, so a receiver
     * registered twice is called twice, and nothing removes entries.
     */
    private ArrayList<IReceiver> receivers = new ArrayList<>();

    public ReceiverRadioGroup(Context context) {
        this(context, null);
    }

    public ReceiverRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void setOnReceiverListener(OnReceiverListener onReceiverListener) {
        this.onReceiverListener = onReceiverListener;
    }

    @Override
    public void obsReset() {
        if(!receivers.isEmpty()) {
            for(IReceiver receiver : receivers) {
                receiver.rcvReset();
            }
        }
    }

    @Override
    public void obsNotifyChange() {
        if(!receivers.isEmpty()) {
            for(IReceiver receiver : receivers) {
                receiver.rcvNotifyChange();
            }
        }
    }

    @Override
    public void regiest(IReceiver receiver) {
        receivers.add(receiver);
    }

}
