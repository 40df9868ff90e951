/*
 * Serializable holder of four public string fields describing a ticket's area; getters exist for
 * three of them, but not for area.
 */
package dalralor.sysazo.seller.model.hptwh.modify;

import java.io.Serializable;

public class TicketArea implements Serializable {
    public String line;
    public String desc;
    public String seats;
    public String area;

    public String getLine() {
        return line;
    }

    public String getDesc() {
        return desc;
    }

    public String getSeats() {
        return seats;
    }
}
