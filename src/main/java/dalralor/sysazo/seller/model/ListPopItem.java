package dalralor.sysazo.seller.model;

/**
 * One choice in a picker or pop-up list: the text shown, its position id and the code it stands
 * for.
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

    /**
     * Pickers and lists show the title.
     */
    @Override
    public String toString() {
        return title;
    }
}
