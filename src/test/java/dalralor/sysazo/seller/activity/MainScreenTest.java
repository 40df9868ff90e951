/*
 * Tests NewMainActivity and the routes into it. These include the launcher's action intent, tab
 * gating by the seller's review state and the init-page extra. They also include MainTagUtils and
 * the pending ticket id read on resume, the exit after repeated back presses, and the three
 * launcher shortcuts that need a stored login. main() drives the lifecycle by hand up to resume,
 * and page() reads the pager's current item to tell which tab is shown. back() replays a back
 * press so that both the screen's key-down and key-up handling run.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.account.AccountTestCase;
import dalralor.sysazo.seller.activity.account.LoginActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.ProcurementTicketDetailActivity;
import dalralor.sysazo.seller.activity.shortcups.ShortCupOneActivity;
import dalralor.sysazo.seller.activity.shortcups.ShortCupThreeActivity;
import dalralor.sysazo.seller.activity.shortcups.ShortCupTwoActivity;
import dalralor.sysazo.seller.activity.today.LiveEventsActivity;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.view.NoScrollViewPager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: the launch's route to it, its tabs gated by the account state, init_page,
 * the main tags, the ticket link and back twice to exit; the launcher shortcuts.
 */
public class MainScreenTest extends AccountTestCase {

    /**
     * The action that the launcher and the shortcuts put on the intent that opens the main screen.
     */
    static final String MAIN = "iyou.sysazo.seller.main";

    /**
     * The main screen as its action opens it. It is left undrawn, so its pager makes no pages:
     * the tabs belong to their own jobs (the user tab's tests add it themselves).
     */
    public static ActivityController<NewMainActivity> main(Intent intent) {
        // The component is set explicitly so Robolectric can build NewMainActivity from an
        // action-only intent. create, start, postCreate and resume are called one by one, leaving
        // out the visible step that setup() adds.
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class,
                intent.setClassName(RuntimeEnvironment.getApplication(), NewMainActivity.class.getName()))
                .create().start().postCreate(null).resume();
        settle();
        return main;
    }

    private static int page(Activity main) {
        return ((NoScrollViewPager) main.findViewById(R.id.anm_vp)).getCurrentItem();
    }

    /** Taps the tab button; the page shown after. */
    private static int tapTab(Activity main, int tab) {
        tap(main, tab);
        return page(main);
    }

    /** A press of back; the key-up follows as the platform sends it, tracked when the key-down asked. */
    private static boolean back(Activity main) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, down);
        if ((down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
            // changeFlags returns a copy of the up event with FLAG_TRACKING set. When the key-down
            // did not start tracking, only onKeyDown runs for this press.
            main.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent.changeFlags(new KeyEvent(KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_BACK), KeyEvent.FLAG_TRACKING));
        }
        settle();
        // Returns whether this press finished the activity, so a test can count the presses needed
        // to exit.
        return main.isFinishing();
    }

    @Test
    public void launchWithAStoredLoginOpensTheMainScreenOnTheUsersDatabase() throws Exception {
        // Clears the debuggable flag so the launcher skips the environment picker and routes on
        // the stored token.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        qualifiedSeller("13800000101", "1");
        // Re-saves the token that qualifiedSeller stored, this time with auto-login true, so the
        // launcher uses it.
        UserSharedValueUtils.getInstance().saveLoginInfo(UserSharedValueUtils.getInstance().getApiToken(), true);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle();

        Intent route = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MAIN, route.getAction());
        // Resolving the action through the package manager proves that the manifest maps MAIN to
        // NewMainActivity.
        assertEquals(NewMainActivity.class.getName(), launcher.getPackageManager()
                .resolveActivity(route, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        NewMainActivity main = main(route).get();
        String db = UserSharedValueUtils.getInstance().getUserInfo().getEncryptMid();
        // The per-user database is named after the encrypted member id and must exist once the
        // main screen has been created.
        assertTrue(main.getDatabasePath(db).exists());
        assertEquals(0, page(main));
        assertTrue(((RadioButton) main.findViewById(R.id.anm_hrb_home)).isChecked());
    }

    @Test
    public void tabsOpenForAPassedSellerAndARefusedOneIsAskedToCorrect() throws Exception {
        qualifiedSeller("13800000102", "1");
        NewMainActivity main = main(new Intent(MAIN)).get();
        // For a passed seller the tabs map in order to pages 1, 2 and 3.
        assertEquals(1, tapTab(main, R.id.anm_hrb_addtck));
        assertEquals(2, tapTab(main, R.id.anm_hrb_tck));
        assertEquals(3, tapTab(main, R.id.anm_hrb_order));

        backend.review("13800000102", false, "照片不清晰");
        refreshProfile();
        // After a refused review and a refreshed profile, the add-ticket and order tabs stay on
        // page 0 and home stays checked. The add-ticket tap shows the refusal with the reason that
        // was given to review(), while the user tab still opens page 4.
        assertEquals(0, tapTab(main, R.id.anm_hrb_home));
        assertEquals(0, tapTab(main, R.id.anm_hrb_addtck));
        assertEquals("您的资料审核未通过\n拒绝原因：照片不清晰\n是否再次提交",
                message());
        assertTrue(((RadioButton) main.findViewById(R.id.anm_hrb_home)).isChecked());
        assertEquals(0, tapTab(main, R.id.anm_hrb_order));
        assertEquals(4, tapTab(main, R.id.anm_hrb_user));
    }

    @Test
    public void initPageTagsAndTheTicketLinkChooseWhereTheScreenGoes() throws Exception {
        qualifiedSeller("13800000103", "1");
        // INIT_PAGE 3 makes the screen open directly on page 3.
        ActivityController<NewMainActivity> main = main(new Intent(MAIN).putExtra(NewMainActivity.INTENT_KEY_INIT_PAGE, 3));
        assertEquals(3, page(main.get()));

        Activity other = Robolectric.buildActivity(LoginActivity.class).get();
        MainTagUtils.getInstance().toMain(other, 2);
        assertEquals(NewMainActivity.class.getName(), next(other));
        SellerApplication.instance().setIntentId("T9");
        // The running screen shows the tab picked through toMain, and opens the pending ticket
        // link, only after a pause and resume, so both are read on resume.
        main.pause().resume();
        settle();
        assertEquals(2, page(main.get()));
        Intent link = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ProcurementTicketDetailActivity.class.getName(), link.getComponent().getClassName());
        // The extra's key is not fixed here: the first key in the bundle must hold "T9". The
        // application's intent id is then expected to be reset to an empty string.
        assertEquals("T9", link.getExtras().getString(link.getExtras().keySet().iterator().next()));
        assertEquals("", SellerApplication.instance().getIntentId());
    }

    @Test
    public void backGoesHomeThenExitsOnTheSecondPress() throws Exception {
        qualifiedSeller("13800000104", "1");
        NewMainActivity main = main(new Intent(MAIN).putExtra(NewMainActivity.INTENT_KEY_INIT_PAGE, 4)).get();
        // Starting on page 4, the first back returns to page 0, the second shows the press-again
        // toast, and only the third finishes.
        assertFalse(back(main));
        assertEquals(0, page(main));
        assertFalse(back(main));
        assertEquals("请再按一次退出应用", toast());
        assertTrue(back(main));
    }

    @Test
    public void shortcutsNeedALogin() throws Exception {
        // With no login, the shortcut finishes at once with a toast and starts nothing.
        assertTrue(Robolectric.buildActivity(ShortCupOneActivity.class).setup().get().isFinishing());
        assertEquals("请先登录", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // After signUp, each shortcut forwards. One goes to the main action with page 1, two with
        // page 3, and three to LiveEventsActivity, and the first two finish.
        signUp("13800000105");
        Activity one = Robolectric.buildActivity(ShortCupOneActivity.class).setup().get();
        Intent tab = shadowOf(one).getNextStartedActivity();
        assertEquals(MAIN, tab.getAction());
        assertEquals(1, tab.getIntExtra(NewMainActivity.INTENT_KEY_INIT_PAGE, -1));
        Activity two = Robolectric.buildActivity(ShortCupTwoActivity.class).setup().get();
        assertEquals(3, shadowOf(two).getNextStartedActivity().getIntExtra(NewMainActivity.INTENT_KEY_INIT_PAGE, -1));
        assertEquals(LiveEventsActivity.class.getName(), next(Robolectric.buildActivity(ShortCupThreeActivity.class).setup().get()));
        assertTrue(one.isFinishing() && two.isFinishing());
    }
}
