package dalralor.sysazo.seller.model.hptwh.detail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The listings of one price level of a session: the level's name (desc) and face price, the
 * premium rule (priceLimit, maxPrice, isNeedCheck "1" when a premium price is reviewed) and the
 * listings.
 */
public class HangTicketG implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String desc;
    public String price;
    public String priceLimit;
    public String maxPrice;
    public String isNeedCheck;
    public ArrayList<HangTicketD> tickets;
}
