package dalralor.sysazo.seller.model;

/**
 * The answer of /agent/message/index/getSimpleMsg (interface 162): the count of unread messages
 * and the newest one's title and content.
 */
public class SimpleMessageModel extends BaseModel {
    private String count;
    private String title;
    private String content;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
