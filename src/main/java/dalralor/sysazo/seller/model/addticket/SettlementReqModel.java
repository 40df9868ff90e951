package dalralor.sysazo.seller.model.addticket;

import java.io.Serializable;
import java.util.List;

/**
 * What a listing is settled with (settlement): the session, the price tier, the tags, the
 * tickets and the on-site contact and delivery time, with the texts the screens show beside it.
 */
public class SettlementReqModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String eventId;
    private String dId;
    private String tags;
    private List<TicketModel> tickets;
    private String contactMob;
    private String deployTm;

    /**
     * Shown on the screens only; not sent.
     */
    public TemporaryInfo temporaryInfo = new TemporaryInfo();

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public List<TicketModel> getTickets() {
        return tickets;
    }

    public void setTickets(List<TicketModel> tickets) {
        this.tickets = tickets;
    }

    public String getContactMob() {
        return contactMob;
    }

    public void setContactMob(String contactMob) {
        this.contactMob = contactMob;
    }

    public String getDeployTm() {
        return deployTm;
    }

    public void setDeployTm(String deployTm) {
        this.deployTm = deployTm;
    }

    /**
     * The event as the screens show it: name, code, poster, session text and time, face price,
     * extra message and the scene the listing comes from.
     */
    public static class TemporaryInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String actName;
        public String actCode;
        public String actImg;
        public String eventDesc;
        public long activityDT;
        public String facePrice;
        public String emsg;
        public int sceneInfoTp;
    }
}
