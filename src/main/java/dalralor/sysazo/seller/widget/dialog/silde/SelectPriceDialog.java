/*
 * Turns a price list into list items and reports the picked price's dId. Each item's id is its
 * index in the list, so setSelectId(index) marks that price.
 */
package dalralor.sysazo.seller.widget.dialog.silde;

import dalralor.sysazo.seller.model.addticket.PriceModel;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one face price of an event from a list sliding up from the bottom.
 */
public class SelectPriceDialog extends SildeBottomListDialog {

    public interface OnPriceCheckListener {
        void check(String did);
    }

    public SelectPriceDialog(Context context) {
        super(context);
    }

    /**
     * Replaces any item listener set before; the given listener is called without a null check.
     */
    public void setOnPriceCheckListener(final OnPriceCheckListener listener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ListPopItem item) {
                listener.check(item.getItemID());
            }
        });
    }

    public void setPrice(List<PriceModel> prices) {
        List<ListPopItem> items = new ArrayList<>();
        for (int i = 0; i < prices.size(); i++) {
            PriceModel price = prices.get(i);
            // An empty or null title falls back to "¥" plus the face price string.
            String title = !TextUtils.isEmpty(price.getTitle()) ? price.getTitle() : "¥" + price.getFacePriceString();
            items.add(new ListPopItem(title, i, price.getdId()));
        }
        setDatas(items);
    }
}
