/*
 * Holds the parsed answer of the distribution stock list as a list of StockDetail rows, one per
 * event. Each row also serves as a TckSign, so code written against TckSign reads its activity id,
 * name, image, event id, last flag and ticket type through the overridden getters. Only the code,
 * name and event id have setters; every other field is filled from the answer or stays null.
 */
package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.TckSign;

import java.util.List;

/**
 * The answer of /agent/distribution/tickets/postUserTicketsList (interface 223).
 */
public class StockModel extends BaseModel {
    /**
     * Null when the answer has no data; nothing here replaces it with an empty list.
     */
    private List<StockDetail> data;

    public List<StockDetail> getData() {
        return data;
    }

    /**
     * One event of the distribution stock: the event, its listing counts in amount (listed,
     * stock, sold) and its sellable and unsellable sums in money.
     */
    public static class StockDetail implements TckSign {
        /**
         * Needed because TckSign rows are serializable and may be passed between screens.
         */
        private static final long serialVersionUID = 1L;

        private String actCode;
        private String actNm;
        private String actImg;
        private String eventId;
        private String actTime;
        private String veName;
        private String isLast;
        private String isPass;
        private String tckTp;
        /**
         * Both lists hold numbers as text, kept exactly as the answer gives them; nothing here
         * checks their length or nulls, so a reader indexing into them must.
         */
        private List<String> amount;
        private List<String> money;

        /**
         * The event's code, which is its activity id.
         */
        @Override
        public String getActId() {
            return actCode;
        }

        public void setActCode(String actCode) {
            this.actCode = actCode;
        }

        @Override
        public String getActNm() {
            return actNm;
        }

        public void setActNm(String actNm) {
            this.actNm = actNm;
        }

        @Override
        public String getActImg() {
            return actImg;
        }

        @Override
        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getActTime() {
            return actTime;
        }

        public String getVeName() {
            return veName;
        }

        public String getIsLast() {
            return isLast;
        }

        /**
         * Returns the same text as getIsLast, not a boolean, because that is the type TckSign
         * declares for it.
         */
        @Override
        public String isLast() {
            return isLast;
        }

        public String getIsPass() {
            return isPass;
        }

        @Override
        public String getTckTp() {
            return tckTp;
        }

        public List<String> getAmount() {
            return amount;
        }

        public List<String> getMoney() {
            return money;
        }
    }
}
