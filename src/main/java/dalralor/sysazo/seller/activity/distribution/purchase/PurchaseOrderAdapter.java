/*
 * Fills each row of a purchase order list from an OrderModel: number, status text coloured by its
 * value, activity image and name, dates, face and sale prices, count and total. Rows are recycled
 * through a ViewHolder kept in the view's tag. Unless the adapter's code is "1", each row has two
 * buttons. They send a cancel or prepay Message, carrying the row's current item, straight to the
 * supplied Handler.Callback. The bar holding the buttons shows only for items with a non-empty
 * payment type.
 */
package dalralor.sysazo.seller.activity.distribution.purchase;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.layout.order.list.OrderRefreshAdapter;
import dalralor.sysazo.seller.widget.textview.autofit.AutofitTextView;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class PurchaseOrderAdapter extends OrderRefreshAdapter<OrderModel> {
    /**
     * Called directly with a new Message on each button click rather than queued through a
     * Handler, so its logic runs synchronously inside the click.
     */
    private final Handler.Callback callback;
    /**
     * Fixed for the adapter's life. The value "1" hides the button bar and leaves btn1 and btn2
     * unbound in every holder.
     */
    private final String code;
    private final Context context;

    public PurchaseOrderAdapter(Context context, String code, Handler.Callback callback) {
        this.code = code;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        ViewHolder vh;
        // Recycled rows already carry their ViewHolder as the tag. New rows get one and keep it,
        // so the findViewById lookups run once per row.
        if (cv != null) {
            vh = (ViewHolder) cv.getTag();
        } else {
            cv = View.inflate(context, R.layout.item_purchase_order, null);
            vh = new ViewHolder(cv);
            cv.setTag(vh);
        }
        vh.bindData(position);
        return cv;
    }

    public void clear() {
        // Delegates to setData with a null list.
        setData(null, false);
    }

    class ViewHolder {
        private TextView orderSn;    //订单号
        private AutofitTextView orderState;  //状态
        private ImageView actImg;    //活动图片
        private TextView actNm;      //活动名字
        private TextView orderEvent;  //活动时间
        private TextView orderTitme;   //下单时间
        private TextView orderFacePrc; //票面价
        private TextView orderSellPrc;    //销售价
        private TextView tckCount; //数量
        private TextView orderSum;  //合计
        private View btnsBar;
        private View btn1;
        private View btn2;

        public ViewHolder(View cv) {
            this.orderSn = (TextView) cv.findViewById(R.id.order_sn);
            this.orderState = (AutofitTextView) cv.findViewById(R.id.order_state);
            this.actImg = (ImageView) cv.findViewById(R.id.act_img);
            this.actNm = (TextView) cv.findViewById(R.id.act_nm);
            this.orderEvent = (TextView) cv.findViewById(R.id.order_rest_tm);
            this.orderTitme = (TextView) cv.findViewById(R.id.order_titme);
            this.orderFacePrc = (TextView) cv.findViewById(R.id.order_face_prc);
            this.orderSellPrc = (TextView) cv.findViewById(R.id.order_sell_prc);
            this.tckCount = (TextView) cv.findViewById(R.id.tckCount);
            this.orderSum = (TextView) cv.findViewById(R.id.order_sum);
            this.btnsBar = cv.findViewById(R.id.btnsBar);
            // Because code never changes, a holder built with the bar hidden is bound only by
            // bindData under the same check, which never touches the null buttons.
            if (TextUtils.equals("1", code)) {
                ViewUtils.changeVisibility(btnsBar, View.GONE);
            } else {
                btn1 = cv.findViewById(R.id.btn1);
                btn2 = cv.findViewById(R.id.btn2);
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message msg = new Message();
                        msg.what = PurchaseOrderFragment.HANDLE_ORDER_CANCEL;
                        // The position comes from the tag bindData sets on the button. After a row
                        // is recycled, the click still resolves to the item that row currently
                        // shows.
                        msg.obj = getItem((Integer) v.getTag());
                        callback.handleMessage(msg);
                    }
                });
                cv.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message msg = new Message();
                        msg.what = PurchaseOrderFragment.HANDLE_ORDER_PREPAY;
                        msg.obj = getItem((Integer) v.getTag());
                        callback.handleMessage(msg);
                    }
                });
            }
        }

        public void bindData(int position) {
            final OrderModel item = getItem(position);
            if (!TextUtils.equals("1", code)) {
                btn1.setTag(position);
                btn2.setTag(position);
                // When the bar is in use, it is visible only for an item with a non-empty payType;
                // otherwise the whole bar is hidden.
                ViewUtils.changeVisibility(btnsBar, !TextUtils.isEmpty(item.getPayType()) ? View.VISIBLE : View.GONE);
            }
            orderSn.setText("订单号：" + item.getOrderSn());
            orderState.setText(item.getMsg());
            orderState.setTextColor(obtainTxtColor(item.getMsg()));
            Glide.with(context).load(item.getActImg()).into(actImg);
            actNm.setText(item.getActNm());
            orderEvent.setText(item.getActDt());
            orderTitme.setText(item.getOrderDt());
            orderFacePrc.setText("￥" + item.getFacePrc());
            orderSellPrc.setText("￥" + item.getTckPrc());
            tckCount.setText("数量：" + item.getTckCt());
            orderSum.setText("￥" + item.getSum());
        }

        /**
         * Maps the status text to a colour. The first two literals give #33b5e5 and "已取消" gives
         * #a1a1a1. Anything else, null included, falls to #ffff0000, opaque red.
         */
        private int obtainTxtColor(String statType) {
            int color;
            if (TextUtils.equals("已发货", statType) || TextUtils.equals("已完成", statType)) {
                color = Color.parseColor("#33b5e5");
            } else if (TextUtils.equals("已取消", statType)) {
                color = Color.parseColor("#a1a1a1");
            } else {
                color = Color.parseColor("#ffff0000");
            }
            return color;
        }
    }
}
