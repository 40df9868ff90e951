/*
 * Builds a vertical column of views once in the constructor and fills them from an IOrderDetail in
 * setData, hiding the ones the order has no data for. A buyer's order that asks for a countdown
 * starts a Handler-driven tick that rewrites the tips text every second until the end time passes,
 * then calls orderFinish. Clicks on the logistics and listing rows go to the Callback. mTips and
 * mEndTime are shared between setData and the tick, and onDestory removes any pending tick.
 */
package dalralor.sysazo.seller.widget.layout.order;

import dalralor.sysazo.seller.widget.layout.order.model.IBuyerOrder;
import dalralor.sysazo.seller.widget.layout.order.model.IOrderDetail;
import dalralor.sysazo.seller.widget.layout.order.model.ISellerOrder;
import dalralor.sysazo.seller.widget.view.flow.FlowParamView;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The body of an order detail: the tips bar (with the time left to pay on a buyer's order), the
 * ticket, the groups of key-value rows, the latest logistics step and, for a seller, the way to
 * list tickets for the order.
 */
public class OrderDetailView extends LinearLayout {

    public interface Callback {
        void gotoHangTck();

        void gotoLogistics();

        /**
         * The time left to pay has run out.
         */
        void orderFinish();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView tvTips;
    private final TextView tvTicketInfo;
    private final LinearLayout llParams;
    private final TextView tvLogistics;
    private final TextView tvHangTck;
    private Callback mCallback;
    private String mTips;
    private long mEndTime;

    /**
     * Runs on the main looper. Example: 3,725,000 ms left gives 3725 s, shown as 01:02:05; hours
     * are not wrapped, so 90,000 s shows as 25:00:00.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEndTime - System.currentTimeMillis();
            if (left > 0) {
                long seconds = left / 1000;
                tvTips.setText(mTips + " " + two(seconds / 3600) + ":" + two(seconds / 60 % 60) + ":" + two(seconds % 60));
                // Reposts itself every second while time is left; once none is, it stops and
                // reports.
                mHandler.postDelayed(this, 1000);
            } else {
                tvTips.setText(mTips);
                if (mCallback != null) mCallback.orderFinish();
            }
        }
    };

    public OrderDetailView(Context context) {
        this(context, null);
    }

    public OrderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(12);
        // text adds each view as it is made, so the vertical order is tips, ticket, params,
        // logistics and then the listing row; all of them start hidden.
        tvTips = text(pad);
        tvTicketInfo = text(pad);
        llParams = new LinearLayout(context);
        llParams.setOrientation(VERTICAL);
        addView(llParams, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvLogistics = text(pad);
        tvLogistics.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) mCallback.gotoLogistics();
            }
        });
        tvHangTck = text(pad);
        tvHangTck.setText("去挂票");
        tvHangTck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) mCallback.gotoHangTck();
            }
        });
    }

    /**
     * Creates a padded, hidden, full-width row and adds it at the end of this layout.
     */
    private TextView text(int pad) {
        TextView tv = new TextView(getContext());
        tv.setPadding(pad, pad, pad, pad);
        tv.setVisibility(GONE);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Pads to two digits: 5 gives "05", 12 stays "12".
     */
    private static String two(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public void setOnCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Shows an order; state 2 of the tips bar is shown in red.
     */
    public void setData(IOrderDetail data) {
        // Clears any tick left from a previous order, so only one countdown runs at a time.
        mHandler.removeCallbacks(mTick);
        mTips = data.getTips() == null ? "" : data.getTips();
        int tipsState = data.getTipsBarState();
        // State 0 hides the bar and any other state shows it, red for 2 and dark gray otherwise.
        tvTips.setVisibility(tipsState == 0 ? GONE : VISIBLE);
        tvTips.setTextColor(tipsState == 2 ? Color.RED : Color.DKGRAY);
        tvTips.setText(mTips);
        if (data instanceof IBuyerOrder && ((IBuyerOrder) data).isCountDownTimer()) {
            IBuyerOrder buyerOrder = (IBuyerOrder) data;
            // Date types 0 and 1 give the time left, the others the end time itself.
            long timestamp = buyerOrder.getTimestamp();
            // Example: date type 0 with 60,000 gives an end one minute from now, while type 2 uses
            // the value as the end time itself.
            mEndTime = buyerOrder.getDateType() <= 1 ? System.currentTimeMillis() + timestamp : timestamp;
            // The countdown shows the bar even when state 0 hid it; an end time already past
            // starts no tick and doesn't call orderFinish.
            if (mEndTime > System.currentTimeMillis()) {
                tvTips.setVisibility(VISIBLE);
                mTick.run();
            }
        }

        tvTicketInfo.setText(data.getTicketInfo());
        tvTicketInfo.setVisibility(data.getTicketInfo() == null ? GONE : VISIBLE);

        // The groups are rebuilt on every call, one FlowParamView each, so rows from an earlier
        // order never pile up.
        llParams.removeAllViews();
        List<List<? extends KVInterdace>> groups = data.getFlowParams();
        if (groups != null) {
            for (List<? extends KVInterdace> group : groups) {
                FlowParamView params = new FlowParamView(getContext());
                params.setOrientation(VERTICAL);
                params.setItemAlign(1);
                params.setPadding(dp(12), dp(8), dp(12), dp(8));
                params.setDatas(group);
                llParams.addView(params, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }

        if (data.hasLogistics()) {
            tvLogistics.setText(data.getLogisticsMsg().getHandleRemark());
            tvLogistics.setVisibility(VISIBLE);
        } else {
            tvLogistics.setVisibility(GONE);
        }
        // Only a seller's order that allows it shows the listing row.
        tvHangTck.setVisibility(data instanceof ISellerOrder && ((ISellerOrder) data).isSeeHangTck() ? VISIBLE : GONE);
    }

    /**
     * Stops the countdown.
     */
    public void onDestory() {
        // Without this call the tick keeps reposting itself until the end time passes, even after
        // the view is gone.
        mHandler.removeCallbacks(mTick);
    }
}
