package dalralor.sysazo.seller.umeng.push;

import dalralor.sysazo.seller.utils.ConfirmDialogUtil;

import android.app.Activity;

/**
 * Handles a push message that arrived while the app was away, on the next screen that resumes.
 */
public class MessageEventProcessor {

    private static final MessageEventProcessor INSTANCE = new MessageEventProcessor();

    public static MessageEventProcessor instance() {
        return INSTANCE;
    }

    /**
     * Shows the message to the user.
     */
    public void pushProcessor(Activity activity, UmengPushCustomModel model) {
        if (model != null) {
            ConfirmDialogUtil.instance().showConfirmDialog(activity, model.getTitle(), model.getContent(),
                    "知道了", null, null, null);
        }
    }
}
