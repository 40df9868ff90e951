/*
 * Adapts a list of OrderModel rows for a ListView. Each row shows the order number, a status text
 * coloured by status type, a title, a flow of label/value pairs, the ticket count and the total
 * paid. Callers either replace the rows with setData or append with addData, and both notify the
 * list. Views are recycled through a ViewHolder kept in each row view's tag, and bindData rebuilds
 * every text on each bind so a recycled row does not show values from its previous order.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.layout.item.GroupHeaderLayout;
import dalralor.sysazo.seller.widget.view.flow.FlowParamView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NewDistributionOrderAdapter extends BaseAdapter {
    /**
     * Created in the constructor and never reassigned, so the other methods use it without a null
     * check.
     */
    private ArrayList<OrderModel> data;
    private LayoutInflater inflater;
    private Context context;

    public NewDistributionOrderAdapter(Context context) {
        this.data = new ArrayList<>();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addData(ArrayList<OrderModel> data) {
        // A null list adds nothing but still notifies, so setData(null) leaves the adapter empty.
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setData(ArrayList<OrderModel> data) {
        this.data.clear();
        addData(data);
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public OrderModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they no longer refer to the same order after setData
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder in its tag. Only a new view pays for
        // inflation and the findViewById lookups.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_dis_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.bindData(position);

        return convertView;
    }

    class ViewHolder {
        private TextView tvOrderId;
        private TextView tvStatus;
        private GroupHeaderLayout tvTitle;
        private FlowParamView flowView;
        private TextView tvNum;
        private TextView tvTotalPrice;

        public ViewHolder(View cv) {
            tvOrderId = (TextView) cv.findViewById(R.id.tv_order_id);
            tvStatus = (TextView) cv.findViewById(R.id.tv_status);
            flowView = (FlowParamView) cv.findViewById(R.id.flowView);
            tvNum = (TextView) cv.findViewById(R.id.tv_num);
            tvTotalPrice = (TextView) cv.findViewById(R.id.tv_total_price);
            tvTitle = (GroupHeaderLayout) cv.findViewById(R.id.tv_title);
        }

        public void bindData(int position) {
            OrderModel orderModel = data.get(position);
            tvOrderId.setText(context.getResources().getString(R.string.str_orderId, orderModel.getOrderSn()));
            tvStatus.setText(orderModel.getMsg());
            tvStatus.setTextColor(obtainTxtColor(orderModel.getStatType()));
            tvTitle.setText(orderModel.getTitle());

            // Pairs appear in this order: the activity name, then the date and face price for sell
            // type 1 only, then the order time and unit price.
            List<KV> kvs = new ArrayList<>();
            KV kv;
            kv = new KV();
            kv.setV(orderModel.getActNm());
            kv.setOrientation(4);
            kv.setTextStyle(R.style.DisItemContentTextStyle, R.style.DisTitleStyle);
            kvs.add(kv);
            if (orderModel.getSellType() == 1) {
                kv = new KV(context.getResources().getString(R.string.str_event), orderModel.getActDt());
                kvs.add(kv);

                kv = new KV(context.getResources().getString(R.string.str_face_price), "¥" + orderModel.getFacePrc());
                kvs.add(kv);
            }

            kv = new KV(context.getResources().getString(R.string.str_order_time), orderModel.getOrderDt());
            kv.setTextStyle(R.style.sub_title_7b,R.style.sub_title_7b);
            kvs.add(kv);
            // The price reads as amount, slash, unit: a price of 50 with unit "pc" gives "¥50/pc".
            kv = new KV(context.getResources().getString(R.string.str_price_tag), "¥" + orderModel.getTckPrc() + "/" + orderModel.getPriceUnit());
            kv.setTextStyle(R.style.sub_title_7b,R.style.sub_title_7b);
            kvs.add(kv);
            flowView.setDatas(kvs);
            // The count is formatted through num_tag, and the unit is appended after it, outside
            // the string resource.
            tvNum.setText(context.getString(R.string.num_tag, orderModel.getTckCt()) + orderModel.getPriceUnit());
            tvTotalPrice.setText(new RichTextUtils.MultiBuilder()
                    .addSpanText(context.getResources().getString(R.string.str_pay_total))
                    .addSpanText(" ¥" + orderModel.getSum(), R.style.TicketInfoGroupContentBule)
                    .build()
            );
        }

        /**
         * Three fixed status labels map to #33b5e5. Anything else, including null, maps to
         * #FF6D7E, because TextUtils.equals returns false when only one side is null.
         */
        private int obtainTxtColor(String statType) {
            int color;
            if (TextUtils.equals("已发货", statType)
               || TextUtils.equals("已完成", statType)) {
                color = Color.parseColor("#33b5e5");
            } else if (TextUtils.equals("已取消", statType)) {
                color = Color.parseColor("#33b5e5");
            } else {
                color = Color.parseColor("#FF6D7E");
            }

            return color;
        }
    }
}
