/*
 * Drops down a two-row sort menu and reports the sort code of the tapped row.
 */
package dalralor.sysazo.seller.widget.popupwindow;

import dalralor.sysazo.seller.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 待发货订单的排序菜单，选中后回传排序代码（unSendOrderSort）。
 */
public class PreDeliveryPopupWindow extends BaseAsDropDownPopupWindow {

    public interface OnSelectListener {
        void onSelect(String status);
    }

    private static final String[] TITLES = {"按演出时间排序", "按下单时间排序"};
    /**
     * Runs parallel to TITLES: the row at position i sends CODES[i], so the second row sends "2".
     * Both arrays must keep the same length and order.
     */
    private static final String[] CODES = {"1", "2"};

    private final OnSelectListener listener;

    public PreDeliveryPopupWindow(Activity activity, OnSelectListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.popup_pre_delivery, null);
    }

    @Override
    public void onInitContentView(View contentView) {
        // Runs from the base constructor before listener is assigned. The click handler reads the
        // field only on a tap, and by then it is set.
        ListView list = (ListView) contentView.findViewById(R.id.ppd_list);
        list.setAdapter(new ArrayAdapter<>(contentView.getContext(), android.R.layout.simple_list_item_1, TITLES));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only reports the code; the menu stays open here.
                listener.onSelect(CODES[position]);
            }
        });
    }
}
