package dalralor.sysazo.seller;

import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.SystemUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.sysazo.tools.AppUtils;
import com.sysazo.tools.IyouLog;
import com.sysazo.tools.secret.AESCrypt;

import org.json.JSONObject;

/**
 * The application: app-wide state that the screens share.
 */
public class SellerApplication extends Application {

    private static SellerApplication instance;

    /**
     * The ticketsId of the link that launched the app, kept until the main screen opens it.
     */
    private String intentId;

    public static SellerApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.init(this);
        IyouLog.init(AppUtils.isDebug());
        ToastUtils.initToast(this);
    }

    public Application getApplication() {
        return this;
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences("seller", Context.MODE_PRIVATE);
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    /**
     * The AESTOKEN every request carries: the login token (empty before login) with the app
     * version, AES-encrypted.
     */
    public String getAppToken() {
        String token = UserSharedValueUtils.getInstance().getApiToken();
        try {
            JSONObject json = new JSONObject();
            json.put("token", token == null ? "" : token);
            json.put("versionCd", SystemUtils.getAppVersionCd(this));
            json.put("os", "android");
            return new AESCrypt().encrypt(json.toString());
        } catch (Exception e) {
            return "";
        }
    }
}
