package dalralor.sysazo.seller.activity.legacy;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.AccountTestCase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the legacy screens' tests: a qualified seller, and the screen actions they
 * share. Each screen opens the next for a result; next() starts it, back() hands its result down.
 */
public abstract class LegacyTestCase extends AccountTestCase {

    /** The wallet's available balance, as the wallet's info (interface 307) answers it. */
    protected static double available() throws Exception {
        return Double.parseDouble(api().postWalletInfo("0").execute().body().getAccount().getAvailable());
    }

    /** Runs the main looper's delayed work for the time given, then settles. */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Starts the activity the screen asked for last, as the device does. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The finished screen's result reaches the one that opened it. */
    protected static void back(Activity from, Activity to) {
        // The started activities are the whole app's: the next one is the request only when it is from's.
        Intent intent = new Intent(to, from.getClass());
        if (shadowOf(to).peekNextStartedActivityForResult() != null
                && intent.getComponent().equals(shadowOf(to).peekNextStartedActivityForResult().intent.getComponent())) {
            intent = shadowOf(to).getNextStartedActivityForResult().intent;
        }
        shadowOf(to).receiveResult(intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** Types into the EditText, or the first one inside the view (as the host's type does). */
    protected static void type(View view, String text) {
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
            return;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof EditText || child instanceof ViewGroup && holdsEditText(child)) {
                type(child, text);
                return;
            }
        }
    }

    private static boolean holdsEditText(View view) {
        ArrayList<View> all = new ArrayList<>();
        view.addTouchables(all);
        for (View v : all) {
            if (v instanceof EditText) {
                return true;
            }
        }
        return view instanceof EditText;
    }

    /** The texts of the latest dialog, one a line, or null when none is showing. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        ArrayList<View> views = new ArrayList<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                text.append(((TextView) view).getText()).append('\n');
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return text.toString();
    }
}
