/*
 * Carries one selectable tag for a tag layout, with its display text, its selection and enable
 * flags, and extra ticket fields. compareTo orders tags by their time key, so a list of tags can
 * be sorted in time order. A new tag starts enabled and unpicked.
 */
package dalralor.sysazo.seller.model;

/**
 * One tag of a tag layout: its index, item id, title and the two lines under it, whether it is
 * picked or enabled, and the ticket details the add-ticket screens keep on it.
 */
public class TagModel implements Comparable<TagModel> {
    private int id;
    private String itemId;
    private String title;
    private String msg;
    private String msg2;
    private boolean clicked;
    /**
     * Starts true, so a tag can be picked unless setEnabled(false) is called.
     */
    private boolean enabled = true;
    private String isPackage;
    private String isLast;
    private String eventDatetime;
    /**
     * The sort key of the time-sorted mode, "yyyyMMddHHmm00".
     */
    private String time;
    /**
     * Holds any payload the caller needs; compareTo ignores it.
     */
    private Object obj;

    public TagModel() {
    }

    /**
     * Leaves msg2, the ticket fields and time null, so set the time key before sorting.
     */
    public TagModel(int id, String itemId, String title, String msg) {
        this.id = id;
        this.itemId = itemId;
        this.title = title;
        this.msg = msg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg2() {
        return msg2;
    }

    public void setMsg2(String msg2) {
        this.msg2 = msg2;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getIsPackage() {
        return isPackage;
    }

    public void setIsPackage(String isPackage) {
        this.isPackage = isPackage;
    }

    public String getIsLast() {
        return isLast;
    }

    public void setIsLast(String isLast) {
        this.isLast = isLast;
    }

    public String getEventDatetime() {
        return eventDatetime;
    }

    public void setEventDatetime(String eventDatetime) {
        this.eventDatetime = eventDatetime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /**
     * Earlier times first, by the time key.
     */
    @Override
    public int compareTo(TagModel another) {
        // Compares the strings character by character. This matches time order only because every
        // key has the same fixed width: a key ending in 123000 sorts after one ending in 093000
        // for the same day. A null time on either tag throws NullPointerException, and equal keys
        // return 0.
        return time.compareTo(another.time);
    }
}
