/*
 * A text-view label for home-page messages; the one-argument constructor passes null attributes
 * on, and the init hook does nothing, so it behaves as a plain AppCompat text view.
 */
package dalralor.sysazo.seller.widget.alert;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 首页消息Label
 */

public class HomeMessageAlertView extends AppCompatTextView
{
    public HomeMessageAlertView(Context context)
    {
        this(context, null);
    }

    public HomeMessageAlertView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void initView()
    {
    }
}
