package dalralor.sysazo.seller.widget.dialog.silde;

/**
 * The pop-up list's name for the same choice as model.ListPopItem.
 */
public class ListPopItem extends dalralor.sysazo.seller.model.ListPopItem {

    public ListPopItem(String title, int id, String itemID) {
        super(title, id, itemID);
    }
}
