/*
 * Shows purchase orders as rows of a list adapter, turning each PurchaseOrderModel into one row.
 * Data comes in through setData, addData and clear, and each of these ends by notifying observers
 * so the list redraws. getView reuses recycled rows through a ViewHolder kept in the view's tag,
 * and the holder's bindData reads the model at the given position from the shared models list.
 * Each row shows the order id, a status in a status-dependent color, a flow of key/value
 * parameters and a total price. Its pay button opens ProcurementPayActivity with a
 * CreateOrderModel built from that row's order.
 */
package dalralor.sysazo.seller.adapter.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.procurement.ProcurementPayActivity;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.model.distribution.CreateOrderModel;
import dalralor.sysazo.seller.model.distribution.PurchaseOrderModel;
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

public class PurchaseOrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty and is never replaced, so clear, addData and setData all change the same list
     * that getCount and bindData read.
     */
    private List<PurchaseOrderModel> models = new ArrayList<>();

    public PurchaseOrderAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clear() {
        models.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows. A null argument adds nothing but still triggers a redraw.
     */
    public void addData(List<PurchaseOrderModel> data) {
        if (data != null) {
            models.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears first and then delegates to addData, so a null argument leaves the adapter empty and
     * notifies observers once.
     */
    public void setData(List<PurchaseOrderModel> data) {
        models.clear();
        addData(data);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public PurchaseOrderModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view already carries its holder in the tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_purchase_order_new, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Runs for both new and recycled rows and sets every field again, including the button
        // visibility, so nothing from a previous position remains.
        holder.bindData(position);
        return convertView;
    }

    class ViewHolder {
        private TextView tvOrderId;
        private TextView tvStatus;
        private FlowParamView flowView;
        private TextView tvBtn;
        private TextView tvTotalPricePay;
        private GroupHeaderLayout tvTitle;

        public ViewHolder(View cv) {
            tvOrderId = cv.findViewById(R.id.tv_order_id);
            tvStatus = cv.findViewById(R.id.tv_status);
            flowView = cv.findViewById(R.id.flowView);
            tvBtn = cv.findViewById(R.id.tv_btn);
            tvTotalPricePay = cv.findViewById(R.id.tv_total_price_pay);
            tvBtn = cv.findViewById(R.id.tv_btn);
            tvTitle = cv.findViewById(R.id.tv_title);
        }

        public void bindData(int position) {
            final PurchaseOrderModel model = models.get(position);
            tvOrderId.setText(context.getResources().getString(R.string.str_orderId, model.getOrderSn()));
            tvStatus.setText(model.getMsg());
            // The status text also selects its own color in obtainTxtColor.
            tvStatus.setTextColor(obtainTxtColor(model.getMsg()));

            tvTitle.setText(model.getTitle());
            List<KV> kvs = new ArrayList<>();
            // Only sellType 1 adds the activity rows first: a value-only KV for the activity name
            // with orientation 4 and its own styles, then the event and face price pairs. Other
            // types start directly with the order time.
            if (model.getSellType() == 1) {
                KV kv = new KV();
                kv.setV(model.getActNm());
                kv.setOrientation(4);
                kv.setTextStyle(R.style.DisItemContentTextStyle, R.style.DisTitleStyle);
                kvs.add(kv);
                kvs.add(new KV(context.getResources().getString(R.string.str_event), model.getActDt()));
                kvs.add(new KV(context.getResources().getString(R.string.str_face_price), model.getFacePrc()));
            }

            // Order time, unit price and count are added for every order, after any sellType 1
            // rows.
            KV orderTimeKv = new KV(context.getResources().getString(R.string.str_order_time), model.getOrderDt());
            orderTimeKv.setTextStyle(R.style.sub_title_7b, R.style.sub_title_7b);
            kvs.add(orderTimeKv);
            // For example, a tckPrc of 120 and a unit of "x" give "¥120/x".
            KV priceKv = new KV(context.getResources().getString(R.string.str_price_tag), "¥" + model.getTckPrc() + "/" + model.getPriceUnit());//单价
            priceKv.setTextStyle(R.style.sub_title_7b, R.style.sub_title_7b);
            kvs.add(priceKv);
            // The count is joined directly to the unit, so 3 and "x" give "3x".
            KV countKv = new KV(context.getResources().getString(R.string.str_num_tag), model.getTckCt() + model.getPriceUnit());//票数
            countKv.setTextStyle(R.style.sub_title_7b, R.style.sub_title_7b);
            kvs.add(countKv);
            flowView.setDatas(kvs);

            // A non-empty pay type shows the button with the to-pay label. Otherwise GONE removes
            // it from the layout.
            if (!TextUtils.isEmpty(model.getPayType())) {
                tvBtn.setVisibility(View.VISIBLE);
                tvBtn.setText(context.getResources().getString(R.string.str_to_pay));
            } else {
                tvBtn.setVisibility(View.GONE);
            }


            // isPay 0 selects the str_real_price label and any other value selects
            // str_total_price. The sum follows as a separately styled span prefixed with " ¥".
            tvTotalPricePay.setText(new RichTextUtils.MultiBuilder().addSpanText(model.getIsPay() == 0 ? context.getResources().getString(R.string.str_real_price) : context.getResources().getString(R.string.str_total_price))
                    .addSpanText(" ¥" + model.getSum(), R.style.TicketInfoGroupContentBule).build());


            // The listener is replaced on each bind and captures the final model, so a recycled
            // row opens payment for the order it currently shows.
            tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the order id, ticket count and price unit are passed to the payment
                    // screen.
                    CreateOrderModel createOrderModel = new CreateOrderModel();
                    createOrderModel.setOrderId(model.getOrderId());
                    createOrderModel.setNum(model.getTckCt());
                    createOrderModel.setUnit(model.getPriceUnit());
                    ProcurementPayActivity.startActivity(context, createOrderModel);
                }
            });
        }

        /**
         * The labels in the first two branches share one color. Any other label, null included,
         * falls through to the second color, because TextUtils.equals returns false against null.
         */
        private int obtainTxtColor(String statType) {
            int color;
            if (TextUtils.equals("已发货", statType) ||
                    TextUtils.equals("已完成", statType)) {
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
