package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * A platform notice: its title, content (HTML), optional image and link, and time.
 */
public class SystemMsgModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String img;
    private String link;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public String getTime() {
        return time;
    }
}
