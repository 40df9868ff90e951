/*
 * A read-only, serializable record of one activity session: ids, title, code, type, several
 * date-time strings and five boolean flags, exposed only through getters. Nothing in the class
 * sets a field, so an instance made with new keeps every String null and every flag false.
 */
package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * One session (event) of an activity, from activityEvents (interface 116). A passed (通票) event
 * runs from eventStatDatetime to eventDatetime.
 */
public class ActivieEventsModel implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable after compatible changes; changing it makes
     * older serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String eventId;
    private String pId;
    private String title;
    private String code;
    private String typ;
    private String datetime;
    private String eventDatetime;
    private String eventStatDatetime;
    /**
     * A String despite its is- prefix, unlike the boolean flags below it.
     */
    private String isLastEndtime;
    private boolean passed;
    private boolean tckLast;
    private boolean lastThePassed;
    private boolean lastDayThePassed;
    private boolean hasSeat;

    public String getEventId() {
        return eventId;
    }

    public String getPId() {
        return pId;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getTyp() {
        return typ;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getEventDatetime() {
        return eventDatetime;
    }

    public String getEventStatDatetime() {
        return eventStatDatetime;
    }

    public String getIsLastEndtime() {
        return isLastEndtime;
    }

    public boolean isPassed() {
        return passed;
    }

    public boolean isTckLast() {
        return tckLast;
    }

    public boolean isLastThePassed() {
        return lastThePassed;
    }

    public boolean isLastDayThePassed() {
        return lastDayThePassed;
    }

    public boolean hasSeat() {
        return hasSeat;
    }
}
