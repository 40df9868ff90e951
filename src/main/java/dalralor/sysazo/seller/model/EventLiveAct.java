/*
 * Carries an action on one of today's live events as an event-bus message. At construction it
 * copies the event's id, IM group, name, notice and venue position, so a handler reads everything
 * from this object and never needs the LiveEvent itself.
 */
package dalralor.sysazo.seller.model;

import dalralor.sysazo.seller.model.ebus.BaseEvent;

/**
 * 今日活动列表中的操作: mode 1 编辑公告, 2 开启(shareState 为 true)或关闭定位派票
 */
public class EventLiveAct extends BaseEvent {

    private int mode;
    private boolean shareState;
    private String eventId;
    private int groupId;
    private String actNm;
    private String notice;
    private double lat;
    private double lon;

    /**
     * The event must not be null, since its getters are called directly; the two flags are stored
     * exactly as given.
     */
    public EventLiveAct(int mode, boolean shareState, LiveEvent event) {
        this.mode = mode;
        this.shareState = shareState;
        this.eventId = event.getEventId();
        this.groupId = event.getGroupId();
        this.actNm = event.getActNm();
        this.notice = event.getNotice();
        this.lat = event.getLat();
        this.lon = event.getLon();
    }

    public int getMode() {
        return mode;
    }

    public boolean isShareState() {
        return shareState;
    }

    public String getEventId() {
        return eventId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getActNm() {
        return actNm;
    }

    public String getNotice() {
        return notice;
    }

    /**
     * Only this message's copy changes; the LiveEvent it was built from keeps its own notice.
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
