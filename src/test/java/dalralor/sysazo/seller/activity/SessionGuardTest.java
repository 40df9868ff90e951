/*
 * Checks how the request layer handles a refused login and an unreachable server, and how a screen
 * opens links. profileFailure sends the profile request through the app's Request wrapper and
 * returns whatever failure its callback received. A 909 answer shows up as a dialog on the next
 * screen built, and its positive button starts login in a cleared task, finishes the screen and
 * wipes the token and the verify-failed mark. A network failure leaves that mark empty.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.JobTestCase;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.LoginActivity;
import dalralor.sysazo.seller.activity.account.regist.AuthenticationSellerActivity;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A request the server refuses for the login (909) leaves a mark that the next screen turns
 * into a dialog whose only outcome is logging out; links open the web screen.
 */
public class SessionGuardTest extends JobTestCase {

    private FlowException profileFailure() {
        // A one-slot array lets the anonymous callback set a value that the enclosing method can
        // read; it stays null if onFailure never runs.
        final FlowException[] failure = new FlowException[1];
        Request.getInstance().request(120, Request.getInstance().getApi().postUserAccInfo(), new LoadingCallback<UserAccInfo>() {
            @Override
            public void onSuccess(UserAccInfo response) {
            }

            @Override
            public void onFailure(FlowException t) {
                failure[0] = t;
            }
        });
        // The callback fires only once settle() runs the pending work, so the slot is read after
        // it.
        settle();
        return failure[0];
    }

    @Test
    public void refusedLoginShowsTheDialogThatLogsOut() {
        // The backend does not know the token "stale", so it refuses the profile request with code
        // 909.
        UserSharedValueUtils.getInstance().saveLoginInfo("stale", true);
        assertEquals(909, profileFailure().getCode());

        AuthenticationSellerActivity activity = Robolectric.buildActivity(AuthenticationSellerActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(R.id.dc_message)).getText().toString());
        // The positive button is the dialog's way out; it must start login and clear the stored
        // session.
        dialog.findViewById(R.id.dc_positive).performClick();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes login replace the whole back stack instead of sitting on
        // top of the signed-out screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
        assertNull(UserSharedValueUtils.getInstance().getApiToken());
        assertEquals("", MainTagUtils.getInstance().getVerifyFailed());
    }

    @Test
    public void unreachableServerIsATransportFailure() {
        // With the backend stopped, the request fails before any server answer, so the error type
        // is the network one.
        backend.stop();
        FlowException failure = profileFailure();
        assertEquals(FlowException.ERR_TP_NETWORK, failure.getErrTp());
        assertEquals("", MainTagUtils.getInstance().getVerifyFailed());
    }

    @Test
    public void linksOpenTheWebScreen() {
        AuthenticationSellerActivity activity = Robolectric.buildActivity(AuthenticationSellerActivity.class).setup().get();
        // openUrl passes the address to WebJSActivity in the WEBJS_URL_KEY extra.
        activity.openUrl("http://m.seller.example/help.html", "帮助");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebJSActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.seller.example/help.html", web.getStringExtra(WebJSActivity.WEBJS_URL_KEY));
    }
}
