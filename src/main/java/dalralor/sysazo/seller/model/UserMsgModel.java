package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * A message to the user: unread "1" while not yet read, time as "yyyy-MM-dd HH:mm:ss".
 */
public class UserMsgModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String time;
    private String unread;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getUnread() {
        return unread;
    }
}
