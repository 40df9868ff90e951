package dalralor.sysazo.seller.model.hptwh.surface;

import java.io.Serializable;

/**
 * One hang row of an event in the old ticket warehouse: its count ("sold/total"), price, face
 * price, area and state.
 */
public class HangTicketMSG implements Serializable {
    private static final long serialVersionUID = 1L;

    public String count;
    public String tckPrc;
    public String facePrc;
    public String area;
    public String state;

    public String getCount() {
        return count;
    }

    public String getTckPrc() {
        return tckPrc;
    }

    public String getFacePrc() {
        return facePrc;
    }

    public String getState() {
        return state;
    }
}
