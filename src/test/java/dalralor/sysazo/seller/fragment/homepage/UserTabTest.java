/*
 * Robolectric tests drive the seller app's user tab on a main screen and check its profile rows,
 * nickname editing, account routing by account type, invite QR dialog, mobile-binding popup,
 * logout and server switch. userTab builds the tab and stores the activity and the tab's root view
 * in fields that text and tap read, so each test calls it first and again whenever account state
 * changes and the tab must reload. Accounts come from base-class helpers, and the assertions read
 * views, started intents, dialogs, popups and toasts.
 */
package dalralor.sysazo.seller.fragment.homepage;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.AboutActivity;
import dalralor.sysazo.seller.activity.MainScreenTest;
import dalralor.sysazo.seller.activity.NewMainActivity;
import dalralor.sysazo.seller.activity.SellerInfoActivity;
import dalralor.sysazo.seller.activity.account.AccountTestCase;
import dalralor.sysazo.seller.activity.account.EditNickNameActivity;
import dalralor.sysazo.seller.activity.account.LoginActivity;
import dalralor.sysazo.seller.activity.account.revice.PerfectCompamyInfoActivity;
import dalralor.sysazo.seller.activity.account.revice.ReviseActivity;
import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.layout.item.LogoItemLayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user tab: profile and level, nickname, account routing (with the company-type keys),
 * invite QR, binding another mobile, logout and the debug server switch.
 */
public class UserTabTest extends AccountTestCase {

    /**
     * Both fields are replaced on every userTab call; text and tap dereference tab, so calling
     * them before userTab throws a NullPointerException.
     */
    private NewMainActivity main;
    private View tab;

    /** The user tab as the main screen's pager makes it, on a main screen opened by its action. */
    private void userTab() {
        main = MainScreenTest.main(new Intent("iyou.sysazo.seller.main")).get();
        // commitNow attaches the fragment synchronously, so its view exists by the time the
        // fragment list is read below.
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FragmentFactory.getHPTabInstanceByIndex(NewMainActivity.TAB_USER_POS)).commitNow();
        settle();
        // Takes the first fragment the manager lists as the tab just added.
        tab = main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /**
     * Rows built as LogoItemLayout expose their value through getTips; any other id must be a
     * TextView, or the cast fails.
     */
    private String text(int id) {
        View view = tab.findViewById(id);
        return view instanceof LogoItemLayout ? ((LogoItemLayout) view).getTips() : ((TextView) view).getText().toString();
    }

    /**
     * Callers compare the returned value with an activity class name, or with null when the click
     * only shows a dialog or popup.
     */
    private String tap(int id) {
        tab.findViewById(id).performClick();
        settle();
        return next(main);
    }

    @Test
    public void profileShowsAndTheNicknameIsChanged() throws Exception {
        // The second argument selects the account type; the routing test uses "1" and "2" to reach
        // different account-row behaviour.
        qualifiedSeller("13800000201", "1");
        userTab();
        assertEquals("设置昵称", text(R.id.au_tv1));
        assertEquals("再获得5个好评即可升级为铜牌卖家", text(R.id.tv_level_desc));
        assertEquals("13800000201", text(R.id.au_lil7));
        assertEquals("YQ100001", text(R.id.au_lil4));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.au_iv4).getVisibility());
        assertEquals(SellerInfoActivity.class.getName(), tap(R.id.au_lil1));
        assertEquals(AboutActivity.class.getName(), tap(R.id.au_lil5));

        tab.findViewById(R.id.au_tv1).performClick();
        // The editor is started for a result, so the intent is kept for receiveResult below to
        // match.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        EditNickNameActivity screen = open(EditNickNameActivity.class, edit);
        type(screen, R.id.cet_nickname, "王");
        // A single-character name leaves the save button disabled.
        assertFalse(screen.findViewById(R.id.tv_btn).isEnabled());
        type(screen, R.id.cet_nickname, "小王票务");
        screen.findViewById(R.id.tv_btn).performClick();
        settle();
        assertTrue(screen.isFinishing());
        // Robolectric does not return results between activities on its own, so RESULT_OK is
        // handed back by hand before the label is checked.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
        settle();
        assertEquals("小王票务", text(R.id.au_tv1));
    }

    @Test
    public void theNicknameOpensBeforeTheProfileHasArrived() throws Exception {
        qualifiedSeller("13800000209", "1");
        main = MainScreenTest.main(new Intent("iyou.sysazo.seller.main")).get();
        Fragment user = FragmentFactory.getHPTabInstanceByIndex(NewMainActivity.TAB_USER_POS);
        // Unlike userTab, nothing settles here, so the click happens while the profile request is
        // still unanswered.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, user).commitNow();
        // tapped at once: the tab's profile request has not answered yet
        user.getView().findViewById(R.id.au_tv1).performClick();
        assertEquals(EditNickNameActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void nicknameRulesAndATakenNameAreShown() throws Exception {
        // The first account claims the name, then a second account signs up and tries the same
        // one.
        signUp("13800000202");
        api().postEditNickName("票务小李").execute();
        signUp("13800000203");
        EditNickNameActivity screen = open(EditNickNameActivity.class, new Intent().putExtra("intent_key_data", ""));
        EditText name = (EditText) screen.findViewById(R.id.cet_nickname);
        // The field filters its input: symbols are dropped ("ab!c@d" becomes "abcd") and seven
        // characters are cut to the first five.
        name.setText("ab!c@d");
        assertEquals("abcd", name.getText().toString());
        name.setText("一二三四五六七");
        assertEquals("一二三四五", name.getText().toString());
        name.setText("票务小李");
        screen.findViewById(R.id.tv_btn).performClick();
        settle();
        assertEquals("*该昵称已被使用", ((TextView) screen.findViewById(R.id.tv_error_prompt)).getText().toString());
        // A rejected name shows the error line and keeps the editor open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void accountRowRoutesByStateAndCompanyDetails() throws Exception {
        qualifiedSeller("13800000204", "1");
        userTab();
        assertEquals(ReviseActivity.class.getName(), tap(R.id.au_acc));
        ReviseActivity details = open(ReviseActivity.class, route(from -> IntentAction.toReviseActivity(from, ReviseActivity.REVISE_TYPE_EDIT)));
        details.findViewById(R.id.tv_transfer_to_business_account).performClick();
        Intent turn = shadowOf(details).getNextStartedActivity();
        assertEquals(ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY, turn.getIntExtra(ReviseActivity.INTENT_KEY_REVISE_TYPE, 0));

        // A second seller with type "2" gets the supplement-info prompt that the first seller did
        // not check.
        qualifiedSeller("13800000205", "2");
        userTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_supplement_info).getVisibility());
        assertEquals(PerfectCompamyInfoActivity.class.getName(), tap(R.id.tv_supplement_info));
        ParamMap company = new ParamMap();
        company.put("companyName", "某某演出有限公司");
        company.put("businessPermitsId", "YC2024001");
        company.put("imageUrl", "a.jpg");
        api().postCompanyNewInfoUpdate(company).execute();
        ((HPUserFragment) main.getSupportFragmentManager().getFragments().get(0)).postUserAccInfo();
        settle();
        assertEquals(View.GONE, tab.findViewById(R.id.tv_supplement_info).getVisibility());
        // While company details await review the account row starts no activity; it shows the
        // pending-review message checked next.
        assertNull(tap(R.id.au_acc));
        assertEquals("您已提交审核资料，请等待审核，通过审核即可进行卖票。", message());
        backend.reviewCompanyInfo("13800000205", true);
        // After approval the tab is rebuilt so it loads the reviewed account state.
        userTab();
        assertEquals(ReviseActivity.class.getName(), tap(R.id.au_acc));
    }

    @Test
    public void inviteCodeShowsAsQrAndAnotherMobileIsBound() throws Exception {
        qualifiedSeller("13800000206", "1");
        userTab();
        // The invite row opens a dialog holding the code and a QR bitmap rather than a new screen.
        tap(R.id.au_lil4);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("YQ100001", ((TextView) qr.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap());

        tap(R.id.au_lil7);
        View bind = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("13800000206", ((TextView) bind.findViewById(R.id.currentMobile)).getText().toString());
        bind.findViewById(R.id.sendCode).performClick();
        // The send request completes asynchronously, so the test polls for the confirmation toast.
        until(() -> "短信验证码已发送".equals(toast()));
        input(bind, R.id.smsCode, smsCode("13800000206"));
        bind.findViewById(R.id.submit).performClick();
        until(() -> bind.findViewById(R.id.step2).getVisibility() == View.VISIBLE);
        input(bind, R.id.newMobile, "13900000206");
        // Clears the first toast; otherwise the next wait would pass at once on the old text.
        ShadowToast.reset();
        bind.findViewById(R.id.sendNewCode).performClick();
        until(() -> "短信验证码已发送".equals(toast()));
        input(bind, R.id.newSmsCode, smsCode("13900000206"));
        bind.findViewById(R.id.submit).performClick();
        // Binding finishes when the tab's mobile row shows the new number; the server-side profile
        // is then checked as well.
        until(() -> text(R.id.au_lil7).equals("13900000206"));
        assertEquals("13900000206", refreshProfile().getMobile());
    }

    /** Waits for the popup's requests, which go through the old network layer (its own client, delayed posts). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 rounds; each settles, moves the main looper clock 20 ms and sleeps 10
        // ms in real time, about 10 s of looper time and at least 5 s of wall time before giving
        // up.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives background threads time to answer, which advancing the looper
            // clock alone does not.
            Thread.sleep(10);
        }
        // Fails the test if the condition is still false after all rounds.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Popup fields are wrapper views; the editable text is the inner child with id
     * android.R.id.edit.
     */
    private static void input(View popup, int id, String text) {
        ((EditText) popup.findViewById(id).findViewById(android.R.id.edit)).setText(text);
    }

    @Test
    public void logoutAndTheDebugServerSwitchEndTheSession() throws Exception {
        signUp("13800000207");
        userTab();
        // Logout asks for confirmation first; in this dialog the view with id dc_negative is the
        // one that confirms.
        tap(R.id.au_lil6);
        assertEquals("确定退出登录", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.dc_negative).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TASK, tested as a bit in the flag
        // mask.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(UserSharedValueUtils.getInstance().getApiToken());
        assertTrue(main.isFinishing());

        signUp("13800000208");
        userTab();
        // The same row shows the backend's base URL, and a long press opens the server list.
        assertEquals(backend.baseUrl(), text(R.id.au_lil6));
        tab.findViewById(R.id.au_lil6).performLongClick();
        // Picking list item 3 sets environment 3, as the next assertion checks.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dsbl_list)).performItemClick(3);
        settle();
        assertEquals(3, AppNetworkEnvironment.getInstance().getAppEnvironment());
        // Puts the environment back to 0 so later tests do not run against the switched server.
        AppNetworkEnvironment.getInstance().setAppEnvironment(0);
        // Switching servers also ends the session: the next screen is login and the stored token
        // is gone.
        assertEquals(LoginActivity.class.getName(), next(main));
        assertNull(UserSharedValueUtils.getInstance().getApiToken());
    }
}
