package dalralor.sysazo.seller.okhttpnetwork.api;

import dalralor.sysazo.seller.widget.dialog.silde.ListPopItem;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The server environment the app talks to. Release builds stay on production (0); debug builds
 * pick one at launch. The system property seller.api.url, when set, replaces every environment's
 * API and web addresses (the backend stand-in on this machine).
 */
public class AppNetworkEnvironment {

    public static final String PROPERTY_API_URL = "seller.api.url";

    private static final String[] NAMES = {"正式环境", "预发布环境", "测试环境", "开发环境"};
    private static final String[] API_URLS = {"http://api.seller.example", "http://api.beta.seller.example",
            "http://10.1.1.104:8081", "http://10.1.1.104:8080"};
    private static final String[] H5_URLS = {"http://m.seller.example", "http://m.beta.seller.example",
            "http://10.1.1.104:8091", "http://10.1.1.104:8090"};

    private static final AppNetworkEnvironment INSTANCE = new AppNetworkEnvironment();

    private int appEnvironment = 0;

    public static AppNetworkEnvironment getInstance() {
        return INSTANCE;
    }

    public int getAppEnvironment() {
        return appEnvironment;
    }

    /**
     * An id outside the list keeps the current environment.
     */
    public void setAppEnvironment(int appEnvironment) {
        if (appEnvironment >= 0 && appEnvironment < NAMES.length) {
            this.appEnvironment = appEnvironment;
        }
    }

    public List<ListPopItem> getEnvironmentDatas() {
        List<ListPopItem> items = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            items.add(new ListPopItem(NAMES[i], i, API_URLS[i]));
        }
        return items;
    }

    public String getBaseUrl() {
        String local = System.getProperty(PROPERTY_API_URL);
        return TextUtils.isEmpty(local) ? API_URLS[appEnvironment] : local;
    }

    public String getH5BseUrl() {
        String local = System.getProperty(PROPERTY_API_URL);
        return TextUtils.isEmpty(local) ? H5_URLS[appEnvironment] : local;
    }
}
