package com.sysazo.ui.ddmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of a ListDropDownView: one text per entry, the checked one in the highlight color.
 */
public class ListDropDownAdapter extends BaseAdapter {

    private static final int COLOR_CHECKED = Color.parseColor("#1e88e5");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private Context context;
    private List<DDMenuTabDataEntity> list;
    private int checkItemPosition = -1;

    public ListDropDownAdapter(Context context, List<DDMenuTabDataEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Marks one entry as checked; -1 marks none.
     */
    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The title of the entry at position, or "" when there is none.
     */
    public String getPositionText(int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return "";
        }
        return list.get(position).getDDMenuTitle();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public DDMenuTabDataEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            tv = new TextView(context);
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                    context.getResources().getDisplayMetrics());
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                    context.getResources().getDisplayMetrics());
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(pad, 0, pad, 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setSingleLine(true);
        } else {
            tv = (TextView) convertView;
        }
        tv.setText(getItem(position).getDDMenuTitle());
        tv.setTextColor(position == checkItemPosition ? COLOR_CHECKED : COLOR_NORMAL);
        return tv;
    }
}
