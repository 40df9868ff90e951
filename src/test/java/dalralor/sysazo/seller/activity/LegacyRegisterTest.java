/*
 * Drives the old registration and password-reset screens. verify() is the shared first step. It
 * types a mobile, taps the code button and checks the sent-code dialog, then enters either the
 * code the backend issued or "0000". It returns the intent of the next screen, or null when the
 * code is rejected. Each test then builds that next screen from the returned intent and fills its
 * FocusLayout fields through enter().
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.layout.FocusLayout;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old register (SMS code, password, e-mail) and the old password reset.
 */
public class LegacyRegisterTest extends LegacyTestCase {

    /** The first step of both: the mobile, the code sent to it and the next step it starts. */
    private Intent verify(Class<? extends Activity> type, String mobile, boolean rightCode) {
        // start() already waits for the old layer, and type() sets the FocusLayout's text directly
        // without moving focus.
        Activity activity = start(type);
        type(activity, R.id.mobile, mobile);
        // The tappable code button is the text1 child inside the snsCode layout, not the layout
        // itself.
        tap(activity.findViewById(R.id.snsCode).findViewById(android.R.id.text1));
        assertEquals("短信验证码已发送至" + mobile + ",请注意查收", dialog());
        // smsCode(mobile) reads the code the backend issued for that number. The false branch
        // types "0000", which the wrong-code test expects to be rejected.
        type(activity, R.id.snsCode, rightCode ? smsCode(mobile) : "0000");
        tap(activity.findViewById(R.id.btn_next));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Types into the FocusLayout after the user moved into it, as its checks run when focus moves. */
    private static void enter(Activity activity, int id, String text) {
        EditText edit = ((FocusLayout) activity.findViewById(id)).getEdit();
        edit.requestFocus();
        edit.setText(text);
    }

    @Test
    public void registerThenOpenTheAccount() throws Exception {
        Intent next = verify(RegistMobileVerifyActivity.class, "13800000031", true);
        RegistSetPasswordActivity activity = Robolectric.buildActivity(RegistSetPasswordActivity.class, next).setup().get();
        enter(activity, R.id.password, "secret1");
        enter(activity, R.id.password_confirm, "secret1");
        enter(activity, R.id.mail, "wang@example.com");
        // The empty security answer takes focus away from the mail field, so the mail field's
        // focus-change check runs before register is tapped.
        enter(activity, R.id.security_answer, "");
        tap(activity.findViewById(R.id.btn_regist));
        // The first answer confirms the dialog shown after tapping register. The second dialog's
        // message is then checked and accepted, which opens AccountEnableActivity.
        answer(R.id.dc_positive);
        assertEquals("注册已成功，是否立刻前往提交审核资料？", dialog());
        answer(R.id.dc_positive);

        Intent opening = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountEnableActivity.class.getName(), opening.getComponent().getClassName());
        // FROM_REGISTER marks the opening as coming from registration. The default of -1 makes a
        // missing extra fail the check.
        assertEquals(AccountEnableActivity.FROM_REGISTER, opening.getIntExtra("from", -1));
        assertNotNull(UserSharedValueUtils.getInstance().getApiToken());
        assertEquals("13800000031", UserSharedValueUtils.getInstance().getUserInfo().getAccount());
        // Reads the profile back from the backend to prove the mail typed in the second step was
        // saved with the account.
        assertEquals("wang@example.com", Request.getInstance().getApi().postUserAccInfo().execute().body().getEmail());
    }

    @Test
    public void wrongCodeStaysAndShortPasswordCannotRegister() {
        // A wrong code starts nothing and shows the wrong-code dialog. verify then runs again with
        // the right code for the same mobile.
        assertNull(verify(RegistMobileVerifyActivity.class, "13800000032", false));
        assertEquals("验证码错误", dialog());

        Intent next = verify(RegistMobileVerifyActivity.class, "13800000032", true);
        RegistSetPasswordActivity activity = Robolectric.buildActivity(RegistSetPasswordActivity.class, next).setup().get();
        enter(activity, R.id.password, "abc");
        enter(activity, R.id.password_confirm, "abc");
        enter(activity, R.id.mail, "wang@example.com");
        enter(activity, R.id.security_answer, "");
        // A three-letter password with a matching confirmation still leaves the register button
        // disabled after every field's check has run.
        assertTrue(!activity.findViewById(R.id.btn_regist).isEnabled());
    }

    @Test
    public void resetThePasswordThenLogIn() throws Exception {
        registerAndLogin("13800000033", "secret1");
        // Reset runs verify on a registered mobile. The login at the end uses the new password to
        // prove the change reached the backend.
        Intent next = verify(ResetPasswordVerifyActivity.class, "13800000033", true);
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        enter(activity, R.id.password, "secret2");
        enter(activity, R.id.password_confirm, "secret2");
        tap(activity.findViewById(R.id.btn_regist));
        assertEquals("新密码设置成功，将返回登录页面", dialog());

        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.tv_username)).setText("13800000033");
        ((EditText) login.findViewById(R.id.tv_password)).setText("secret2");
        tap(login.findViewById(R.id.btn_login));
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void resetNeedsARegisteredMobile() {
        ResetPasswordVerifyActivity activity = start(ResetPasswordVerifyActivity.class);
        type(activity, R.id.mobile, "13800000034");
        tap(activity.findViewById(R.id.snsCode).findViewById(android.R.id.text1));
        assertEquals("该手机号未注册", dialog());
        // An unregistered mobile gets the not-registered dialog, and the backend holds no code for
        // it afterwards.
        assertNull(smsCode("13800000034"));
    }
}
