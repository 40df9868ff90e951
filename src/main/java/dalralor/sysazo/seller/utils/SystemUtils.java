package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.utils.shared.ShareValueUtils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * The installed app's version, whether a newer one is out, and the status-bar tint of a screen.
 */
public class SystemUtils {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getAppVersionCd(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * True when the newest version the server announced (versionCd, kept from the home page
     * data) is above the installed one.
     */
    public static boolean isUpApp(Context context) {
        String versionCd = ShareValueUtils.getString(context, "versionCd", null);
        try {
            return versionCd != null && Integer.parseInt(versionCd) > getAppVersionCd(context);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Gives the screen a white status bar with dark icons.
     */
    public static void systemTint(Activity activity) {
        systemTintColor(activity, Color.WHITE, true);
    }

    public static void systemTintColor(Activity activity, int color, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
