/*
 * Drives the distributor application screen for a personal and an organization seller. enable()
 * starts it the way the distribution centre does, agree() accepts the agreement popup, and each
 * form is then filled, rejected on a missing field and submitted. Review goes through
 * backend.disReview, and status() reads disStatus from the Api; the tests expect 2 while pending,
 * 1 once passed and 3 after refusal. Opening with tp 1 then shows the submitted application
 * read-only.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.entity.distribution.DisRightsResponse;
import dalralor.sysazo.seller.widget.view.AccountEnableUpPhoto;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A qualified seller reads the distribution agreement, applies to be a distributor, is
 * reviewed by the platform and then sees the application.
 */
public class DistributionEnableTest extends DistributionTestCase {

    /** The screen as the distribution centre starts it, its window focused. */
    private static DistributionEnableActivity enable(int tp) {
        // Builds the intent the app's own starter produces, with request code 20, and creates the
        // activity from it.
        Intent intent = route(from -> DistributionEnableActivity.startActivityForResult(from, tp, 20));
        ActivityController<DistributionEnableActivity> controller = Robolectric.buildActivity(DistributionEnableActivity.class, intent)
                .setup().windowFocusChanged(true);
        settle();
        return controller.get();
    }

    private static void agree() {
        // The agreement comes as a PopupWindow, so it is found through the application shadow
        // rather than the dialog list.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.pcwc_confirm).performClick();
        settle();
    }

    /**
     * Opens a picker by view id, settles, and submits its preselected value.
     */
    private static void city(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
    }

    private static int status() throws Exception {
        DisRightsResponse rights = api().disRights().execute().body();
        return rights.getDisStatus();
    }

    @Test
    public void personalSellerAppliesIsPassedAndSeesTheApplication() throws Exception {
        qualifiedSeller("13800000021", "1");
        DistributionEnableActivity screen = enable(0);
        agree();
        // The name field is prefilled and disabled, so it cannot be edited on this form.
        assertEquals("王小明", text(screen.findViewById(R.id.fdcp_til2), R.id.tinl_content));
        assertFalse(screen.findViewById(R.id.fdcp_til2).isEnabled());
        assertEquals("招商银行", item(screen, R.id.ldif_til2));

        screen.findViewById(R.id.ldif_btn_submit).performClick();
        // Each submit stops at the first missing field. After the city toast, the latest dialog is
        // confirmed as the city choice, and the photo check comes next.
        assertEquals("请选择所在城市", toast());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        screen.findViewById(R.id.ldif_btn_submit).performClick();
        assertEquals("请上传手持身份证照", toast());
        // The dialog shown for the missing photo is closed before the photos are added.
        ShadowDialog.getLatestDialog().dismiss();
        photo(screen, (AccountEnableUpPhoto) screen.findViewById(R.id.fdcp_aeup1));
        photo(screen, (AccountEnableUpPhoto) screen.findViewById(R.id.fdcp_aeup2));
        // A name in Latin letters is refused; a Chinese name passes.
        type(screen, R.id.ldif_till1, "Tom");
        screen.findViewById(R.id.ldif_btn_submit).performClick();
        assertEquals("介绍人姓名必须为中文", toast());
        type(screen, R.id.ldif_till1, "李四");
        screen.findViewById(R.id.ldif_btn_submit).performClick();
        settle();
        assertEquals("分销申请已提交，请等待审核", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // 2 means the application is waiting for review.
        assertEquals(2, status());

        backend.disReview("13800000021", true, "");
        assertEquals(1, status());
        DistributionEnableActivity see = enable(1);
        assertEquals("北京市", item(see, R.id.fdsp_til1));
        // The read-only view shows the city, an ID number and the referrer typed above.
        assertEquals("11010519491231002X", item(see, R.id.fdsp_til4));
        assertEquals("李四", item(see, R.id.lsdif_til5));
    }

    @Test
    public void organizationFormAsksForWhatItsCategoryNeedsAndARefusalMayBeRetried() throws Exception {
        qualifiedSeller("13800000022", "2");
        DistributionEnableActivity screen = enable(0);
        agree();
        assertEquals("某某演出有限公司", text(screen.findViewById(R.id.fdco_til1), R.id.tinl_content));
        // The tax registration field stays hidden until the three-in-one question is answered "否".
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.fdco_til4).getVisibility());
        city(screen, R.id.fdco_till1);
        type(screen, R.id.fdco_til2, "010-88886666");
        screen.findViewById(R.id.ldif_btn_submit).performClick();
        assertEquals("请选择是否三证合一", toast());
        tapDialog("否");
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.fdco_til4).getVisibility());
        type(screen, R.id.fdco_til3, "YC2024001");
        screen.findViewById(R.id.ldif_btn_submit).performClick();
        assertEquals("税务登记证号不得为空", toast());

        // Builds the organization application as JSON, encrypts it with AESCrypt and posts it
        // straight through the Api, so the same data can be submitted several times without the
        // form.
        String data = new com.sysazo.tools.secret.AESCrypt().encrypt("{\"cityCode\":110100,\"orgNm\":\"某某演出有限公司\","
                + "\"orgPh\":\"010-88886666\",\"cateType\":1,\"bsLisNo\":\"YC2024001\",\"bsLisImg\":\"a.jpg\"}");
        assertEquals("分销申请已提交，请等待审核", api().accOrgDis(data).execute().body().getRspDesc());
        // A second application while the first is pending is refused with the in-review message.
        assertEquals("您的分销申请正在审核中", api().accOrgDis(data).execute().body().getRspDesc());
        backend.disReview("13800000022", false, "营业执照不清晰");
        DisRightsResponse rights = api().disRights().execute().body();
        // 3 is the refused state, which carries the reviewer's remark.
        assertEquals(3, rights.getDisStatus());
        assertEquals("营业执照不清晰", rights.getRemark());
        // After a refusal the same data is accepted again.
        assertEquals("分销申请已提交，请等待审核", api().accOrgDis(data).execute().body().getRspDesc());
    }
}
