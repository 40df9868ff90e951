/*
 * Feeds a ListView with ActivieModel rows, each showing an image loaded through Glide, a name, a
 * price and a rating bar driven by the item's hot value. Rows are inflated once and then reused
 * through a holder kept in the view tag. bindData reads the item for its position from the
 * adapter's own list.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.ActivieModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ActivieAdapter extends BaseAdapter {
    private Context context;
    private List<ActivieModel> datas = new ArrayList<>();

    public ActivieAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ActivieModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ActivitieItemHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_activitie_layout, null);
            holder = new ActivitieItemHolder(convertView);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups and
            // only rebind.
            convertView.setTag(holder);
        } else {
            holder = (ActivitieItemHolder) convertView.getTag();
        }
        holder.bindData(position);
        return convertView;
    }

    public void setDatas(List<ActivieModel> datas) {
        if (datas != null) {
            // Keeps the caller's list itself, not a copy, so later addData, addDatas and clear
            // also change that list. A null argument is ignored and the old rows stay.
            this.datas = datas;
            notifyDataSetChanged();
        }
    }

    public void addData(ActivieModel data) {
        if (data != null) {
            datas.add(data);
            notifyDataSetChanged();
        }
    }

    public void addDatas(List<ActivieModel> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public List<ActivieModel> getDatas() {
        // Returns a fresh copy, so callers can change the result without touching the rows shown.
        List<ActivieModel> list = new ArrayList<>();
        if (datas != null) {
            list.addAll(datas);
        }
        return list;
    }

    public void clear(){
        // Only empties the list. The rows on screen change once notifyDataSetChanged is next
        // called, for example by a later setDatas or addData.
        datas.clear();
    }

    class ActivitieItemHolder {
        private RelativeLayout root;
        private View contentView;
        private ImageView act_img;
        private TextView act_nm;
        private TextView price;
        private RatingBar rating_bar;

        public ActivitieItemHolder(View v) {
            root = (RelativeLayout) v.findViewById(R.id.ial_root);
            contentView = v.findViewById(R.id.ial_ll1);
            // Raises the content block above its siblings in the RelativeLayout so it is drawn on
            // top of them.
            root.bringChildToFront(contentView);
            act_img = (ImageView) v.findViewById(R.id.ial_riv);
            act_nm = (TextView) v.findViewById(R.id.ial_tv1);
            price = (TextView) v.findViewById(R.id.ial_tv2);
            rating_bar = (RatingBar) v.findViewById(R.id.ial_rb);
        }

        public void bindData(int position) {
            ActivieModel model = getItem(position);
            Glide.with(context).load(model.getImage()).into(act_img);
            act_nm.setText(model.getName());
            price.setText(model.getPrice() == null ? null : model.getPrice());
            // The hot value is used as raw progress, so how much of the bar fills depends on the
            // max set in the layout.
            rating_bar.setProgress(model.getHot());
        }
    }

}
