/*
 * Lists venues with an image loaded through Glide, then the name, address, distance and show
 * count, the last three each after a fixed label. The adapter keeps its own list. setDatas
 * replaces the contents, while addData and addDatas append, and each then redraws. Null arguments
 * are ignored. getDatas returns a copy, so changing it does not change the rows.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.VenueModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 场馆列表适配器
 */
public class VenueAdapter extends BaseAdapter {
    private LayoutInflater inflater;//适配器装载类
    private Context context;
    /**
     * Owned by the adapter and never null; callers' items are copied into it.
     */
    private List<VenueModel> datas = new ArrayList<>();

    public VenueAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public VenueModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        VenueItemHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.item_venue_layout, null);
            holder = new VenueItemHolder(v);
            v.setTag(holder);
        } else {
            holder = (VenueItemHolder) v.getTag();
        }
        holder.bindData(position);
        return v;
    }

    public void setDatas(List<VenueModel> datas) {
        // A null argument leaves the current rows as they are, rather than clearing them.
        if (datas != null) {
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void addData(VenueModel data) {
        if (data != null) {
            datas.add(data);
            notifyDataSetChanged();
        }
    }

    public void addDatas(List<VenueModel> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public List<VenueModel> getDatas() {
        // A new list on every call, holding the same model objects.
        List<VenueModel> list = new ArrayList<>();
        if(datas!=null){
            list.addAll(datas);
        }
        return list;
    }

    public void clear() {
        // Does not notify, so the rows on screen stay until the caller triggers a redraw.
        datas.clear();
    }

    class VenueItemHolder {
        ImageView image;
        TextView name;
        TextView address;
        TextView distance;
        TextView actCt;

        public VenueItemHolder(View v) {
            image = (ImageView) v.findViewById(R.id.ivl_riv);
            name = (TextView) v.findViewById(R.id.ivl_tv1);
            address = (TextView) v.findViewById(R.id.ivl_tv2);
            distance = (TextView) v.findViewById(R.id.ivl_tv3);
            actCt = (TextView) v.findViewById(R.id.ivl_tv4);
        }

        public void bindData(int position) {
            VenueModel data = getItem(position);
            // The request targets the reused ImageView, so Glide replaces any earlier load into
            // the same view.
            Glide.with(context).load(data.getImage()).into(image);
            name.setText(data.getName());
            // Null fields become empty strings, so the label shows with nothing after it rather
            // than the text "null" from string concatenation.
            String value = data.getAddress() == null ? "" : data.getAddress();
            address.setText("地        址：" + value);
            value = data.getDistance() == null ? "" : data.getDistance();
            distance.setText("距        离：" + value);
            value = data.getActCt() == null ? "" : data.getActCt();
            actCt.setText("在演场次：" + value);
        }
    }
}
