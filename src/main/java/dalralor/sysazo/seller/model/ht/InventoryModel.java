package dalralor.sysazo.seller.model.ht;

import dalralor.sysazo.seller.model.BaseDataModel;
import dalralor.sysazo.seller.model.TckSign;

import java.util.List;

/**
 * The answer of /agent/ticket/data/postUserActivitiesList (interface 202).
 * One page of the events the seller lists tickets for.
 */
public class InventoryModel extends BaseDataModel<List<InventoryModel.InventoryDetail>> {

    /**
     * One event in the ticket warehouse: the event (actId, eventId, name, image, date and place),
     * its flags ("1" = the last-minute sale isLast, the pass ticket isPass, the event ended isEnd),
     * the ticket type and amont, the counts of listings in the chosen state, of tickets in stock
     * and of tickets sold.
     */
    public static class InventoryDetail implements TckSign {
        private static final long serialVersionUID = 1L;

        private String actId;
        private String eventId;
        private String actNm;
        private String actImg;
        private String actDt;
        private String actPls;
        private String isLast;
        private String isPass;
        private String isEnd;
        private String tckTp;
        private List<String> amont;

        @Override
        public String getActId() {
            return actId;
        }

        @Override
        public String getEventId() {
            return eventId;
        }

        @Override
        public String getActNm() {
            return actNm;
        }

        public String getActImg() {
            return actImg;
        }

        public String getActDt() {
            return actDt;
        }

        public String getActPls() {
            return actPls;
        }

        @Override
        public String isLast() {
            return isLast;
        }

        public String getIsLast() {
            return isLast;
        }

        public String getIsPass() {
            return isPass;
        }

        public String getIsEnd() {
            return isEnd;
        }

        @Override
        public String getTckTp() {
            return tckTp;
        }

        public List<String> getAmont() {
            return amont;
        }
    }
}
