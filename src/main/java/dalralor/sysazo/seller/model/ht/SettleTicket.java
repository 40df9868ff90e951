package dalralor.sysazo.seller.model.ht;

import dalralor.sysazo.seller.model.BaseModel;

import java.util.ArrayList;

/**
 * The answer of /agent/ticket/data/postSettleTicketChange (interface 214).
 * What a change of a listing costs: the deposit to pay or get back (offset), and the settlement
 * prices before and after, each entry "old,new" (sltPrice, slePrice).
 */
public class SettleTicket extends BaseModel {
    private String offset;
    private ArrayList<String> sltPrice;
    private ArrayList<String> slePrice;

    public String getOffset() {
        return offset;
    }

    public ArrayList<String> getSltPrice() {
        return sltPrice;
    }

    public ArrayList<String> getSlePrice() {
        return slePrice;
    }
}
