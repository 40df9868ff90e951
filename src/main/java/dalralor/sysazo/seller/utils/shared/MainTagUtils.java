package dalralor.sysazo.seller.utils.shared;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.NewMainActivity;
import dalralor.sysazo.seller.activity.distribution.DistributionCenterActivity;
import dalralor.sysazo.seller.model.entity.ActivieDetailResponse;

import android.app.Activity;
import android.content.Intent;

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

    /**
     * Where the main screen goes when it next resumes: 1 add-ticket tab, 2 ticket tab, 3 grab
     * list, 4 order list; 0 nowhere.
     */
    private int tag;
    /**
     * When back was last pressed on a screen that exits on the second press.
     */
    private long lastBackTime;

    /**
     * Back to the main screen, which then goes where tag says.
     */
    public void toMain(Activity activity, int tag) {
        this.tag = tag;
        Intent intent = new Intent(activity, NewMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The pending tag; it is handed out once.
     */
    public int getTag() {
        int t = tag;
        tag = 0;
        return t;
    }

    /**
     * True when back was pressed less than two seconds ago, so this press exits.
     */
    public boolean isCanExit() {
        long now = System.currentTimeMillis();
        boolean canExit = now - lastBackTime < 2000;
        lastBackTime = canExit ? 0 : now;
        return canExit;
    }

    /**
     * The activity tickets are being added for, from its detail screen to the screens after it.
     */
    private ActivieDetailResponse nowAddTckActivityInfo;

    public void saveNowAddTckActivityInfo(ActivieDetailResponse info) {
        nowAddTckActivityInfo = info;
    }

    /**
     * Null until an activity's "start selling" was tapped.
     */
    public ActivieDetailResponse getNowAddTckActivityInfo() {
        return nowAddTckActivityInfo;
    }

    /**
     * Where the distribution centre goes when it next resumes: 501 reloads the distributor's
     * rights, 502 opens the stock of disParameter (["actCode","eventId"]) named actName; 0 nowhere.
     */
    private int disTag;
    private String disParameter;
    private String actName;

    public void saveDisTag(int disTag) {
        this.disTag = disTag;
    }

    /**
     * The pending distribution tag; it is handed out once.
     */
    public int getDisTag() {
        int t = disTag;
        disTag = 0;
        return t;
    }

    public String getDisParameter() {
        return disParameter;
    }

    public String getActName() {
        return actName;
    }

    /**
     * Back to the distribution centre, which then goes where disTag says.
     */
    public void toDisMain(Activity activity, int disTag) {
        toDisMain(activity, disTag, null, null);
    }

    public void toDisMain(Activity activity, int disTag, String disParameter, String actName) {
        this.disTag = disTag;
        this.disParameter = disParameter;
        this.actName = actName;
        Intent intent = new Intent(activity, DistributionCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
