/*
 * Makes the clearable edit text a receiver whose rcvReset and rcvNotifyChange calls go to the
 * listener with this view as the argument, doing nothing while none is set. It also adds a setter
 * that leaves the cursor after the new text.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.widget;

import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.input.ClearEditText;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * Receiver EditText
 */
public class ReceiverEditText extends ClearEditText implements IReceiver {
    private OnReceiverListener onReceiverListener;

    public ReceiverEditText(Context context) {
        this(context, null);
    }

    public ReceiverEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnReceiverListener(OnReceiverListener onReceiverListener) {
        this.onReceiverListener = onReceiverListener;
    }

    @Override
    public void rcvReset() {
        if(null != onReceiverListener) {
            onReceiverListener.onReset(this);
        }
    }

    @Override
    public void rcvNotifyChange() {
        if(null != onReceiverListener) {
            onReceiverListener.onNotifyChange(this);
        }
    }

    /**
     * Setting "abc" puts the cursor at 3. The length is read only when XsqTools.isNull(text)
     * returns false; otherwise the cursor is left wherever setText put it.
     */
    public void setText2End(CharSequence text) {
        setText(text);
        if(!XsqTools.isNull(text)) {
            setSelection(text.length());
        }
    }

}
