/*
 * Drives AccountCenterActivity and SellerDetailActivity for two sellers and checks both the
 * screens and the backend. In the first test the account is passed and has one buyer comment. It
 * edits the e-mail through the popup and its confirmation dialog, reads the new value back from
 * the screen and from the app's Api, then opens the qualification tab and the shop. In the second
 * test the account is never passed, so the wallet entry is hidden, the e-mail editor is disabled,
 * the review state reads as not submitted, and the shop shows no score and its empty view.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.widget.layout.FocusLayout;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old account center (AccountCenterActivity with fragment/usercenter): editing the e-mail,
 * QQ and address of a passed account, the qualification tab, the shop with its comments.
 */
public class AccountCenterActivityTest extends LegacyTestCase {

    /**
     * Reads the shown text of the FocusLayout with this id; the tests pass the decor view, so one
     * lookup reaches both the account fields and the qualification tab's state field.
     */
    private static String field(View root, int id) {
        return ((FocusLayout) root.findViewById(id)).getEditText();
    }

    @Test
    public void passedSellerEditsTheEmailAndSeesTheShop() throws Exception {
        // Seller, review pass and one five-star comment are all seeded before the screen starts,
        // so its first load already sees them.
        seller("13800000061");
        pass("13800000061");
        backend.comment("13800000061", "买家甲", 5, "出票很快");
        AccountCenterActivity activity = start(AccountCenterActivity.class);
        assertTrue(shows(activity.getWindow().getDecorView(), " 钱包  "));
        // Before the edit the field shows the unset placeholder, which the confirmation dialog
        // then quotes as the original value.
        assertEquals("未设置", field(activity.getWindow().getDecorView(), R.id.accountEmail));

        tap(((FocusLayout) activity.findViewById(R.id.accountEmail)).getEdit());
        // The editor is a PopupWindow, so it is found as the application's latest popup rather
        // than among the activity's views.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((FocusLayout) popup.findViewById(R.id.focuslayout1)).setEditText("wang@example.com");
        tap(popup.findViewById(R.id.submit));
        // The confirmation puts the old and new values on two lines; the field and the backend are
        // checked only after the positive button is answered.
        assertEquals("原信息： 未设置\n修改为： wang@example.com", dialog());
        answer(R.id.dc_positive);
        assertEquals("wang@example.com", field(activity.getWindow().getDecorView(), R.id.accountEmail));
        // Reading the account again through the Api shows that the change reached the backend, not
        // just the field.
        assertEquals("wang@example.com", Request.getInstance().getApi().postUserAccInfo().execute().body().getEmail());

        tap(activity.findViewById(R.id.funcAuthInfo));
        assertEquals("审核通过", field(activity.getWindow().getDecorView(), R.id.clientState));
        tap(activity.findViewById(R.id.storeInfo));
        SellerDetailActivity shop = start(SellerDetailActivity.class);
        assertEquals("认证卖家", ((TextView) shop.findViewById(R.id.sellerTp)).getText());
        // One comment rated 5 yields the overall score "5.0", and that comment's text is the one
        // shown.
        assertEquals("综合评分：5.0", ((TextView) shop.findViewById(R.id.sellerDetail)).getText());
        assertEquals("出票很快", ((TextView) shop.findViewById(R.id.commentContent)).getText());
        tap(shop.findViewById(R.id.seeAll));
        // The see-all link is checked by the class name of the next activity it starts.
        assertEquals(SellerCommentMoreActivity.class.getName(), next(shop));
    }

    @Test
    public void anUnpassedAccountCannotEdit() throws Exception {
        // Account 62 is made a seller but never reviewed; its later "未提交" state and the disabled
        // editor follow from that.
        seller("13800000062");
        AccountCenterActivity activity = start(AccountCenterActivity.class);
        assertFalse(shows(activity.getWindow().getDecorView(), " 钱包  "));
        assertFalse(((FocusLayout) activity.findViewById(R.id.accountEmail)).getEdit().isEnabled());
        tap(activity.findViewById(R.id.funcAuthInfo));
        assertEquals("未提交", field(activity.getWindow().getDecorView(), R.id.clientState));

        // The shop is started directly; with no comments it shows the no-score text and makes the
        // empty view visible.
        SellerDetailActivity shop = start(SellerDetailActivity.class);
        assertEquals("综合评分：暂无评分", ((TextView) shop.findViewById(R.id.sellerDetail)).getText());
        assertTrue(shop.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }
}
