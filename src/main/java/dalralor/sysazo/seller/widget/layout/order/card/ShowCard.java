/*
 * Lays out a 72dp square poster beside a column of four text lines, which both constructors build
 * in code through init. setData fills the views from one order and loads the poster with Glide.
 * onDestory clears that Glide load from the image view.
 */
package dalralor.sysazo.seller.widget.layout.order.card;

import dalralor.sysazo.seller.model.BaseOrderModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The card of the order an after-sales request or complaint is about: the event's poster, name
 * and time, the order number, the ticket count and the price.
 */
public class ShowCard extends LinearLayout {

    private ImageView actImg;
    private TextView actNm, actDt, orderSn, tckInfo;

    public ShowCard(Context context) {
        super(context);
        init(context);
    }

    public ShowCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 72dp in pixels, used for both sides of the poster; e.g. at density 3 it is 216px.
        int size = (int) (getResources().getDisplayMetrics().density * 72);
        actImg = new ImageView(context);
        actImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(actImg, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        actNm = new TextView(context);
        actDt = new TextView(context);
        orderSn = new TextView(context);
        tckInfo = new TextView(context);
        texts.addView(actNm);
        texts.addView(actDt);
        texts.addView(orderSn);
        texts.addView(tckInfo);
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        // A sixth of the poster size, i.e. 12dp, as the gap between the poster and the text.
        lp.leftMargin = size / 6;
        addView(texts, lp);
    }

    public void setData(BaseOrderModel order) {
        // Glide binds the request to the view, so a later setData on the same card replaces the
        // earlier load.
        Glide.with(getContext()).load(order.getActImg()).into(actImg);
        actNm.setText(order.getActNm());
        actDt.setText(order.getActDt());
        orderSn.setText("订单号：" + order.getOrderSn());
        // Count and unit price share one line, separated by a full-width space.
        tckInfo.setText("数量：" + order.getTckCt() + "　单价：￥" + order.getTckPrc());
    }

    /**
     * Stops the poster's loading when the screen goes away.
     */
    public void onDestory() {
        Glide.clear(actImg);
    }
}
