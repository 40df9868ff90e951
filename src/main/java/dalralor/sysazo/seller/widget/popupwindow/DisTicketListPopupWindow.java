package dalralor.sysazo.seller.widget.popupwindow;

import dalralor.sysazo.seller.R;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The filter of the distributors' ticket list: tickets by face price (disType 1) or packages
 * (disType 2).
 */
public class DisTicketListPopupWindow extends PopupWindow {

    public interface OnSelectListener {
        void onSelect(int tp);
    }

    public DisTicketListPopupWindow(Activity activity, OnSelectListener listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        addItem(content, activity.getString(R.string.str_type_price), 1, listener);
        addItem(content, activity.getString(R.string.str_type_dis), 2, listener);
        setContentView(content);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private static void addItem(LinearLayout content, String text, final int tp, final OnSelectListener listener) {
        TextView item = new TextView(content.getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, content.getResources().getDisplayMetrics());
        item.setPadding(pad, pad, pad, pad);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(tp);
            }
        });
        content.addView(item);
    }

    public boolean isShow() {
        return isShowing();
    }
}
