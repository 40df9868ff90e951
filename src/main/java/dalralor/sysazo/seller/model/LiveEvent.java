/*
 * Holds one live event exactly as the server sends it, and is Serializable so it can be passed by
 * Java serialization. EventLiveAct copies its fields into action messages.
 */
package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * One of today's live events in LiveEvents.
 */
public class LiveEvent implements Serializable {

    private String eventId;
    /** IM group of the event */
    private int groupId;
    private String actNm;
    private String actDt;
    private String veNm;
    private String notice;
    /** venue position */
    private double lat;
    private double lon;

    public String getEventId() {
        return eventId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getActNm() {
        return actNm;
    }

    public String getActDt() {
        return actDt;
    }

    public String getVeNm() {
        return veNm;
    }

    public String getNotice() {
        return notice;
    }

    /**
     * The only field with a setter. EventLiveAct objects built earlier keep the notice they
     * copied.
     */
    public void setNotice(String notice) {
        this.notice = notice;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
