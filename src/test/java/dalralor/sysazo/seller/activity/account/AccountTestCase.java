package dalralor.sysazo.seller.activity.account;

import dalralor.sysazo.seller.JobTestCase;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.revice.PersonAccountModel;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.okhttpnetwork.api.Api;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.RequestUtil;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.dialog.PassWordDialog;
import dalralor.sysazo.seller.widget.img.upload.ImageUpLoadView2;
import dalralor.sysazo.seller.widget.layout.PayPswLayout2;
import dalralor.sysazo.seller.widget.pickerview.lib.WheelView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sysazo.tools.secret.AESCrypt;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the account job tests: a seller logged in as the app leaves one, and the
 * screen actions these jobs share (typing, picking photos, reading the latest prompt).
 */
public abstract class AccountTestCase extends JobTestCase {

    protected static Api api() {
        return Request.getInstance().getApi();
    }

    /** Registers and logs in as the app does: token and profile stored, system parameters loaded. */
    protected void signUp(String mobile) throws Exception {
        UserSharedValueUtils.getInstance().saveLoginInfo(registerAndLogin(mobile, "secret1"), false);
        refreshProfile();
        RequestUtil.getInstance().loadSysParams(null, null);
        settle();
    }

    /** Fetches the profile from the stand-in and stores it, as a new login does. */
    protected UserAccInfo refreshProfile() throws Exception {
        UserAccInfo info = api().postUserAccInfo().execute().body();
        UserSharedValueUtils.getInstance().saveUserInfo(info);
        return info;
    }

    protected static PersonAccountModel accountData() throws Exception {
        return api().postAccInfoGet().execute().body().getData();
    }

    /** A seller (accountType 1 personal, 2 company) qualified as CommitFragment submits it, passed. */
    protected void qualifiedSeller(String mobile, String accountType) throws Exception {
        signUp(mobile);
        ParamMap params = new ParamMap();
        params.put("realName", "王小明");
        params.put("identification", "11010519491231002X");
        params.put("cityCode", "110100");
        params.put("bankInfo", new AESCrypt().encrypt("{\"mainBank\":\"招商银行\",\"subBank\":\"北京分行\","
                + "\"bankAccountName\":\"王小明\",\"bankAccountNo\":\"6222000011112222\"}"));
        params.put("imagesList", "[\"a.jpg\",\"b.jpg\",\"c.jpg\"]");
        params.put("commitType", "0");
        params.put("accountType", accountType);
        params.put("companyName", "2".equals(accountType) ? "某某演出有限公司" : null);
        params.put("creditCode", "2".equals(accountType) ? "91110000MA0000000X" : null);
        params.put("businessPermitsId", "2".equals(accountType) ? "YC2024001" : null);
        api().postPersonComplete(params).execute();
        backend.review(mobile, true, "");
        refreshProfile();
    }

    /** The intent the app's route builds, started from a screen of the app. */
    protected static Intent route(Consumer<Activity> route) {
        Activity from = Robolectric.buildActivity(LoginActivity.class).get();
        route.accept(from);
        return shadowOf(from).getNextStartedActivity();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Types into an EditText, or into the input of a TitleInputLayout. */
    protected static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        ((EditText) (view instanceof EditText ? view : view.findViewById(R.id.tinl_content))).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text shown by a TitleItemLayout. */
    protected static String item(Activity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.lti_itv)).getText().toString();
    }

    /** The text of the latest toast. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String promptTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.title)).getText().toString();
    }

    /** The message of the latest dialog. */
    protected static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dc_message)).getText().toString();
    }

    /** Closes the latest prompt, as a tap outside it does. */
    protected static void closePrompt() {
        ShadowDialog.getLatestDialog().dismiss();
        settle();
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Taps the view showing the text under root, as the host's tap "TEXT" does. */
    protected static void tap(View root, String text) {
        click(root, text);
        settle();
    }

    /** Taps the button showing the text in the latest dialog; the button must handle it. */
    protected static void tapDialog(String text) {
        assertTrue("nothing handles a tap on " + text, click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        settle();
    }

    /** Clicks the view showing the text, or the clickable view or list row holding it; whether a listener took it. */
    private static boolean click(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            throw new AssertionError("nothing shows " + text);
        }
        View exact = found.get(0);
        for (View view : found) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                exact = view;
            }
        }
        for (View view = exact; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isClickable()) {
                return view.performClick();
            } else if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                return list.performItemClick(view, position, list.getItemIdAtPosition(position));
            }
        }
        return false;
    }

    /** Picks row n of the open wheel picker and confirms it. */
    protected static void pick(int n) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.options1)).setCurrentItem(n);
        picker.findViewById(R.id.btnSubmit).performClick();
        settle();
    }

    /** Types the pay password into the dialog that asks for it and confirms. */
    protected static void payPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PassWordDialog);
        ((PayPswLayout2) dialog.findViewById(R.id.appPassword)).getEdit().setText(password);
        dialog.findViewById(R.id.positive).performClick();
        settle();
    }

    /** Taps the form's submit button and lets the request finish. */
    protected static void submit(Activity activity) {
        activity.findViewById(R.id.btn_submit).performClick();
        settle();
    }

    /** Fills photo slots from..to-1 from the device's gallery and waits for the uploads. */
    protected static void pickPhotos(Activity activity, int from, int to) throws Exception {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        ImageUpLoadView2 grid = (ImageUpLoadView2) activity.findViewById(R.id.iulv);
        for (int i = from; i < to; i++) {
            grid.performItemClick(null, i, 0);
            Intent pick = shadowOf(activity).getNextStartedActivity();
            File photo = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        long end = System.currentTimeMillis() + 10000;
        while (!grid.isUploaded() && System.currentTimeMillis() < end) {
            settle();
            Thread.sleep(10);
        }
        assertTrue(grid.isUploaded());
    }
}
