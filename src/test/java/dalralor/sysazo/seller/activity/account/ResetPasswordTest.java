/*
 * Drives the forgotten-password flow through Robolectric. The verify screen requests an SMS code,
 * and the code is read back with smsCode. The reset screen is then built from the intent that
 * verify started. The result is checked by logging in directly through the API with the old and
 * the new password. A second test builds the reset screen by hand to check the confirmation rule
 * alone.
 */
package dalralor.sysazo.seller.activity.account;

import dalralor.sysazo.seller.JobTestCase;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.reset.ResetPasswordActivity;
import dalralor.sysazo.seller.activity.account.reset.ResetPasswordVerifyActivity;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.utils.SHA1Tool;

import android.content.Intent;
import android.widget.EditText;

import com.sysazo.tools.secret.AESCrypt;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SMS code for a forgotten password is checked, then the new password replaces the old.
 */
public class ResetPasswordTest extends JobTestCase {

    /**
     * Calls the login API the way the app's login sends it: account plus the SHA-1 of the password
     * as JSON, encrypted with AESCrypt. It returns only the response code, "200" or "400" in the
     * test below.
     */
    private String loginAnswer(String mobile, String password) throws Exception {
        JSONObject login = new JSONObject().put("account", mobile).put("password", SHA1Tool.sha1(password));
        return Request.getInstance().getApi().login(new AESCrypt().encrypt(login.toString())).execute().body().getRspCd();
    }

    @Test
    public void newPasswordReplacesTheOld() throws Exception {
        // registerAndLogin gives the mobile an existing password, "secret1", for the reset to
        // replace.
        registerAndLogin("13800000031", "secret1");
        ResetPasswordVerifyActivity verify = Robolectric.buildActivity(ResetPasswordVerifyActivity.class).setup().get();
        ((EditText) verify.findViewById(R.id.vset_mobile)).setText("13800000031");
        verify.findViewById(R.id.vset_send).performClick();
        // settle runs between the send and reading the code back with smsCode.
        settle();
        ((EditText) verify.findViewById(R.id.arpv_v2)).setText(smsCode("13800000031"));
        verify.findViewById(R.id.btn_next).performClick();
        settle();

        // The reset screen is built from the intent the verify step started, so it gets whatever
        // extras that step put on it.
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.arp_v1)).setText("secret9");
        ((EditText) reset.findViewById(R.id.arp_v2)).setText("secret9");
        reset.findViewById(R.id.btn_next).performClick();
        settle();

        assertEquals("您的密码已成功找回，请使用新密码登录", ShadowToast.getTextOfLatestToast());
        // After the success toast, the reset screen finishes by itself.
        assertTrue(reset.isFinishing());
        // The new password logs in and the old one is refused, which proves the reset replaced the
        // old password rather than adding a second one.
        assertEquals("200", loginAnswer("13800000031", "secret9"));
        assertEquals("400", loginAnswer("13800000031", "secret1"));
    }

    @Test
    public void mismatchedConfirmationSendsNothing() {
        // The screen is built directly with mobile, snsCode and sn extras, skipping the verify
        // step.
        Intent intent = new Intent().putExtra("mobile", "13800000032").putExtra("snsCode", "1").putExtra("sn", "1");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.arp_v1)).setText("secret9");
        ((EditText) reset.findViewById(R.id.arp_v2)).setText("secret8");
        reset.findViewById(R.id.btn_next).performClick();
        settle();

        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the mismatch toast, so the two passwords can be typed again.
        assertTrue(!reset.isFinishing());
    }
}
