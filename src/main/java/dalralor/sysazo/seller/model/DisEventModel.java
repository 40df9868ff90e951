package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * One session of a distribution event, as SessionResponse lists them: its id, the price id it
 * filters by, its date and title (HTML), and the activity's name and image set by the screens.
 */
public class DisEventModel implements Serializable {
    private String eventId;
    private String pId;
    private String dateTime;
    private String title;
    private String actName;
    private String actImgUrl;

    public String getEventId() {
        return eventId;
    }

    public String getPId() {
        return pId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getActImgUrl() {
        return actImgUrl;
    }

    public void setActImgUrl(String actImgUrl) {
        this.actImgUrl = actImgUrl;
    }
}
