/*
 * Drives LauncherActivity under Robolectric through each launch route. The routes are the
 * debug-build environment picker, a stored token that leads to the main action or back to login, a
 * failed system-parameter load with its retry dialog, and an update offer that starts
 * UpdateService. Each test builds the activity through launch(), which settles before the
 * assertions read the started intent, the stored preferences or the latest dialog. The routing
 * tests first clear FLAG_DEBUGGABLE with releaseBuild(), because in the default debug build the
 * picker dialog comes up first. The last test drives UpdateService on its own and polls its
 * notification until the download reports done.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.JobTestCase;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.LoginActivity;
import dalralor.sysazo.seller.database.bean.LoginAccBean;
import dalralor.sysazo.seller.database.dao.LoginAccDao;
import dalralor.sysazo.seller.service.UpdateService;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.net.core.XSQNetService;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch screen binds the IM server, loads the system parameters, checks for an update
 * and routes to login or to the main screen.
 */
public class LauncherActivityTest extends JobTestCase {

    /**
     * Builds and fully sets up the activity, then settles so the requests it sends at start have
     * answered. Callers read the started intent and the preferences right after this returns, so
     * settle() has to come first.
     */
    private ActivityController<LauncherActivity> launch() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        settle();
        return controller;
    }

    /**
     * Clears the debuggable bit in place on the shared application's info so the launcher takes
     * the release path. It must run before launch(), because the launcher reads the flag while it
     * is being set up.
     */
    private void releaseBuild() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void debugBuildPicksTheEnvironmentThenRoutesToLogin() {
        LauncherActivity activity = launch().get();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ListView list = (ListView) picker.findViewById(R.id.dsbl_list);
        // Clicking position 2 of the picker's list picks the environment whose server URL is
        // asserted below. The settle() after it lets the parameter load and the launch report
        // finish before the routing is checked.
        shadowOf(list).performItemClick(2);
        settle();

        assertEquals("http://10.1.1.104:9251/services/im", XSQNetService.getInstance().getServerUrl());
        assertTrue(SysParamsSharedUtils.getInstance().isExistence());
        // The backend counts launch reports, and exactly one is expected from this single pick.
        assertEquals(1, backend.launches());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dismissingThePickerFinishes() {
        LauncherActivity activity = launch().get();
        // Cancelling instead of picking leaves no environment chosen, and the launcher is expected
        // to finish.
        ShadowDialog.getLatestDialog().cancel();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedTokenFetchesTheProfileAndOpensTheMainScreen() throws Exception {
        releaseBuild();
        // registerAndLogin returns a valid session token. Saving it with auto-login set to true is
        // what sends the launcher to fetch the profile instead of routing to login.
        UserSharedValueUtils.getInstance().saveLoginInfo(registerAndLogin("13800000001", "secret1"), true);
        LauncherActivity activity = launch().get();

        Intent main = shadowOf(activity).getNextStartedActivity();
        // The main screen is matched here by its action only; MainScreenTest resolves that action
        // to NewMainActivity.
        assertEquals("iyou.sysazo.seller.main", main.getAction());
        assertEquals("13800000001", UserSharedValueUtils.getInstance().getUserInfo().getAccount());
        // The encrypted member id comes from the fetched profile; MainScreenTest uses it as the
        // name of the per-user database.
        assertNotNull(UserSharedValueUtils.getInstance().getUserInfo().getEncryptMid());
    }

    @Test
    public void rejectedTokenIsForgottenAndLoginShows() {
        releaseBuild();
        // The backend does not accept this token. After the failed check the stored API token must
        // be null rather than kept for the next launch.
        UserSharedValueUtils.getInstance().saveLoginInfo("not-a-session", true);
        LauncherActivity activity = launch().get();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, UserSharedValueUtils.getInstance().getApiToken());
    }

    @Test
    public void withoutAutoLoginTheTokensPasswordIsForgotten() {
        releaseBuild();
        // A saved account row with a password is paired with a token saved without auto-login. The
        // launcher routes to login, and the row at index 0 is expected to keep existing with its
        // password set to null.
        LoginAccDao.getInstance().add(new LoginAccBean(0, "13800000003", "secret3", "token3", false));
        UserSharedValueUtils.getInstance().saveLoginInfo("token3", false);
        LauncherActivity activity = launch().get();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, LoginAccDao.getInstance().getList().get(0).getAccPassWord());
    }

    @Test
    public void failedSystemParametersOfferRetry() throws Exception {
        releaseBuild();
        // Stopping the backend before launch makes the system-parameter load fail, so the latest
        // dialog is the retry prompt and no parameters are stored.
        backend.stop();
        LauncherActivity activity = launch().get();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertFalse(SysParamsSharedUtils.getInstance().isExistence());

        // The backend restarts before the retry tap so that the second load succeeds. The button's
        // text is checked to make sure the right button of the dialog is tapped.
        startBackend();
        TextView retryButton = (TextView) retry.findViewById(R.id.dc_positive);
        assertEquals("重试", retryButton.getText().toString());
        retryButton.performClick();
        settle();
        // After the retry the parameters exist, and routing goes on to login as it does with no
        // stored token.
        assertTrue(SysParamsSharedUtils.getInstance().isExistence());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedInTheBackground() {
        releaseBuild();
        // Marks the active network as connected Wi-Fi before launch, so the version check and the
        // download run with a Wi-Fi connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Sets version code 2, name "2.0", not forced. The dialog title and the apk name
        // "seller_v" + "2.0" + ".apk" are both built from the name.
        backend.setLatestVersion(2, "2.0", false);
        LauncherActivity activity = launch().get();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 2.0", ((TextView) offer.findViewById(R.id.dc_title)).getText().toString());

        // Accepting the offer starts UpdateService with the apk name, and the launch still
        // continues to login in the same run.
        offer.findViewById(R.id.dc_positive).performClick();
        settle();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("seller_v2.0.apk", service.getStringExtra("apkName"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateServiceDownloadsTheApk() throws Exception {
        // The service is built directly with an apkName extra and an apkUrl that points at the
        // backend's download path for that name.
        backend.setLatestVersion(2, "2.0", false);
        Intent intent = new Intent().putExtra("apkName", "seller_v2.0.apk")
                .putExtra("apkUrl", backend.baseUrl() + "/download/seller_v2.0.apk");
        UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 400 times, sleeping 5 ms each time (about 2 s plus the settles), until
        // notification 0 shows the finished text. The sleep gives the download time to progress
        // between settles.
        for (int i = 0; i < 400 && !"下载完成,点击安装。".equals(text(nm)); i++) {
            Thread.sleep(5);
            settle();
        }
        assertEquals("下载完成,点击安装。", text(nm));
        // The file is written to download/ under the app's external files dir. Its bytes are the
        // content the backend serves for name 2.0 and code 2.
        File apk = new File(service.getExternalFilesDir(null), "download/seller_v2.0.apk");
        assertEquals("seller apk 2.0 (2)", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    /**
     * Returns null while notification id 0 has not been posted, so the polling loop keeps waiting;
     * otherwise it returns the notification's EXTRA_TEXT as a string.
     */
    private static String text(NotificationManager nm) {
        Notification n = shadowOf(nm).getNotification(0);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
