/*
 * Holds one buyer comment with read-only fields: the writer's id and nickname, the activity, send
 * and creation times, and tags.
 */
package dalralor.sysazo.seller.model;

/**
 * A buyer's comment on the seller.
 */
public class SellerComment {

    private String bmid;
    private String nickName;
    /**
     * True for a good comment.
     */
    private boolean wall;
    private String actName;
    private String sendTime;
    private String createTime;
    private String[] tags;
    private String sellerComment;

    public String getBmid() {
        return bmid;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Returns false both for a bad comment and when the flag is absent, because a boolean field
     * defaults to false.
     */
    public boolean isWall() {
        return wall;
    }

    public String getActName() {
        return actName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String[] getTags() {
        return tags;
    }

    public String getSellerComment() {
        return sellerComment;
    }
}
