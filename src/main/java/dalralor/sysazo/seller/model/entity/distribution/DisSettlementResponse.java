/*
 * Carries the settlement preview of a distribution sale: its sale id, activity and event, the
 * tickets grouped by activity code, and the money figures total, broker, noBroker and realMoney,
 * all kept as strings. Getters return the held values themselves, including the map, so any change
 * made to the returned map is seen by this object too.
 */
package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.distribution.DisTckModel;

import java.util.List;
import java.util.Map;

/**
 * The answer of /agent/distribution/tickets/postPrepare (interface 168) and /agent/distribution/tickets/postUnSettlement (interface 169).
 */
public class DisSettlementResponse extends BaseModel {
    private String disSaleId;
    private String actName;
    private String eventId;
    private String eventName;
    /**
     * The tickets by activity code.
     */
    private Map<String, List<DisTckModel>> tickets;
    private String total;
    private String broker;
    private String noBroker;
    private String realMoney;

    public String getDisSaleId() {
        return disSaleId;
    }

    public String getActName() {
        return actName;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, List<DisTckModel>> getTickets() {
        return tickets;
    }

    public String getTotal() {
        return total;
    }

    public String getBroker() {
        return broker;
    }

    public String getNoBroker() {
        return noBroker;
    }

    public String getRealMoney() {
        return realMoney;
    }
}
