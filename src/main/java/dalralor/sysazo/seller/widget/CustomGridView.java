package dalralor.sysazo.seller.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A GridView that takes the height of all its rows, for use inside a scrolling parent: the same
 * grid as AtMostGridView, under the other name the screens use.
 */
public class CustomGridView extends AtMostGridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
