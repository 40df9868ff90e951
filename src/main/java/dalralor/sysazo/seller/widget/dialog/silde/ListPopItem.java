package dalralor.sysazo.seller.widget.dialog.silde;

/**
 * One choice in a pop-up list: the text shown, its position id and the code it stands for.
 */
public class ListPopItem {

    private String title;
    private int id;
    private String itemID;

    public ListPopItem() {
    }

    public ListPopItem(String title, int id, String itemID) {
        this.title = title;
        this.id = id;
        this.itemID = itemID;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getItemID() {
        return itemID;
    }
}
