package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.widget.dialog.ConfirmDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sysazo.tools.BigDecimalUtils;

/**
 * Checks a sell price against the price level's ceiling. initHandler takes the level's prices;
 * verify then answers through the callback with -1 (go on selling) or 0 (go back to the price).
 * A price above the highest price is stopped when the level needs a check, otherwise the seller
 * is asked.
 */
public class PriceOverflowHandler {

    private static PriceOverflowHandler instance;

    private Overflow overflow;
    private boolean needCheck;
    private Handler handler;
    private ConfirmDialog dialog;

    private PriceOverflowHandler() {
    }

    public static PriceOverflowHandler getInstance() {
        if (instance == null) {
            instance = new PriceOverflowHandler();
        }
        return instance;
    }

    /**
     * A price below facePrice is not this check's business: the screens ask about it themselves.
     */
    public void initHandler(String facePrice, String guidePrice, String maxPrice, boolean needCheck) {
        this.overflow = new Overflow(guidePrice, maxPrice);
        this.needCheck = needCheck;
    }

    /**
     * The prices of the last initHandler; null before one or after closeHandler.
     */
    public Overflow getOverflow() {
        return overflow;
    }

    public void verify(Context context, String sellPrice, Handler.Callback callback) {
        handler = new Handler(callback);
        if (overflow == null || TextUtils.isEmpty(overflow.maxPrice)
                || BigDecimalUtils.compareTo(sellPrice, overflow.maxPrice) <= 0) {
            handler.sendEmptyMessage(-1);
            return;
        }
        DialogInterface.OnClickListener back = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                send(0);
            }
        };
        if (needCheck) {
            dialog = ConfirmDialogUtil.instance().showConfirmDialog(context, null,
                    "售价不能高于" + overflow.maxPrice + "元，请重新填写", "重新填写", back, null, null);
        } else {
            dialog = ConfirmDialogUtil.instance().showConfirmDialog(context, null,
                    "售价高于" + overflow.maxPrice + "元，是否继续售卖？", "继续售卖",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                            send(-1);
                        }
                    }, "重新填写", back);
        }
    }

    private void send(int what) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what));
        }
    }

    /**
     * Drops the prices, any pending answer and an open dialog.
     */
    public void closeHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        overflow = null;
    }

    /**
     * A price level's guide price (the lowest suggested sell price) and highest price.
     */
    public static class Overflow {
        private final String guideMinPrice;
        private final String maxPrice;

        Overflow(String guideMinPrice, String maxPrice) {
            this.guideMinPrice = guideMinPrice;
            this.maxPrice = maxPrice;
        }

        public String getGuideMinPrice() {
            return guideMinPrice;
        }
    }
}
