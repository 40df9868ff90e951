package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.JobTestCase;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.RequestUtil;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.layout.FocusLayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the legacy generation's tests: a seller logged in as the old login leaves the app, and the
 * waits the old network layer needs (its callbacks deliver no earlier than their minimum delay, on the
 * main looper's clock).
 */
public abstract class LegacyTestCase extends JobTestCase {

    /** Registers and logs in through the stand-in: token and profile stored, system parameters loaded. */
    protected void seller(String mobile) throws Exception {
        UserSharedValueUtils.getInstance().saveLoginInfo(registerAndLogin(mobile, "secret1"), false);
        UserSharedValueUtils.getInstance().saveUserInfo(Request.getInstance().getApi().postUserAccInfo().execute().body());
        RequestUtil.getInstance().loadSysParams(null, null);
        settle();
    }

    /** The platform passes the seller's qualification; the app stores the new profile, as its next load does. */
    protected void pass(String mobile) throws Exception {
        backend.review(mobile, true, "");
        UserSharedValueUtils.getInstance().saveUserInfo(Request.getInstance().getApi().postUserAccInfo().execute().body());
    }

    /** Lets the requests finish and the main looper's clock run a second, so delayed answers arrive. */
    protected static void waitOld() {
        for (int step = 0; step < 10; step++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        settle();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type, new Intent()).setup().get();
        waitOld();
        return activity;
    }

    protected static void tap(View view) {
        view.performClick();
        waitOld();
    }

    protected static void type(Activity activity, int id, String text) {
        ((FocusLayout) activity.findViewById(id)).setEditText(text);
    }

    /** Whether a view under root shows the text. */
    protected static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The message of the latest dialog. */
    protected static String dialog() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dc_message)).getText().toString();
    }

    /** Taps a button (dc_positive, dc_negative) of the latest dialog. */
    protected static void answer(int button) {
        tap(ShadowDialog.getLatestDialog().findViewById(button));
    }

    /** The class name of the next activity the screen started. */
    protected static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
