/*
 * Checks the old LoginActivity end to end on the legacy network layer. A registered account logs
 * in, opens the old MainActivity and starts MPushService, and its account lands in the stored
 * profile and at the head of the history. A wrong password or an empty field keeps the screen
 * open. login() fills both fields and taps through LegacyTestCase.tap, which waits out the old
 * layer's delayed callbacks before anything is asserted.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.service.MPushService;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old login (activity.LoginActivity) on the old network layer, to the old main screen.
 */
public class LegacyLoginTest extends LegacyTestCase {

    private LoginActivity login(String account, String password) {
        LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.tv_username)).setText(account);
        ((EditText) activity.findViewById(R.id.tv_password)).setText(password);
        tap(activity.findViewById(R.id.btn_login));
        return activity;
    }

    @Test
    public void loginOpensTheOldMainScreen() throws Exception {
        registerAndLogin("13800000021", "secret1");
        LoginActivity activity = login("13800000021", "secret1");

        assertEquals(MainActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
        assertEquals(MPushService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("13800000021", UserSharedValueUtils.getInstance().getUserInfo().getAccount());
        // The stored account state right after this login is expected to be "0".
        assertEquals("0", UserSharedValueUtils.getInstance().getUserInfo().getAccSt());
        assertEquals("13800000021", SellerApplication.instance().getHistoryAccount()[0]);
    }

    @Test
    public void wrongPasswordOrEmptyFieldsStay() throws Exception {
        registerAndLogin("13800000022", "secret1");
        LoginActivity activity = login("13800000022", "secret2");
        // A wrong password shows the error dialog, leaves the screen open and stores no token.
        assertEquals("账号或密码错误", dialog());
        assertFalse(activity.isFinishing());
        assertNull(UserSharedValueUtils.getInstance().getApiToken());

        activity = login("13800000022", "");
        // An empty password is caught on the field itself with an error text, and no activity is
        // started.
        assertTrue(((EditText) activity.findViewById(R.id.tv_password)).getError().toString().startsWith("请填写密码"));
        assertNull(next(activity));
    }
}
