package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The newest version of the app (interface 136). An empty url means there is nothing to update.
 */
public class AppUpdateInfoResponse extends BaseModel {

    private String version;
    private String url;
    private String updatePrompt;
    /**
     * "1" when the update is mandatory.
     */
    private String isForce;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdatePrompt() {
        return updatePrompt;
    }

    public String getIsForce() {
        return isForce;
    }
}
