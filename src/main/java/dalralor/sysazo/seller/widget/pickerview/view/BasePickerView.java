/*
 * Bottom sliding dialog whose content is an empty FrameLayout created in getContentView. The
 * protected container is left empty here, view lookups search only inside it, and show defers to
 * the base dialog only when the base reports it hidden.
 */
package dalralor.sysazo.seller.widget.pickerview.view;

import dalralor.sysazo.seller.widget.dialog.silde.BaseSildeBottomDialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 选择器基类View
 */

public class BasePickerView extends BaseSildeBottomDialog {
    /**
     * 布局容器
     */
    protected ViewGroup contentContainer;

    public BasePickerView(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        super((Activity) context);
    }

    @Override
    public void show() {
        // Skips showing when already visible, so repeated calls do not show the dialog again.
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void onInitContentView(View contentView) {

    }

    /**
     * 初始化布局
     */
    @Override
    public View getContentView(LayoutInflater inflater) {
        contentContainer = new FrameLayout(getActivity());
        return contentContainer;
    }

    /**
     * 是否显示
     */
    public boolean isShowing() {
        return isShow();
    }

    /**
     * 返回 控件
     */
    public View findViewById(int id) {
        // contentContainer is assigned only in getContentView, so that call must happen before any
        // lookup.
        return contentContainer.findViewById(id);
    }
}
