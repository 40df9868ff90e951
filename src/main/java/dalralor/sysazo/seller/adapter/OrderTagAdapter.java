/*
 * Adapter over a list of TckTag shown as centred text cells on a blue oval. setDatas keeps the
 * caller's list itself, without copying, and notifies; getCount treats a null list as empty, so
 * the adapter can be attached before any data arrives. Each cell's text comes from a lookup of the
 * tag in TckDataHelper.tckTagData.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.hporder.TckTag;
import dalralor.sysazo.seller.utils.TckDataHelper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The tags of an order's tickets, one cell each, named from TckDataHelper.tckTagData (an unknown
 * key shows as it is).
 */
public class OrderTagAdapter extends BaseAdapter {
    private ArrayList<TckTag> datas;
    private LayoutInflater inflater;

    public OrderTagAdapter(Context context) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public TckTag getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        TextView text1;
        if (cv != null) {
            // A recycled cell carries its TextView in its tag, stored when the cell was first
            // built.
            text1 = (TextView) cv.getTag();
        } else {
            // Inflated without a parent, so the layout params from the root of the item layout are
            // not applied.
            cv = inflater.inflate(android.R.layout.test_list_item, null);
            text1 = (TextView) cv.findViewById(android.R.id.text1);
            text1.setGravity(Gravity.CENTER);
            text1.setBackgroundResource(R.drawable.oval_blueb);
            // Styling is done once, when the cell is created, since every cell looks the same.
            text1.setTextColor(Color.parseColor("#41cef2"));
            cv.setTag(text1);
        }
        String tag = getItem(position).getTag();
        String name = TckDataHelper.tckTagData.get(tag);
        // A null lookup falls back to the raw tag, so a tag missing from the table still shows.
        text1.setText(name != null ? name : tag);
        return cv;
    }

    public void setDatas(ArrayList<TckTag> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
}
