package dalralor.sysazo.seller.model.ht;

import dalralor.sysazo.seller.model.BaseDataModel;

import java.util.List;

/**
 * The answer of /agent/ticket/act/getActivityInfo (interface 210) and /agent/distribution/tickets/getActivityInfo (interface 225).
 * An event's sessions and price levels, to filter listings by.
 */
public class ActivityInfo extends BaseDataModel<ActivityInfo.Data> {

    public static class Data {
        private List<Event> event;
        private List<Price> price;

        public List<Event> getEvent() {
            return event;
        }

        public List<Price> getPrice() {
            return price;
        }
    }

    /**
     * A session: its id and date and time.
     */
    public static class Event {
        private String eventId;
        private String dateTime;

        public String getEventId() {
            return eventId;
        }

        public String getDateTime() {
            return dateTime;
        }
    }

    /**
     * A price level (dId) of a session and its face price (pId, price).
     */
    public static class Price {
        private String dId;
        private String pId;
        private String price;

        public String getdId() {
            return dId;
        }

        public String getpId() {
            return pId;
        }

        public String getPrice() {
            return price;
        }
    }
}
