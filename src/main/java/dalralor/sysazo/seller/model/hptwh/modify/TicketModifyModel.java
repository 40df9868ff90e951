/*
 * Flat model with public fields for a response code and description, ticket price, count and tags,
 * and a nested TicketArea.
 */
package dalralor.sysazo.seller.model.hptwh.modify;

import java.util.ArrayList;

public class TicketModifyModel {
    public ArrayList<TicketTag> ticTags;
    public String state;
    public String rspDesc;
    public String rspCd;
    public String restTm;
    public String tckPrc;
    public String tckCt;
    public String tckBkg;
    public TicketArea areaInfo;
    public String datetime;
}
