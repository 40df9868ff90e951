package dalralor.sysazo.seller.widget.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the warehouse ticket table: count, price, face price and position, in equal columns
 * of one text color.
 */
public class TicketMsg extends LinearLayout {

    public TicketMsg(Context context, String count, String tckPrc, String facePrc, String area,
                     String textColor) {
        super(context);
        setOrientation(HORIZONTAL);
        int color = Color.parseColor(textColor);
        for (String text : new String[]{count, tckPrc, facePrc, area}) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setTextColor(color);
            tv.setText(text);
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
