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

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    /**
     * Whether a comma-terminated id list such as "12,34," holds the id itself: "2" is not in
     * "12,".
     */
    public static boolean hasListedId(String list, String id) {
        return ("," + list).contains("," + id + ",");
    }

    /**
     * The comma-terminated id list without the id and its comma: "12,34," less 12 is "34,".
     */
    public static String withoutListedId(String list, String id) {
        return ("," + list).replace("," + id + ",", ",").substring(1);
    }

    /**
     * The name of the city the user chose (SellerApplication.updateLocation); null before any.
     */
    public static String getCityName(Context context) {
        return sp(context).getString("cityName", null);
    }

    /**
     * The last located position, kept for the requests that sort by distance.
     */
    public static void saveLongitudeAndLatitude(Context context, String longitude, String latitude) {
        sp(context).edit().putString("LongitudeAndLatitude", longitude + "," + latitude).apply();
    }

    /**
     * The last located position as "longitude,latitude"; empty when none has been saved.
     */
    public static String getLongitudeAndLatitude(Context context) {
        return sp(context).getString("LongitudeAndLatitude", "");
    }

    /**
     * The last located position as {longitude, latitude}; null when none has been saved.
     */
    public static String[] getLonAndLat(Context context) {
        String lonAndLat = sp(context).getString("LongitudeAndLatitude", null);
        return lonAndLat == null ? null : lonAndLat.split(",");
    }
}
