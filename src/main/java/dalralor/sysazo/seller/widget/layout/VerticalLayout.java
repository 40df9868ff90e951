/*
 * Vertical LinearLayout that rebuilds its children from a list of comma-separated number pairs.
 * Each entry becomes one right-aligned, single-line, end-ellipsized TextView, and all of them
 * share one full-width, wrap-content LayoutParams created in initView.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class VerticalLayout extends LinearLayout {
    private LayoutParams childParams;

    public VerticalLayout(Context context) {
        super(context);
        initView();
    }

    public VerticalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        childParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

    }

    public boolean refreshView(ArrayList<String> datas) {
        // Old rows are removed first, so a null list returns false with the layout emptied. An
        // empty entry returns false and keeps only the rows added before it.
        removeAllViews();
        if (datas != null){
            for (String string : datas) {
                if(TextUtils.isEmpty(string)) {
                    return false;
                }
                String [] split = TextUtils.split(string, ",");
                double firstD = Double.parseDouble(split[0]);
                // A missing second value counts as 0, so "5" shows as a range from 5 to 0 while
                // "5,5" shows "5.00". Non-numeric parts throw NumberFormatException.
                double secondD = Double.parseDouble(split.length > 1 ? split[1] : "0");
                if (firstD != secondD) {
                    string = getContext().getString(
                            R.string.vertical_layout_item,
                            firstD, " \u2192 ", secondD);
                } else {
                    string = String.format("%1$.2f", +firstD);
                }
                TextView textView = new TextView(getContext());
                textView.setSingleLine(true);
                textView.setGravity(Gravity.RIGHT);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(string);
                addView(textView, childParams);
            }
            return true;
        }else {
            return false;
        }

    }
}
