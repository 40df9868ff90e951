package dalralor.sysazo.seller.model;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.google.gson.annotations.SerializedName;

/**
 * One tab of a tab bar: its id and title, without icons. As JSON: {"id":..., "name":...}.
 */
public class TabMode implements CustomTabEntity {
    @SerializedName("id")
    private String tabId;
    @SerializedName("name")
    private String tabTitle;

    public TabMode(String tabId, String tabTitle) {
        this.tabId = tabId;
        this.tabTitle = tabTitle;
    }

    public String getTabId() {
        return tabId;
    }

    @Override
    public String getTabTitle() {
        return tabTitle;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
