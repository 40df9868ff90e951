/*
 * Wraps a CalendarView in a popup; the setters pass straight through to it, and a date given to
 * showAsDropDown is selected before the window appears.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.widget.calendar.CalendarView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A month calendar that drops down under a view to pick a date.
 */
public class CaldroidPopupWindow extends PopupWindow {

    private CalendarView calendarView;

    public CaldroidPopupWindow(Activity activity) {
        // Full width; the height follows the calendar's content.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        calendarView = new CalendarView(activity);
        setContentView(calendarView);
        // A transparent background is set so that, with the next line, touches outside can dismiss
        // the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /**
     * Whether days before today can be picked.
     */
    public void setSelectHis(boolean selectHis) {
        calendarView.setSelectHis(selectHis);
    }

    public void setSelectDate(String date) {
        calendarView.setSelectDate(date);
    }

    public void setOnButtonClickListener(CalendarView.OnButtonClickListener listener) {
        calendarView.setOnButtonClickListener(listener);
    }

    public void setOnCalendarClickListener(CalendarView.OnCalendarClickListener listener) {
        calendarView.setOnCalendarClickListener(listener);
    }

    public boolean isShow() {
        return isShowing();
    }

    /**
     * Shows the calendar under anchor with date ("yyyy-MM-dd") selected.
     */
    public void showAsDropDown(View anchor, String date) {
        calendarView.setSelectDate(date);
        // This calls the PopupWindow overload that takes only the anchor, not this method again.
        showAsDropDown(anchor);
    }
}
