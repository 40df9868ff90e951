/*
 * Checks the login screen. loginWith builds the screen, fills in account and password, taps login
 * and settles so the request finishes. A right password starts the main action, finishes the
 * screen, stores the profile and auto-login, and records the account in the LoginAccDao history. A
 * wrong one shows a toast and stores no token. A remembered account prefills the form, back
 * finishes the screen, and the history keeps the six newest of seven entries.
 */
package dalralor.sysazo.seller.activity.account;

import dalralor.sysazo.seller.JobTestCase;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.database.bean.LoginAccBean;
import dalralor.sysazo.seller.database.dao.LoginAccDao;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in with account and password, remembered accounts, back leaves the app.
 */
public class LoginActivityTest extends JobTestCase {

    private LoginActivity loginWith(String account, String password) {
        // setup() runs create, start and resume, so the form's views exist before they are filled
        // in.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.tv_username)).setText(account);
        ((EditText) activity.findViewById(R.id.tv_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        // The login request completes only inside settle(); any state read before it would still
        // be unchanged.
        settle();
        return activity;
    }

    @Test
    public void loginOpensTheMainScreenAndRemembersTheAccount() throws Exception {
        // The account must exist on the backend before the form can log into it.
        registerAndLogin("13800000011", "secret1");
        LoginActivity activity = loginWith("13800000011", "secret1");

        Intent main = shadowOf(activity).getNextStartedActivity();
        // The main screen is started by an action string, not by class name.
        assertEquals("iyou.sysazo.seller.main", main.getAction());
        assertTrue(activity.isFinishing());
        assertEquals("13800000011", UserSharedValueUtils.getInstance().getUserInfo().getAccount());
        assertTrue(UserSharedValueUtils.getInstance().getAutoLoginStatus());
        LoginAccBean remembered = LoginAccDao.getInstance().getList().get(0);
        assertEquals("13800000011", remembered.getAccName());
        // The remembered entry keeps the password as it was typed.
        assertEquals("secret1", remembered.getAccPassWord());
    }

    @Test
    public void wrongPasswordIsRefusedAndStays() throws Exception {
        registerAndLogin("13800000012", "secret1");
        LoginActivity activity = loginWith("13800000012", "secret2");

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A refused login leaves no token behind.
        assertNull(UserSharedValueUtils.getInstance().getApiToken());
    }

    @Test
    public void lastAccountFillsTheFormAndBackLeaves() {
        // An entry stored before the screen opens is what fills the form.
        LoginAccDao.getInstance().add(new LoginAccBean(0, "13800000013", "secret3", "t", false));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals("13800000013", ((EditText) activity.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("secret3", ((EditText) activity.findViewById(R.id.tv_password)).getText().toString());
        assertFalse(activity.findViewById(R.id.auto_login_parent).isSelected());
        // Back is sent straight through onKeyDown, the path the screen uses for the back key.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyKeepsTheSixLatestAccounts() throws InterruptedException {
        for (int i = 1; i <= 7; i++) {
            LoginAccDao.getInstance().add(new LoginAccBean(0, "1380000010" + i, "pw", "t" + i, false));
            // The pause keeps the adds apart in time, which the newest-first order below relies
            // on.
            Thread.sleep(2);
        }
        List<LoginAccBean> history = LoginAccDao.getInstance().getList();
        // Seven adds leave six entries, from ...107 down to ...102, so the oldest, ...101, is
        // dropped.
        assertEquals(6, history.size());
        assertEquals("13800000107", history.get(0).getAccName());
        assertEquals("13800000102", history.get(5).getAccName());
    }
}
