package dalralor.sysazo.seller.utils.shared;

import dalralor.sysazo.seller.SellerApplication;

/**
 * App-wide marks that outlive a screen, such as the pending account-verification failure.
 */
public class MainTagUtils {

    private static final String KEY_VERIFY_FAILED = "verifyFailed";

    private MainTagUtils() {
    }

    public static MainTagUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final MainTagUtils INSTANCE = new MainTagUtils();
    }

    /**
     * The message of a verification failure that the next resumed screen must show; empty when
     * there is none.
     */
    public void saveVerifyFailed(String msg) {
        ShareValueUtils.saveString(SellerApplication.instance(), KEY_VERIFY_FAILED, msg);
    }

    public String getVerifyFailed() {
        return ShareValueUtils.getString(SellerApplication.instance(), KEY_VERIFY_FAILED, "");
    }

    public void clearVerifyFailed() {
        saveVerifyFailed("");
    }
}
