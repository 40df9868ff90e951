/*
 * Callback receiving the position and ListPopItem of a chosen list entry.
 */
package dalralor.sysazo.seller.widget.view.addtck;

import dalralor.sysazo.seller.model.ListPopItem;

public interface SelectItemCallback {
    public void onSelectItem(int position, ListPopItem listPopItem);
}
