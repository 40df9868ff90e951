/*
 * Checks the company details screen for a qualified company seller, account type 2. companyInfo
 * opens the screen with the intent that the IntentAction route builds, and stored() reads back
 * what the backend kept. A full submission with one uploaded photo shows a prompt, finishes the
 * screen when the prompt closes, and shows again when the screen is reopened. A blank name or a
 * missing photo is refused with a prompt before anything is stored.
 */
package dalralor.sysazo.seller.activity.account;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.revice.PerfectCompanyDataModel;
import dalralor.sysazo.seller.activity.account.revice.PerfectCompamyInfoActivity;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.widget.img.upload.ImageUpLoadView2;

import android.widget.TextView;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A company seller completes the company details (name, performance permit number and the
 * licence photo); the stand-in keeps them and the screen shows them next time.
 */
public class PerfectCompamyInfoActivityTest extends AccountTestCase {

    private static PerfectCompamyInfoActivity companyInfo() {
        // route() builds the intent from a LoginActivity that is never set up, so the test uses
        // the app's real navigation helper.
        return open(PerfectCompamyInfoActivity.class, route(IntentAction::toPerfectCompamyInfoActivity));
    }

    private static PerfectCompanyDataModel stored() throws Exception {
        return api().postCompanyNewInfoGet().execute().body().getData();
    }

    @Test
    public void companyAddsTheLicencePhotoAndSeesItStored() throws Exception {
        qualifiedSeller("13800000021", "2");
        PerfectCompamyInfoActivity screen = companyInfo();
        // The company name is prefilled from the qualification data.
        assertEquals("某某演出有限公司", ((TextView) screen.findViewById(R.id.cet_company_name)).getText().toString());
        type(screen, R.id.cet_permit_numb, "YC2024002");
        // One photo goes into slot 0, and pickPhotos waits for its upload before the form is
        // submitted.
        pickPhotos(screen, 0, 1);
        submit(screen);
        assertEquals("企业资料已提交", promptTitle());
        // The screen finishes only once the prompt is closed.
        closePrompt();
        assertTrue(screen.isFinishing());

        PerfectCompanyDataModel data = stored();
        assertEquals("YC2024002", data.getBusinessPermitsId());
        // Uploaded images get URLs under the backend's /img/ path.
        assertTrue(data.getImageUrl().startsWith(backend.baseUrl() + "/img/"));
        ImageUpLoadView2 photos = (ImageUpLoadView2) companyInfo().findViewById(R.id.iulv);
        // The reopened screen shows the stored URL as its only photo.
        assertEquals(Collections.singletonList(data.getImageUrl()), photos.getImageList());
    }

    @Test
    public void incompleteDetailsAreRefusedOnTheScreen() throws Exception {
        qualifiedSeller("13800000022", "2");
        PerfectCompamyInfoActivity screen = companyInfo();
        // A name made only of a space counts as empty, so the name check is the first to fail.
        type(screen, R.id.cet_company_name, " ");
        submit(screen);
        assertEquals("请输入企业名称", promptTitle());
        type(screen, R.id.cet_company_name, "某某演出有限公司");
        submit(screen);
        // Once a name is filled in, the missing photo is the next thing refused.
        assertEquals("请上传照片", promptTitle());
        assertFalse(screen.isFinishing());
        // Nothing reached the backend, so no image URL is stored.
        assertNull(stored().getImageUrl());
    }
}
