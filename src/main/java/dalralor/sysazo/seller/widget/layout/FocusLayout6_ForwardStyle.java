/*
 * Inherits all of FocusLayout's behaviour and differs only in the layout resource that getLayoutId
 * returns.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.util.AttributeSet;

public class FocusLayout6_ForwardStyle extends FocusLayout {

    public FocusLayout6_ForwardStyle(Context context) {
        super(context);
    }

    public FocusLayout6_ForwardStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both constructors pass straight to FocusLayout, so this override is the only difference.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.focus_layout6_forward;
    }

}
