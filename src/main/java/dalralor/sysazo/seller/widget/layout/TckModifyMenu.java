package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.model.hporder.MenuItem;
import dalralor.sysazo.seller.utils.TckDataHelper;
import dalralor.sysazo.seller.utils.XsqTools;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The row of actions under the ticket list for the checked tickets; which actions show depends
 * on the tab (TckDataHelper.getTckMenuFuncByKey). An action whose usable flag is false shows disabled.
 */
public class TckModifyMenu extends LinearLayout {

    public interface ModifyMenuCallback {
        void action(MenuItem action);
    }

    private ModifyMenuCallback callback;
    private ArrayList<MenuItem> menuData = new ArrayList<>();

    public TckModifyMenu(Activity activity, ModifyMenuCallback callback) {
        super(activity);
        this.callback = callback;
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public ArrayList<MenuItem> getMenuData() {
        return menuData;
    }

    /**
     * Shows the actions of tab tckType.
     */
    public void changeMenu(String tckType) {
        ArrayList<MenuItem> items = TckDataHelper.getTckMenuFuncByKey(tckType);
        menuData = items == null ? new ArrayList<MenuItem>() : items;
        notifyDataSetChanged();
    }

    /**
     * Grays the row out, or shows it normally again.
     */
    public void setEnableGray(boolean gray) {
        setBackgroundColor(gray ? Color.parseColor("#EEEEEE") : Color.WHITE);
    }

    /**
     * Redraws the actions after their flags changed.
     */
    public void notifyDataSetChanged() {
        removeAllViews();
        int padding = XsqTools.dip2px(getContext(), 6);
        for (final MenuItem item : menuData) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setPadding(0, padding, 0, padding);
            tv.setText(item.name);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, item.imgResId, 0, 0);
            tv.setEnabled(item.usable);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.action(item);
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
