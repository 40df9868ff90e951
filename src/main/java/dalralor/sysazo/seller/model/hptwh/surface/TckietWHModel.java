package dalralor.sysazo.seller.model.hptwh.surface;

import dalralor.sysazo.seller.model.BaseModel;

import java.util.ArrayList;

/**
 * The answer of USER_ACTIVITIES: one page of the old ticket warehouse.
 */
public class TckietWHModel extends BaseModel {

    public ArrayList<HangTicket> tickets;
}
