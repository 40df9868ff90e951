package dalralor.sysazo.seller.activity.distribution.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One listed ticket group of a distribution resource (DisHangTicketModel): the price level's name
 * (desc) and price, the number of listings (sum) and the listings.
 */
public class DisHangTicketG implements Serializable {
    private static final long serialVersionUID = 1L;

    private String desc;
    private String price;
    private String sum;
    private ArrayList<DisHangTicketD> tictets;

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getSum() {
        return sum;
    }

    public ArrayList<DisHangTicketD> getTictets() {
        return tictets;
    }
}
