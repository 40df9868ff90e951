/*
 * Builds a full-width, focusable pop-up from a subclass's content view and shows it at the bottom
 * of the activity's window.
 */
package dalralor.sysazo.seller.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A panel that slides up from the bottom of the screen; subclasses give its content view.
 */
public abstract class BaseSildeBottomPopupWindow extends PopupWindow {

    private final Activity activity;
    protected View contentView;

    public BaseSildeBottomPopupWindow(Activity activity) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        // Both hooks run inside this constructor, before any subclass field is set. activity is
        // assigned first, but it is only used by show.
        contentView = getContentView(LayoutInflater.from(activity));
        onInitContentView(contentView);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public abstract View getContentView(LayoutInflater inflater);

    public abstract void onInitContentView(View contentView);

    public void show() {
        // The decor view is the anchor, so the panel sits at the bottom of the whole window with
        // no offset.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
