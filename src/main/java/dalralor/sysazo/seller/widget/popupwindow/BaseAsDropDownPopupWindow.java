/*
 * Builds a wrap-sized, focusable pop-up whose content view a subclass inflates and wires up during
 * this constructor.
 */
package dalralor.sysazo.seller.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A menu that drops down under the view it is shown at; subclasses give its content view.
 */
public abstract class BaseAsDropDownPopupWindow extends PopupWindow {

    protected View contentView;

    public BaseAsDropDownPopupWindow(Activity activity) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both hooks run from the base constructor, before a subclass's own fields are assigned,
        // so they must not read those fields at that point.
        contentView = getContentView(LayoutInflater.from(activity));
        onInitContentView(contentView);
        setContentView(contentView);
        // Being focusable lets the pop-up take key input such as back.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public abstract View getContentView(LayoutInflater inflater);

    public abstract void onInitContentView(View contentView);

    public boolean isShow() {
        return isShowing();
    }
}
