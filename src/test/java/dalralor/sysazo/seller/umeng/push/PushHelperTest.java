/*
 * Tests how a custom push message, delivered through PushAgent once PushHelper is enabled, is
 * shown. The message JSON is kept under the "pushData" preference until a screen that handles
 * pushes is set up. That screen shows it in a dialog with the title and content, then clears the
 * preference. A payload that is not a JSON object gives no dialog and leaves nothing stored.
 */
package dalralor.sysazo.seller.umeng.push;

import dalralor.sysazo.seller.JobTestCase;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.LoginActivity;
import dalralor.sysazo.seller.activity.account.reset.ResetPasswordActivity;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Push switched on as the main screen does; a custom message is kept until a screen that
 * handles pushes resumes, which shows it.
 */
public class PushHelperTest extends JobTestCase {

    /**
     * A JSON object with the title and content fields that the dialog shows.
     */
    private static final String PUSH = "{\"title\":\"系统通知\",\"content\":\"今晚0点至2点系统维护\"}";

    @Test
    public void aPushIsShownByTheNextScreenThatHandlesPushes() {
        Context app = RuntimeEnvironment.getApplication();
        if (!PushHelper.getInstance(app).isEnabled()) {
            PushHelper.getInstance(app).enable();
        }
        assertTrue(PushAgent.getInstance(app).deliver(app, PUSH));

        // The login screen leaves it to the next screen.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Setting up the login screen leaves the message stored, untouched.
        assertEquals(PUSH, ShareValueUtils.getString(app, "pushData", null));

        Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("系统通知", ((TextView) dialog.findViewById(R.id.dc_title)).getText().toString());
        assertEquals("今晚0点至2点系统维护", ((TextView) dialog.findViewById(R.id.dc_message)).getText().toString());
        // Showing the dialog removes the stored message, so it is not shown a second time.
        assertNull(ShareValueUtils.getString(app, "pushData", null));
    }

    @Test
    public void anUnreadablePushIsDropped() {
        Context app = RuntimeEnvironment.getApplication();
        PushHelper.getInstance(app).enable();
        // A JSON array instead of an object, without title or content.
        PushAgent.getInstance(app).deliver(app, "[\"no message\"]");
        Robolectric.buildActivity(ResetPasswordActivity.class).setup();
        // Neither a dialog nor a stored message is left by the unreadable payload.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShareValueUtils.getString(app, "pushData", null));
    }
}
