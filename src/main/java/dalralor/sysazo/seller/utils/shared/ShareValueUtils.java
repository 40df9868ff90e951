package dalralor.sysazo.seller.utils.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain values kept in the app's shared preferences file.
 */
public class ShareValueUtils {

    public static final String FILE_NAME = "seller_share_values";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }
}
