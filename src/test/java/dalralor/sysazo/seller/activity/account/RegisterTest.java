/*
 * Drives the registration screens through Robolectric. register confirms the protocol, builds the
 * mobile screen from the intent that confirm started, and asks for an SMS code. It then fills the
 * code and both passwords and presses next. Each test checks the next started activity, the latest
 * toast and the token kept by UserSharedValueUtils.
 */
package dalralor.sysazo.seller.activity.account;

import dalralor.sysazo.seller.JobTestCase;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.regist.AuthenticationSellerActivity;
import dalralor.sysazo.seller.activity.account.regist.RegistMobileVerifyActivity;
import dalralor.sysazo.seller.activity.account.regist.RegistProtocolActivity;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The protocol, then the mobile number with the SMS code the stand-in sends, the password,
 * automatic login and the seller qualification.
 */
public class RegisterTest extends JobTestCase {

    /**
     * A null code means the code actually sent to the mobile is read back with smsCode. confirm is
     * typed against the fixed first password "secret1".
     */
    private RegistMobileVerifyActivity register(String mobile, String code, String confirm) {
        RegistProtocolActivity protocol = Robolectric.buildActivity(RegistProtocolActivity.class).setup().get();
        protocol.findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(protocol).getNextStartedActivity();
        RegistMobileVerifyActivity activity = Robolectric.buildActivity(RegistMobileVerifyActivity.class, next).setup().get();

        ((EditText) activity.findViewById(R.id.vset_mobile)).setText(mobile);
        // The code is requested first and read only after settle, so smsCode looks it up after the
        // send has run.
        activity.findViewById(R.id.vset_send).performClick();
        settle();
        ((EditText) activity.findViewById(R.id.arm_se)).setText(code == null ? smsCode(mobile) : code);
        ((EditText) activity.findViewById(R.id.input_password)).setText("secret1");
        ((EditText) activity.findViewById(R.id.confirm_password)).setText(confirm);
        activity.findViewById(R.id.btn_next).performClick();
        // settle after next runs before the tests read the toast, the started activity and the
        // stored token.
        settle();
        return activity;
    }

    @Test
    public void registeringLogsInAndOpensTheQualification() {
        RegistMobileVerifyActivity activity = register("13800000021", null, "secret1");

        assertEquals(AuthenticationSellerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A stored token and account show that registering also logged the user in.
        assertNotNull(UserSharedValueUtils.getInstance().getApiToken());
        assertEquals("13800000021", UserSharedValueUtils.getInstance().getUserInfo().getAccount());
    }

    @Test
    public void wrongCodeIsRefused() {
        RegistMobileVerifyActivity activity = register("13800000022", "0000", "secret1");

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // On a wrong code nothing starts and no token is stored, so the refusal stops the flow
        // before any login.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(UserSharedValueUtils.getInstance().getApiToken());
    }

    @Test
    public void mistypedConfirmationIsRefused() {
        RegistMobileVerifyActivity activity = register("13800000023", null, "secret2");

        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The mismatch is refused the same way: a toast, no next screen and no token.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(UserSharedValueUtils.getInstance().getApiToken());
    }
}
