/*
 * Holds an unpaid settled listing read-only, split into top-level strings, two nested objects for
 * the session and the price tier, and the ticket list. The eventInfo's eventId, and the tags,
 * tickets, contactMob and deployTm fields, have the same names and types as fields of
 * SettlementReqModel. Amounts such as broker, real and sum stay text and are not parsed here.
 */
package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.addticket.TicketModel;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of /agent/ticket/index/postUnpaySettlement (interface 135): the seller's listing
 * that was settled but not paid, with its event, price tier, tickets and settlement amounts.
 */
public class UnpaySettlementResponse extends BaseModel {
    private String saleId;
    private String actName;
    private String image;
    private String extraMsg;
    private EventInfo eventInfo;
    private PriceInfo priceInfo;
    private String tags;
    /**
     * The tickets reuse TicketModel, so only its ten fields with getters, areaCd through
     * deliveryTime, can be read back from them.
     */
    private List<TicketModel> tickets;
    private String deployTm;
    private String contactMob;
    private String broker;
    private String real;
    private String sum;
    private String isDeposit;
    private String isPrivilegeCode;
    private String orderDesc;
    private String deliveryTime;

    public String getSaleId() {
        return saleId;
    }

    public String getActName() {
        return actName;
    }

    public String getImage() {
        return image;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    /**
     * eventInfo and priceInfo are null if the answer leaves them out, so check them before reading
     * the nested values.
     */
    public EventInfo getEventInfo() {
        return eventInfo;
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public String getTags() {
        return tags;
    }

    public List<TicketModel> getTickets() {
        return tickets;
    }

    public String getDeployTm() {
        return deployTm;
    }

    public String getContactMob() {
        return contactMob;
    }

    public String getBroker() {
        return broker;
    }

    public String getReal() {
        return real;
    }

    public String getSum() {
        return sum;
    }

    public String getIsDeposit() {
        return isDeposit;
    }

    public String getIsPrivilegeCode() {
        return isPrivilegeCode;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    /**
     * The session of the listing.
     */
    public static class EventInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String eventId;
        private String eventDt;

        public String getEventId() {
            return eventId;
        }

        /**
         * eventDt is kept as text; parse it before comparing times.
         */
        public String getEventDt() {
            return eventDt;
        }
    }

    /**
     * The price tier of the listing: its code, face price, description and package alias.
     */
    public static class PriceInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The fields are public, but only code and price have getters: desc and pkgAlias are read
         * as fields directly.
         */
        public String code;
        public String price;
        public String desc;
        public String pkgAlias;

        public String getCode() {
            return code;
        }

        public String getPrice() {
            return price;
        }
    }
}
