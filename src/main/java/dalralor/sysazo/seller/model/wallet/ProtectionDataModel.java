package dalralor.sysazo.seller.model.wallet;

import java.io.Serializable;

/**
 * One consumer-protection deposit entry (interface 308): when it was booked (date, time), the
 * signed amount and the name of its kind.
 */
public class ProtectionDataModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String date;
    private String time;
    private String amount;
    private String typeName;

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }

    public String getTypeName() {
        return typeName;
    }
}
