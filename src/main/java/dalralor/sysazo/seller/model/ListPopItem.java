package dalralor.sysazo.seller.model;

/**
 * One choice in a picker: the text shown, its position id and the code it stands for.
 */
public class ListPopItem {
    private String title;
    private int id;
    private String itemID;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    /**
     * Pickers show the title.
     */
    @Override
    public String toString() {
        return title;
    }
}
