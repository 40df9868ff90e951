/*
 * Immutable request to show a picker: the options, the starting selection and the listener to call
 * once the user chooses. The constructor sets all three fields once.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.model;

import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;

import java.util.ArrayList;

public class EventShowPop {
    public final ArrayList<ListPopItem> listPopItems;
    /**
     * This is an index into listPopItems. The constructor does not check it against the list's
     * size.
     */
    public final int selectedIndex;
    public final OptionsPickerView.OnOptionsSelectListener onOptionsSelectListener;

    public EventShowPop(ArrayList<ListPopItem> listPopItems, int selectedIndex, final OptionsPickerView.OnOptionsSelectListener onOptionsSelectListener) {
        this.listPopItems = listPopItems;
        this.selectedIndex = selectedIndex;
        this.onOptionsSelectListener = onOptionsSelectListener;
    }
}
