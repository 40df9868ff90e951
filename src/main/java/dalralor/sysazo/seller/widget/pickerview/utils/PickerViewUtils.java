/*
 * Builds an options picker for a context and attaches the given selection listener, so callers get
 * a ready wheel in one call.
 */
package dalralor.sysazo.seller.widget.pickerview.utils;

import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;

import android.content.Context;

/**
 * 公共工具类
 */
public class PickerViewUtils {
    /**
     * 创建 OptionsPickerView
     */
    public static OptionsPickerView createPickerView(Context context,
            OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView wheel = new OptionsPickerView<>(context);
        wheel.setOnoptionsSelectListener(listener);
        return wheel;
    }
}
