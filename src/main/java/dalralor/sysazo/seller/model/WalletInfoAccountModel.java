package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * The wallet's amounts: balance (sum), what may be withdrawn (available), what is frozen
 * (frozenAmt) and what waits for settlement (wtSettleAmt).
 */
public class WalletInfoAccountModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sum;
    private String available;
    private String frozenAmt;
    private String wtSettleAmt;

    public String getSum() {
        return sum;
    }

    public String getAvailable() {
        return available;
    }

    public String getFrozenAmt() {
        return frozenAmt;
    }

    public String getWtSettleAmt() {
        return wtSettleAmt;
    }
}
