/*
 * Converts dp to whole pixels by screen density, rounding half up.
 */
package com.sysazo.tools;

import android.content.Context;

/**
 * Converts between dp and pixels.
 */
public class DimenUtils {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
