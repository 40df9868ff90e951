package dalralor.sysazo.seller.utils.shared;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.account.revice.EnumAccountType;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.model.enums.EnumAccSt;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The logged-in user's values: the login token, the auto-login choice and the account profile.
 */
public class UserSharedValueUtils {

    private static final String FILE_NAME = "seller_user_values";
    private static final String KEY_API_TOKEN = "apiToken";
    private static final String KEY_AUTO_LOGIN = "autoLogin";
    private static final String KEY_LOGIN_TIME = "loginTime";
    private static final String KEY_USER_INFO = "userInfo";

    /**
     * Auto-login lasts this long after the login that switched it on.
     */
    static final long AUTO_LOGIN_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private UserSharedValueUtils() {
    }

    public static UserSharedValueUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final UserSharedValueUtils INSTANCE = new UserSharedValueUtils();
    }

    private SharedPreferences sp() {
        return SellerApplication.instance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void saveLoginInfo(String apiToken, boolean autoLogin) {
        sp().edit().putString(KEY_API_TOKEN, apiToken)
                .putBoolean(KEY_AUTO_LOGIN, autoLogin)
                .putLong(KEY_LOGIN_TIME, System.currentTimeMillis())
                .apply();
    }

    public String getApiToken() {
        return sp().getString(KEY_API_TOKEN, null);
    }

    public boolean getAutoLoginStatus() {
        return sp().getBoolean(KEY_AUTO_LOGIN, false);
    }

    public boolean isAutoLoginExpire() {
        long loginTime = sp().getLong(KEY_LOGIN_TIME, 0L);
        return System.currentTimeMillis() - loginTime > AUTO_LOGIN_MILLIS;
    }

    public void saveUserInfo(UserAccInfo userAccInfo) {
        sp().edit().putString(KEY_USER_INFO, new Gson().toJson(userAccInfo)).apply();
    }

    /**
     * Never null: an empty profile stands in until one is saved.
     */
    public UserAccInfo getUserInfo() {
        UserAccInfo info = null;
        try {
            info = new Gson().fromJson(sp().getString(KEY_USER_INFO, null), UserAccInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info == null ? new UserAccInfo() : info;
    }

    /**
     * The stored profile's account state; UNKNOWN without a profile.
     */
    public EnumAccSt getAccSt() {
        return EnumAccSt.mapEnum(getUserInfo().getAccSt());
    }

    /**
     * Personal or company, from the stored profile's accountType.
     */
    public EnumAccountType getAccountType() {
        return EnumAccountType.mapEnum(getAccountTypeString());
    }

    public String getAccountTypeString() {
        return getUserInfo().getAccountType();
    }

    /**
     * Forgets the logged-in user.
     */
    public void clear() {
        sp().edit().clear().apply();
    }
}
