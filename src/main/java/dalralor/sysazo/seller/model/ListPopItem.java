package dalralor.sysazo.seller.model;

import android.os.Handler;

/**
 * One choice in a picker or pop-up list: the text shown, its position id and the code it stands
 * for.
 */
public class ListPopItem {
    private String title;
    private int id;
    private String itemID;
    private String tips;
    private Object obj;
    /**
     * Pop-up lists call it with this item as the message's obj when the item is picked.
     */
    private Handler.Callback callback;

    public ListPopItem() {
    }

    public ListPopItem(String title, int id, String itemID) {
        this.title = title;
        this.id = id;
        this.itemID = itemID;
    }

    public ListPopItem(String title, int id, String itemID, Handler.Callback callback) {
        this(title, id, itemID);
        this.callback = callback;
    }

    public ListPopItem(String title, int id, String itemID, String tips, Object obj) {
        this(title, id, itemID);
        this.tips = tips;
        this.obj = obj;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getTips() {
        return tips;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Handler.Callback getCallback() {
        return callback;
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Pickers and lists show the title.
     */
    @Override
    public String toString() {
        return title;
    }
}
