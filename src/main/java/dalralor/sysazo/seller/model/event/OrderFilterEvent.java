package dalralor.sysazo.seller.model.event;

import dalralor.sysazo.seller.model.hptwh.detail.HangTicketD;

/**
 * Asks the main screen to show the orders of one listing (hangTck) under the name orderNm.
 */
public class OrderFilterEvent {
    public String orderNm;
    public HangTicketD hangTck;
}
