/*
 * Keeps one boolean per page tag in the private preferences file "guide_page"; a tag that is
 * absent counts as not shown, and only same-package code such as GuidePage can mark a tag as
 * shown.
 */
package dalralor.sysazo.seller.utils.guide;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录首次操作引导页是否已展示过
 */
public class GuidePageManager {

    private static final String FILE_NAME = "guide_page";

    public static boolean hasNotShowed(Context context, String pageTag) {
        return !sp(context).getBoolean(pageTag, false);
    }

    static void setHasShowed(Context context, String pageTag) {
        sp(context).edit().putBoolean(pageTag, true).apply();
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
