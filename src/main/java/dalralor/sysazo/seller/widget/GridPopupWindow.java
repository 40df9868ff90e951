/*
 * Turns the list pop-up into a three-column grid of centred cells, with its own highlight color
 * for the last picked choice.
 */
package dalralor.sysazo.seller.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.TextView;

/**
 * A drop-down grid of choices under an anchor: a ListPopupWindow whose choices are three cells a
 * row, centred.
 */
public class GridPopupWindow extends ListPopupWindow {

    public GridPopupWindow(Activity activity, int width) {
        super(activity, width, grid(activity));
    }

    /**
     * Static because it runs as an argument to super, before this instance exists. The transparent
     * selector drops the pressed highlight.
     */
    private static GridView grid(Context context) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(3);
        gridView.setSelector(android.R.color.transparent);
        return gridView;
    }

    @Override
    protected void style(TextView cell, int padding) {
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    @Override
    protected int checkedColor() {
        return Color.parseColor("#1e88e5");
    }
}
