/*
 * Feeds a ListView of ticket offers. Each row shows an optional discount, a title, one or two
 * activity names in a FlowParamView, price per unit, stock, and, for sell type "1", a minimum
 * quantity. The adapter owns its list: setData clears it and copies the new items in through
 * addData, and both notify the list. getView inflates item_dis_tick_list once per recycled row and
 * caches its views in a ViewHolder tag. bindData reads the item at that position straight from the
 * adapter's list.
 */
package dalralor.sysazo.seller.adapter.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.DisTckModel;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.view.flow.FlowParamView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销票列表适配器
 */
public class DisTckListAdapter extends BaseAdapter {



    private LayoutInflater inflater;
    /**
     * Owned by the adapter. Callers' items are copied in with addAll, and their list objects are
     * not kept.
     */
    private List<DisTckModel.DisTckModelDetail> data = new ArrayList<>();
    private Context context;

    public DisTckListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing but still notifies, so setData(null) leaves the list empty and
     * redraws it.
     */
    public void addData(List<DisTckModel.DisTckModelDetail> data) {
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setData(List<DisTckModel.DisTckModelDetail> data) {
        this.data.clear();
        addData(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DisTckModel.DisTckModelDetail getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes from the tag of a recycled row, or is created and stored when a new row
        // is inflated without a parent.
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_dis_tick_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.bindData(position);

        return convertView;
    }


    class ViewHolder {
        private TextView tvDiscount, tvTitle, tvPrice, tvStock, tvMin;
        private FlowParamView flowView;
        private LinearLayout llMin;

        public ViewHolder(View cv) {
            tvDiscount = (TextView) cv.findViewById(R.id.tv_discount);
            tvTitle = (TextView) cv.findViewById(R.id.tv_title);
            flowView = (FlowParamView) cv.findViewById(R.id.flowView);
            tvPrice = (TextView) cv.findViewById(R.id.tv_price);
            tvStock = (TextView) cv.findViewById(R.id.tv_stock);
            tvMin = (TextView) cv.findViewById(R.id.tv_min);
            llMin = (LinearLayout) cv.findViewById(R.id.ll_min);
        }

        public void bindData(int position) {

            DisTckModel.DisTckModelDetail model = data.get(position);
            // Hidden when the discount is empty or its text contains "0.0" anywhere, for example
            // "0.0". Otherwise the raw string is shown unchanged, with no parsing or trimming.
            if (TextUtils.isEmpty(model.getDisCount()) || model.getDisCount().contains("0.0")) {
                tvDiscount.setVisibility(View.GONE);
            } else {
                tvDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setText(model.getDisCount());
            }
            tvTitle.setText(model.getDisTitle());

            // A fresh list of KV entries is built on every bind, so no names are carried over from
            // the item previously shown in this row.
            List<KV> kvs = new ArrayList<>();
            // Sell type "1" uses only the first activity name and reads index 0 with no size
            // check, so that name list must not be empty for this type.
            if (TextUtils.equals(model.getSellType(), "1")) {
                KV firstNameKv = new KV();
                firstNameKv.setV(model.getDisActName().get(0));
                firstNameKv.setOrientation(4);
                firstNameKv.setTextStyle(R.style.DisItemContentTextStyle, R.style.DisTitleStyle);
                kvs.add(firstNameKv);
            } else {
                // Other sell types show up to two names, each guarded by its own size check. An
                // empty name list gives the flow view an empty list.
                KV firstNameKv = new KV();
                if (model.getDisActName().size() > 0) {
                    firstNameKv.setV(model.getDisActName().get(0));
                    firstNameKv.setOrientation(4);
                    firstNameKv.setTextStyle(R.style.DisItemContentTextStyle, R.style.DisTitleStyle);
                    kvs.add(firstNameKv);
                }
                if (model.getDisActName().size() > 1) {
                    KV secondNameKv = new KV();
                    secondNameKv.setV(model.getDisActName().get(1));
                    secondNameKv.setOrientation(4);
                    secondNameKv.setTextStyle(R.style.DisItemContentTextStyle, R.style.DisTitleStyle);
                    kvs.add(secondNameKv);
                }
            }

            flowView.setDatas(kvs);

            // Builds the price from two spans: the amount after "¥ ", then "/" and the unit in the
            // UnitTextBlack style. For example, deal price 120 with unit "x" gives "¥ 120/x".
            tvPrice.setText(new RichTextUtils.MultiBuilder()
                    .addSpanText("¥ " + model.getDealPrice())
                    .addSpanText("/" + model.getPriceUnit(), R.style.UnitTextBlack).build());
            // Stock is the left quantity with the unit appended directly, with no space between
            // them.
            tvStock.setText(model.getLeftQuantity() + model.getPriceUnit());
            // The minimum-quantity row is set visible or gone on every bind, so a recycled row
            // always matches the current item's sell type.
            if (TextUtils.equals(model.getSellType(), "1")) {
                llMin.setVisibility(View.VISIBLE);
                tvMin.setText(model.getMinQuantity() + model.getPriceUnit());
            } else {
                llMin.setVisibility(View.GONE);
            }




        }
    }
}
