package dalralor.sysazo.seller.model.wallet;

import java.io.Serializable;

/**
 * One wallet entry (interfaces 302, 306): when it was booked (date yyyy-MM-dd, time HH:mm:ss),
 * the signed amount ("+100.00", "-20.00"), its kind (typeCd, an ACCOUNTING_TYPE code) with the
 * settlement place's text, and the order it belongs to (orderSn shown, transNo the order id;
 * disOrder for a distribution order).
 */
public class WalletDataModel implements Serializable, Comparable<Object> {
    private static final long serialVersionUID = 1L;

    private String date;
    private String time;
    private String amount;
    private String typeCd;
    private String settlePlaceRes;
    private String orderSn;
    private String transNo;
    private boolean disOrder;

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }

    public String getTypeCd() {
        return typeCd;
    }

    public String getSettlePlaceRes() {
        return settlePlaceRes;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getTransNo() {
        return transNo;
    }

    public boolean isDisOrder() {
        return disOrder;
    }

    /**
     * Compares two "yyyy-MM-dd HH:mm:ss" times: -1, 0 or 1 as d1 is earlier, the same or later.
     */
    public static int compareDate(String d1, String d2) {
        return Integer.signum(String.valueOf(d1).compareTo(String.valueOf(d2)));
    }

    /**
     * Orders entries by their booking time; anything else compares equal.
     */
    @Override
    public int compareTo(Object another) {
        if (!(another instanceof WalletDataModel)) {
            return 0;
        }
        WalletDataModel other = (WalletDataModel) another;
        return compareDate(date + " " + time, other.date + " " + other.time);
    }
}
