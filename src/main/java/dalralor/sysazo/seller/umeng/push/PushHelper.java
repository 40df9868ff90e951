package dalralor.sysazo.seller.umeng.push;

import dalralor.sysazo.seller.utils.shared.ShareValueUtils;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * Switches the push service on for this device; the choice is kept across launches.
 */
public class PushHelper {

    private static PushHelper instance;

    private final Context context;

    /**
     * A custom message is kept as "pushData" until the next screen that resumes handles it
     * (BaseActivity.pushProcessor).
     */
    private PushHelper(Context context) {
        this.context = context.getApplicationContext();
        PushAgent.getInstance(this.context).setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                ShareValueUtils.saveString(context, "pushData", msg.custom);
            }
        });
    }

    public static synchronized PushHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PushHelper(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return PushAgent.getInstance(context).isEnabled();
    }

    public void enable() {
        PushAgent.getInstance(context).enable();
    }
}
