/*
 * Shows a pop-up of ListPopItem titles, sized to a given width and wrapped to its content, as a
 * list or, through a subclass's view, a grid. setDatas and setLastClickTxt feed the inner adapter,
 * which redraws rows on each change and colors the row whose title matches lastClickTxt. A tap
 * records that title, closes the pop-up and passes the item to its callback. Subclasses change the
 * cell look through style and checkedColor.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.model.ListPopItem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of choices under an anchor, or placed in the anchor's window. The choice whose
 * title equals the last picked text is highlighted; picking one closes the pop-up and hands the
 * item, as the message's obj, to the item's own callback.
 */
public class ListPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private static final int COLOR_CHECKED = Color.parseColor("#41cef2");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private Context context;
    private List<ListPopItem> datas = new ArrayList<>();
    private String lastClickTxt;
    private ListAdapter adapter;

    public ListPopupWindow(Context context, int width) {
        this(context, width, new ListView(context));
    }

    /**
     * The choices shown in the view (a list, or a grid of cells).
     */
    protected ListPopupWindow(Context context, int width, AbsListView view) {
        super(context);
        this.context = context;
        view.setBackgroundColor(Color.WHITE);
        // The adapter reads datas and lastClickTxt straight from this instance, so every later
        // change only needs notifyDataSetChanged.
        view.setAdapter(adapter = new ListAdapter());
        view.setOnItemClickListener(this);
        setContentView(view);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, with a background drawable set, lets a tap outside or
        // the back key close the pop-up. The drawable is transparent, so it stays invisible.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setDatas(List<ListPopItem> datas) {
        this.datas.clear();
        // A null list leaves the pop-up empty instead of failing.
        if (datas != null) {
            this.datas.addAll(datas);
        }
        adapter.notifyDataSetChanged();
    }

    public void setLastClickTxt(String lastClickTxt) {
        this.lastClickTxt = lastClickTxt;
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void show(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListPopItem item = datas.get(position);
        // Stored before closing so that the next time the pop-up is shown, this title is
        // highlighted.
        lastClickTxt = item.getTitle();
        dismiss();
        if (item.getCallback() != null) {
            // The message comes from the shared pool and only obj is set, so what stays 0 and the
            // callback must read the item from obj.
            Message msg = Message.obtain();
            msg.obj = item;
            item.getCallback().handleMessage(msg);
        }
    }

    /**
     * A row: the text at the start, padded.
     */
    protected void style(TextView cell, int padding) {
        cell.setGravity(Gravity.CENTER_VERTICAL);
        cell.setPadding(padding, 0, padding, 0);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    /**
     * The color of the chosen entry's text.
     */
    protected int checkedColor() {
        return COLOR_CHECKED;
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public ListPopItem getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(context);
                // A 44dp row converted to pixels. At density 2 that is 88 px, and pad is a quarter
                // of it, 22 px.
                int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                        context.getResources().getDisplayMetrics());
                int pad = rowHeight / 4;
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
                tv.setSingleLine(true);
                // Size and style are set only when a cell is first created; recycled cells already
                // have them.
                style(tv, pad);
            }
            String title = getItem(position).getTitle();
            tv.setText(title);
            // Text and color are reset on every bind because cells are reused. TextUtils.equals
            // counts two nulls as equal.
            tv.setTextColor(TextUtils.equals(title, lastClickTxt) ? checkedColor() : COLOR_NORMAL);
            return tv;
        }
    }
}
