/*
 * Pins a listing on sale to the top. The seller first claims pins through an exchange screen
 * started for a result, and the test checks the toasts, the returned result and the pin counts
 * from getMyTopNum.
 */
package dalralor.sysazo.seller.activity.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.HangTicketsActivity;
import dalralor.sysazo.seller.model.ht.TckExchangeInfo;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A listing on sale is pinned to the top with a pin the seller claims first.
 */
public class TopTicketSettingActivityTest extends WarehouseTestCase {

    /**
     * Checks the first listing of the on-sale page and opens the pin screen the way the pin action
     * starts it, for a result.
     */
    protected TopTicketSettingActivity pinScreen(HangTicketsActivity screen) {
        check(page(screen), 1);
        tap(screen.getWindow().getDecorView(), "置顶");
        return open(TopTicketSettingActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
    }

    @Test
    public void theSellerClaimsPinsAndPinsAListing() throws Exception {
        seller();
        backend.listing(SELLER, "A1E1", 2, 4, 400, 0, null, null);
        TopTicketSettingActivity setting = pinScreen(listings("A1"));
        // No pins have been claimed yet, so submitting is refused.
        assertEquals("0", item(setting, R.id.lastCount));
        setting.findViewById(R.id.submit).performClick();
        assertEquals("置顶次数不足", toast());

        setting.findViewById(R.id.lastCount).performClick();
        ShadowActivity.IntentForResult claim = shadowOf(setting).getNextStartedActivityForResult();
        TopTicketExchangeActivity exchange = open(TopTicketExchangeActivity.class, claim.intent);
        // Three pins are open to claim on this screen.
        assertEquals("3", item(exchange, R.id.canObtainCount));
        ((EditText) exchange.findViewById(R.id.exchangeCount)).setText("2");
        exchange.findViewById(R.id.exchangeBtn).performClick();
        settle();
        assertEquals("领取成功", toast());
        assertTrue(exchange.isFinishing());
        // The two activities are built apart, so the exchange screen's result code and intent are
        // handed to the pin screen with receiveResult.
        shadowOf(setting).receiveResult(claim.intent, shadowOf(exchange).getResultCode(), shadowOf(exchange).getResultIntent());
        settle();
        assertEquals("2", item(setting, R.id.lastCount));

        // Pinning uses one of the two claimed pins.
        setting.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("置顶成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        TckExchangeInfo.Exchange pins = api().getMyTopNum().execute().body().getData();
        // 2 claimed less 1 used leaves 1.
        assertEquals("1", pins.getStillHaveNum());
        assertEquals("1", pins.getExcNum());
    }

    @Test
    public void aSessionLessThanADayAwayAsksBeforeThePin() throws Exception {
        seller();
        backend.listing(SELLER, "A4E1", 1, 2, 200, 0, null, null);
        // One pin is claimed through the API rather than the exchange screen.
        api().getTopNum(1).execute();
        TopTicketSettingActivity setting = pinScreen(listings("A4"));
        setting.findViewById(R.id.submit).performClick();
        settle();
        // The message says session A4E1 is less than 24 hours from going offline, so the pin asks
        // first.
        assertEquals("当前场次距离下线小于24小时，是否继续使用？若继续使用则挂单下线后置顶券失效。", message());
        tapDialog("确定");
        assertEquals("置顶成功", toast());
        // Under state "1" the listing's isRcmd is "1", so it is pinned.
        assertEquals("1", listings("A4", "1").get(0).tickets.get(0).detail.isRcmd);
    }
}
