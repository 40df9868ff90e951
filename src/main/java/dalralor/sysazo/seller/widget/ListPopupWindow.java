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
        super(context);
        this.context = context;
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter = new ListAdapter());
        listView.setOnItemClickListener(this);
        setContentView(listView);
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

    public void show(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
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
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                        context.getResources().getDisplayMetrics());
                int pad = h / 4;
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setPadding(pad, 0, pad, 0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv.setSingleLine(true);
            }
            String title = getItem(position).getTitle();
            tv.setText(title);
            tv.setTextColor(TextUtils.equals(title, lastClickTxt) ? COLOR_CHECKED : COLOR_NORMAL);
            return tv;
        }
    }
}
