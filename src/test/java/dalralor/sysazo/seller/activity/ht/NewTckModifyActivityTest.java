/*
 * Opens the modify screen from an event's listings and types a new price and count. It then checks
 * the deposit figure shown, the confirmation for a high price, the pay-password step and the
 * listing that postUserTickets returns afterwards. number() moves the main looper clock forward so
 * the delayed settlement request runs before its result is read.
 */
package dalralor.sysazo.seller.activity.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.HangTicketsActivity;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketD;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The modify screen shows what a new price and count cost in deposit, then changes the
 * listing after the pay password.
 */
public class NewTckModifyActivityTest extends WarehouseTestCase {

    /** The modify screen of the first listing on sale, as its menu opens it. */
    protected NewTckModifyActivity modify(HangTicketsActivity screen) {
        // Position 1 on the on-sale page is the first listing under the first session.
        ExpandableListView onSale = page(screen);
        check(onSale, 1);
        tap(screen.getWindow().getDecorView(), "修改");
        // The modify screen is started for a result, so it is taken from the started-for-result
        // intent.
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        return open(NewTckModifyActivity.class, next);
    }

    /** Types into an AddAndSubView and lets the app ask for the settlement a second later. */
    protected static void number(Activity screen, int id, String value) {
        first(screen.findViewById(id), EditText.class).setText(value);
        // idleFor advances the main looper's clock by one second so the posted task runs, and
        // settle() then lets its reply land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    @Test
    public void aNewPriceAndCountPayTheDepositDifference() throws Exception {
        seller();
        backend.listing(SELLER, "A1E1", 2, 4, 400, 0, null, null);
        HangTicketsActivity screen = listings("A1");
        NewTckModifyActivity form = modify(screen);

        number(form, R.id.antm_price_change, "450");
        number(form, R.id.antm_tck_count, "6");
        // The figures fit a deposit of a tenth of price times count. The new deposit is 450×6×0.1
        // = 270 against the old 400×4×0.1 = 160, so 110 more is due.
        assertEquals("110.00", ((TextView) form.findViewById(R.id.antm_payment)).getText().toString());

        form.findViewById(R.id.antm_submit).performClick();
        settle();
        payPassword(PAY_PASSWORD);
        assertEquals("修改成功", toast());
        assertTrue(form.isFinishing());
        // The screen closes with RESULT_OK for the listings screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        HangTicketD.Detail changed = listings("A1", "1").get(0).tickets.get(0).detail;
        assertEquals("450.00", changed.tckPrc);
        // The count field goes from "0,4,4" to "0,6,6", and the deposit becomes the 270 worked out
        // above.
        assertEquals("0,6,6", changed.tckCt);
        assertEquals("270.00", changed.tckBkg);
    }

    @Test
    public void aPremiumPriceIsAskedAboutThenReviewedAndARefusalShowsWhy() throws Exception {
        seller();
        String ticId = backend.listing(SELLER, "A1E1", 2, 4, 400, 0, null, null);
        NewTckModifyActivity form = modify(listings("A1"));
        number(form, R.id.antm_price_change, "800");
        form.findViewById(R.id.antm_submit).performClick();
        // 800 is above the 760 limit the dialog names, so submitting asks first.
        assertEquals("售价高于760.00元，是否继续售卖？", message());
        tapDialog("重新填写");
        // The ternary turns a still-open dialog into a non-null value, so the assertion fails if
        // the dialog has not closed.
        assertEquals(null, ShadowDialog.getLatestDialog().isShowing() ? "a dialog" : null);

        form.findViewById(R.id.antm_submit).performClick();
        tapDialog("继续售卖");
        payPassword(PAY_PASSWORD);
        assertEquals("修改成功", toast());
        // Continuing sends the premium price to review, and the listing is then found under state
        // "4".
        assertEquals("4", listings("A1", "4").get(0).tickets.get(0).detail.state);

        // The backend refuses the premium with a reason. The listing then comes back under query
        // "5", with state "6" and that reason text.
        backend.premium(ticId, false, "溢价过高");
        HangTicketD.Detail refused = listings("A1", "5").get(0).tickets.get(0).detail;
        assertEquals("6", refused.state);
        assertEquals("溢价过高", refused.reasonDesc);
    }

    @Test
    public void aDepositTheWalletCannotCoverIsRefused() throws Exception {
        seller();
        backend.listing(SELLER, "A1E1", 2, 4, 400, 0, null, null);
        NewTckModifyActivity form = modify(listings("A1"));
        number(form, R.id.antm_tck_count, "30");
        // 400×30×0.1 = 1200, less the 160 already held, gives 1040, which is more than the 1000
        // that seller() funds.
        assertEquals("1040.00", ((TextView) form.findViewById(R.id.antm_payment)).getText().toString());
        form.findViewById(R.id.antm_submit).performClick();
        settle();
        payPassword(PAY_PASSWORD);
        assertEquals("钱包余额不足，需补缴保证金￥1040.00", toast());
        // The refused change leaves the count as it was.
        assertEquals("0,4,4", listings("A1", "1").get(0).tickets.get(0).detail.tckCt);
    }
}
