/*
 * Walks the old account opening for a person against the backend. personForm registers a camera
 * activity so that capture intents resolve, picks the second user type, and fills the form,
 * including two ID photos. photo() answers each capture with a small file and waits until the view
 * reports the upload. After submit and the go button, the backend record has state "1", user type
 * "1" and the typed values. Submit stays disabled until the sex is chosen, even when the sex is
 * chosen last. An account the backend passed before submitting gets a refusal dialog and keeps
 * state "2".
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old account opening (AccountEnableActivity): user type, the person's form with two ID
 * photos from the camera, done, back to the old main screen.
 */
public class AccountEnableActivityTest extends LegacyTestCase {

    /** Takes a photo with the device's camera for the photo view and waits until it is uploaded. */
    private static void photo(AccountEnableActivity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        tap(view);
        // The tap fires the capture intent; its EXTRA_OUTPUT URI names the file the camera is
        // expected to write.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // A few bytes are written so the output file exists and is non-empty before the result is
        // delivered.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                new byte[]{(byte) 0xFF, (byte) 0xD8, 1});
        // Delivers RESULT_OK for that same intent, as a camera would after a successful shot.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Polls for up to 10 s, taking a non-null view tag as the sign that the upload finished;
        // waitOld runs between the sleeps.
        for (long end = System.currentTimeMillis() + 10000; view.getTag() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            waitOld();
        }
        // Reached on timeout too, so a missing upload fails here rather than at submit.
        assertNotNull(view.getTag());
    }

    /** The person's form filled in, the sex chosen or not. */
    private AccountEnableActivity personForm(String mobile, boolean sex) throws Exception {
        // Capture intents are implicit, so the fake camera needs an IMAGE_CAPTURE filter with the
        // DEFAULT category to be resolvable when the screen starts it.
        ComponentName camera = new ComponentName("camera", "Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        seller(mobile);
        AccountEnableActivity activity = start(AccountEnableActivity.class);
        ListView types = (ListView) activity.findViewById(R.id.content);
        // Position 1 of the type list is clicked before next; the submitted record later shows
        // user type "1".
        types.performItemClick(null, 1, 1);
        tap(activity.findViewById(R.id.btn_next));
        type(activity, R.id.edit_name, "王小明");
        // With sex false the form is complete except for the sex, which
        // choosingTheSexLastEnablesSubmit relies on.
        if (sex) {
            tap(activity.findViewById(R.id.selection_1));
        }
        type(activity, R.id.edit_idcard, "11010519491231002X");
        photo(activity, R.id.img_one);
        photo(activity, R.id.img_two);
        type(activity, R.id.edit_address, "北京市朝阳区");
        type(activity, R.id.edit_qq, "123456");
        type(activity, R.id.edit_bank, "中国银行");
        type(activity, R.id.edit_subbank, "北京分行");
        type(activity, R.id.edit_bank_accname, "王小明");
        type(activity, R.id.edit_bank_acc, "6222000011112222");
        return activity;
    }

    @Test
    public void personOpensTheAccountForReview() throws Exception {
        AccountEnableActivity activity = personForm("13800000041", true);
        tap(activity.findViewById(R.id.btn_submit));
        // Submitting alone is not the end: the go button on the result leads to the old
        // MainActivity.
        tap(activity.findViewById(R.id.btn_go));

        assertEquals(MainActivity.class.getName(), next(activity));
        UserAccInfo info = Request.getInstance().getApi().postUserAccInfo().execute().body();
        // State "1" follows a fresh submission; compare "2" in aPassedAccountIsNotOpenedAgain,
        // where the backend had already passed the account.
        assertEquals("1", info.getAccSt());
        assertEquals("1", info.getUserTp());
        assertEquals("11010519491231002X", info.getIdCard());
        assertEquals("123456", info.getQq());
        assertEquals("王小明", info.getBindAccName());
    }

    @Test
    public void choosingTheSexLastEnablesSubmit() throws Exception {
        AccountEnableActivity activity = personForm("13800000043", false);
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        tap(activity.findViewById(R.id.selection_1));
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void aPassedAccountIsNotOpenedAgain() throws Exception {
        AccountEnableActivity activity = personForm("13800000042", true);
        // The pass is applied after the form is filled but before submit, so the submission meets
        // an account that is already open.
        backend.review("13800000042", true, "");
        tap(activity.findViewById(R.id.btn_submit));

        assertEquals("账户已开通，无需重复提交", dialog());
        assertEquals("2", Request.getInstance().getApi().postUserAccInfo().execute().body().getAccSt());
    }
}
