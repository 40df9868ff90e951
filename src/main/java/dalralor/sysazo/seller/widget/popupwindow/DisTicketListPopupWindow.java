package dalralor.sysazo.seller.widget.popupwindow;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The filter of the distributors' ticket list: tickets by face price (disType 1) or packages
 * (disType 2), the choices of the release drop-down across the screen's width.
 */
public class DisTicketListPopupWindow extends AddTicketPopupWindow {

    public interface OnSelectListener extends AddTicketPopupWindow.OnSelectListener {
    }

    public DisTicketListPopupWindow(Activity activity, OnSelectListener listener) {
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, false, listener);
    }
}
