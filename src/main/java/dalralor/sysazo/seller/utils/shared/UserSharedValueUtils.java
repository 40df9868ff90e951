package dalralor.sysazo.seller.utils.shared;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.account.revice.EnumAccountType;
import dalralor.sysazo.seller.model.BankInfoModel;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.model.entity.home.AgentDataModel;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.model.enums.EnumUserTp;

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
    private static final String KEY_BANK_INFO = "bankInfo";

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
     * Replaces only the stored profile's account, user type and state; the rest of it stays.
     */
    public void updateUserInfo(String account, String accTp, String accSt) {
        UserAccInfo info = getUserInfo();
        info.setAccount(account);
        info.setAccTp(accTp);
        info.setAccSt(accSt);
        saveUserInfo(info);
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
     * The stored profile's user type; UNKNOWN without a profile.
     */
    public EnumUserTp getUserTp() {
        return EnumUserTp.mapEnum(getUserInfo().getUserTp());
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
     * Whether the stored profile lets the account work (its agent data's checkFreezeAcc); false
     * without agent data.
     */
    public boolean isCheckFreezeAcc() {
        AgentDataModel agentData = getUserInfo().getAgentData();
        return agentData != null && agentData.isCheckFreezeAcc();
    }

    /**
     * The bank card the wallet last showed.
     */
    public void saveBankInfo(BankInfoModel bankInfo) {
        sp().edit().putString(KEY_BANK_INFO, new Gson().toJson(bankInfo)).apply();
    }

    /**
     * Null until a bank card is saved.
     */
    public BankInfoModel getBankInfo() {
        return new Gson().fromJson(sp().getString(KEY_BANK_INFO, null), BankInfoModel.class);
    }

    /**
     * Marks that this user has reached the main screen on this device.
     */
    public void saveIntoAppFlag() {
        sp().edit().putBoolean("intoApp", true).apply();
    }

    /**
     * Keeps whether the user may check buyers' codes by hand ("-1" means no) and the message that
     * explains why not.
     */
    public void saveCanUseCodeVerifyInfo(String flag, String tips) {
        sp().edit().putString("codeVerifyFlag", flag).putString("codeVerifyTips", tips).apply();
    }

    /**
     * True until the server has refused a hand-typed code check.
     */
    public boolean isCanUseCodeVerify() {
        return !"-1".equals(sp().getString("codeVerifyFlag", null));
    }

    public String getNoCodeVerifyTips() {
        return sp().getString("codeVerifyTips", "");
    }

    /**
     * Forgets the logged-in user.
     */
    public void clear() {
        sp().edit().clear().apply();
    }
}
