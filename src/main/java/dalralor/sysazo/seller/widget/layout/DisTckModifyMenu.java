package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.model.hporder.MenuItem;
import dalralor.sysazo.seller.utils.TckDataHelper;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The action row under the distribution listings: the same row as TckModifyMenu, with the
 * actions of the distribution tabs (TckDataHelper.getDisTckMenuFuncByKey).
 */
public class DisTckModifyMenu extends TckModifyMenu {

    public DisTckModifyMenu(Activity activity, ModifyMenuCallback callback) {
        super(activity, callback);
    }

    /**
     * Shows the actions of distribution tab tckType.
     */
    @Override
    public void changeMenu(String tckType) {
        ArrayList<MenuItem> items = TckDataHelper.getDisTckMenuFuncByKey(tckType);
        getMenuData().clear();
        if (items != null) {
            getMenuData().addAll(items);
        }
        notifyDataSetChanged();
    }
}
