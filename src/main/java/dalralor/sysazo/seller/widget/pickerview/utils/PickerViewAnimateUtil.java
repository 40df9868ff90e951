/*
 * Maps a gravity value to a slide animation resource. Only bottom gravity has entering and leaving
 * animations; any other gravity yields -1.
 */
package dalralor.sysazo.seller.widget.pickerview.utils;

import dalralor.sysazo.seller.R;

import android.view.Gravity;

/**
 * 转盘动画
 */
public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    /**
     * 根据位置返回进入或退出动画资源，无对应动画时返回 -1
     */
    public static int getAnimationResource(int gravity, boolean isInAnim) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnim ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        return INVALID;
    }

}
