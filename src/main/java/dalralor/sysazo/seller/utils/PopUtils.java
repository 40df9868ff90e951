/*
 * Creates full-width popup windows from a content view and shows them either raised from the
 * window bottom or dropped down from an anchor. Creation and placement are separate steps:
 * createPopWindow only configures the window, and popShow converts dp offsets to pixels and places
 * it.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.R;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sysazo.tools.DimenUtils;

public class PopUtils {


    /***
     * 只创建弹窗，位置参数在此未使用
     * @param popView
     * @param shownAt
     * @param xOffsetDp 横向的偏移量
     * @param yOffsetDp 纵向的偏移量
     * @param isTopY
     * @return
     */
    public static PopupWindow createPopWindow(View popView, View shownAt, int xOffsetDp, int yOffsetDp, boolean isTopY) {
        // The position arguments are ignored and no dismiss listener is set, so callers still need
        // popShow to display the window.
        return createPopWindow(popView,null);
    }


    public static PopupWindow createPopWindow(View popView,PopupWindow.OnDismissListener onDismissListener) {
        PopupWindow pop = null;
        // A null content view yields a null window, which callers must check before calling
        // popShow.
        if(popView!=null){
            pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setAnimationStyle(R.style.pop_animation);
            // A transparent background combined with outside touches lets a tap outside the popup
            // dismiss it.
            pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            if(onDismissListener != null)
                pop.setOnDismissListener(onDismissListener);
        }
        return pop;
    }

    public static void popShow(PopupWindow pop, View shownAt, int xOffsetDp, int yOffsetDp, boolean isTopY){
        // With Gravity.BOTTOM, y is a distance up from the window bottom, and adding the anchor
        // height lifts the popup clear of it. For example, 10 dp converting to 20 px with a 96 px
        // anchor gives y = 116.
        if (isTopY) {
            int xOffset = DimenUtils.dip2px(shownAt.getContext(), xOffsetDp);
            int yOffset = DimenUtils.dip2px(shownAt.getContext(), yOffsetDp);
            yOffset +=shownAt.getHeight();
            pop.showAtLocation(shownAt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
        } else {
            int xOffset = DimenUtils.dip2px(shownAt.getContext(), xOffsetDp);
            int yOffset = DimenUtils.dip2px(shownAt.getContext(), yOffsetDp);
            // Otherwise the same converted offsets are passed to ViewUtils.showAsDropDown relative
            // to the anchor.
            ViewUtils.showAsDropDown(pop, shownAt, xOffset, yOffset);
        }
    }
}
