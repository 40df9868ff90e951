package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.model.ListPopItem;

import android.app.Activity;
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
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down grid of choices under an anchor. The choice whose title equals the last picked text
 * is highlighted; picking one closes the pop-up and hands the item, as the message's obj, to the
 * item's own callback.
 */
public class GridPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private static final int COLOR_CHECKED = Color.parseColor("#1e88e5");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private Activity activity;
    private List<ListPopItem> datas = new ArrayList<>();
    private String lastClickTxt;
    private GridAdapter adapter;

    public GridPopupWindow(Activity activity, int width) {
        super(activity);
        this.activity = activity;
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(3);
        gridView.setBackgroundColor(Color.WHITE);
        gridView.setSelector(android.R.color.transparent);
        gridView.setAdapter(adapter = new GridAdapter());
        gridView.setOnItemClickListener(this);
        setContentView(gridView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setDatas(List<ListPopItem> datas) {
        this.datas.clear();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListPopItem item = datas.get(position);
        lastClickTxt = item.getTitle();
        dismiss();
        if (item.getCallback() != null) {
            Message msg = Message.obtain();
            msg.obj = item;
            item.getCallback().handleMessage(msg);
        }
    }

    private class GridAdapter extends BaseAdapter {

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
                tv = new TextView(activity);
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                        activity.getResources().getDisplayMetrics());
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setSingleLine(true);
            }
            String title = getItem(position).getTitle();
            tv.setText(title);
            tv.setTextColor(TextUtils.equals(title, lastClickTxt) ? COLOR_CHECKED : COLOR_NORMAL);
            return tv;
        }
    }
}
