/*
 * Renders OrderModel rows for an order list built on OrderRefreshAdapter. getView reuses row views
 * through a ViewHolder kept in the view tag, then binds the item at that position. Binding adds
 * text prefixes to the order number, prices and quantity, loads the activity image with Glide, and
 * colors the status by matching its message text.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.widget.layout.order.list.OrderRefreshAdapter;
import dalralor.sysazo.seller.widget.textview.autofit.AutofitTextView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class DistributionOrderAdapter extends OrderRefreshAdapter<OrderModel> {
    private final Context context;

    public DistributionOrderAdapter(Context context){
        this.context = context;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        ViewHolder vh;
        // A recycled view already carries its holder in the tag; a new view is inflated and gets a
        // holder attached, so findViewById runs once per view.
        if (cv != null) {
            vh = (ViewHolder)cv.getTag();
        } else {
            // Inflated without a parent, so the root layout params of item_distribution_order are
            // not applied against the list.
            cv = View.inflate(context, R.layout.item_distribution_order, null);
            vh = new ViewHolder(cv);
            cv.setTag(vh);
        }

        vh.bindData(position);

        return cv;
    }

    public void clear(){
        // Passes null data and false to the base class's setData.
        setData(null, false);
    }

    class ViewHolder {
        private TextView orderSn;
        private AutofitTextView orderState;
        private ImageView actImg;
        private TextView actNm;
        private TextView actTime;
        private TextView orderTitme;
        private TextView orderFacePrc;
        private TextView orderSellPrc;
        private TextView tckCount;
        private TextView orderSum;


        public ViewHolder(View cv) {
            orderSn = (TextView) cv.findViewById(R.id.order_sn);
            orderState = (AutofitTextView) cv.findViewById(R.id.order_state);
            actImg = (ImageView) cv.findViewById(R.id.act_img);
            actNm = (TextView) cv.findViewById(R.id.act_nm);
            actTime = (TextView) cv.findViewById(R.id.activie_time);
            orderTitme = (TextView) cv.findViewById(R.id.order_titme);
            orderFacePrc = (TextView) cv.findViewById(R.id.order_face_prc);
            orderSellPrc = (TextView) cv.findViewById(R.id.order_sell_prc);
            tckCount = (TextView) cv.findViewById(R.id.tckCount);
            orderSum = (TextView) cv.findViewById(R.id.order_sum);

        }

        public void bindData(int position) {
            // Items come from the base adapter's data, indexed by the list position.
            OrderModel item = getItem(position);

            orderSn.setText("订单号："+item.getOrderSn());
            orderState.setText(item.getMsg());
            // The color is derived from the same msg text that is displayed, so a status string
            // the checks don't match is drawn in red.
            orderState.setTextColor(obtainTxtColor(item.getMsg()) );
            // Glide is tied to the adapter's context, not to the row view.
            Glide.with(context).load(item.getActImg()).into(actImg);
            actNm.setText(item.getActNm());
            actTime.setText(item.getActDt());
            orderTitme.setText(item.getOrderDt());
            orderFacePrc.setText("￥" + item.getFacePrc());
            orderSellPrc.setText("￥"+item.getTckPrc());
            tckCount.setText("数量：" + item.getTckCt());
            orderSum.setText("￥"+item.getSum());
        }


        /**根据订单状态返回前景色
         * 已发货和已完成 33b5e5 （与android holo的蓝色一致）
         * 已取消 a1a1a1
         * 其他 ff0000
         * */
        private int obtainTxtColor(String statType) {
            int color;
            // TextUtils.equals treats null safely, so a null status falls through to red. For
            // example, "已完成" gives #33b5e5, "已取消" gives #a1a1a1, and any other text gives #ff0000.
            if (TextUtils.equals("已发货", statType) || TextUtils.equals("已完成", statType)) {
                color = Color.parseColor("#33b5e5");
            } else if (TextUtils.equals("已取消", statType)) {
                color = Color.parseColor("#a1a1a1");
            } else {
                color = Color.parseColor("#ff0000");
            }
            return color;
        }
    }
}
