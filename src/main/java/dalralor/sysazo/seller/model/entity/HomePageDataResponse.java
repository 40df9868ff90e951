package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of the old home page data request (HOME_PAGE_DATA): the newest app version and its
 * tip, the account state code when the account needs attention, walletTip "1" when the wallet
 * does, and messageTip "user,system" unread counts.
 */
public class HomePageDataResponse extends BaseModel {
    private String versionCd;
    private String versionTip;
    private String accountTip;
    private String walletTip;
    private String messageTip;

    public String getVersionCd() {
        return versionCd;
    }

    public String getVersionTip() {
        return versionTip;
    }

    public String getAccountTip() {
        return accountTip;
    }

    public String getWalletTip() {
        return walletTip;
    }

    public String getMessageTip() {
        return messageTip;
    }
}
