/*
 * Drives the add-ticket preview screen against the test backend: each test settles a sale through
 * the Api, opens the preview for it, pays, and then reads the wallet and listings back through the
 * backend and Api to check the outcome. preview() builds the intent through IntentAction, the same
 * call the app uses, and pay() is the shared confirm-then-password step. balance() reads the
 * wallet afterwards. Each test calls seller() and funds the wallet before opening the screen.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.wallet.RechargeActivity;
import dalralor.sysazo.seller.fragment.addtck.edit.model.SettlementPreviewModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.utils.IntentAction;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The preview of a settled sale pays its deposit from the wallet with the pay password, or
 * with a privilege code; the listing then exists in the market. Short of money, the seller is
 * offered a recharge; back cancels the sale.
 */
public class AddTckPreviewTest extends AddTckTestCase {

    private static AddTckPreviewNewActivity preview(SettlementPreviewModel sale) {
        return open(AddTckPreviewNewActivity.class, route(from -> IntentAction.toAddTckPreview(from, sale)));
    }

    /** Confirms the sale and types the pay password into the prompt. */
    private static void pay(AddTckPreviewNewActivity screen, String password) {
        tap(screen, R.id.aatpn_btn);
        payPassword(password);
    }

    /**
     * Reads the balance indirectly: it settles a fresh one-ticket sale of another event and asks
     * for its deposit info, whose wallet part carries the balance, so each call leaves one more
     * unpaid sale on the backend.
     */
    private static String balance() throws Exception {
        SettlementPreviewModel probe = settle("A2E1", "A2E1P1", "200", 1);
        return api().bailPayInfo(probe.getSaleId(), null).execute().body().getWallet().getBalance();
    }

    @Test
    public void theDepositPaidFromTheWalletPutsTheListingOnSale() throws Exception {
        seller();
        backend.fund(SELLER, 1000, "123456");
        AddTckPreviewNewActivity screen = preview(settle("A1E1", "A1E1P1", "180", 2));
        assertEquals("确认信息并支付", text(screen, R.id.aatpn_btn));
        assertTrue(screen.findViewById(R.id.aatpn_btn).isEnabled());
        pay(screen, "123456");

        Intent done = started(screen);
        assertEquals(AddTicketComplete.class.getName(), done.getComponent().getClassName());
        assertTrue(done.getStringExtra(AddTicketComplete.INTENT_KEY_SHARE_DATA).contains("星光巡回演唱会"));
        assertEquals(1, backend.listings(SELLER).size());
        // 1000 less 964 is 36, the same figure as the listing's tckBkg read below, and a tenth of
        // 2 × 180 = 360.
        assertEquals("964", balance());
        // Filters the seller's tickets by event A1 and state "1" so that the first entry is the
        // listing just paid for.
        ParamMap onSale = new ParamMap();
        onSale.put("actId", "A1");
        onSale.put("state", "1");
        assertEquals("36.00", api().postUserTickets(onSale).execute().body().getData().get(0).tickets.get(0).detail.tckBkg);
    }

    @Test
    public void aWrongPasswordOrTooLittleMoneyKeepsTheSaleAndBackCancelsIt() throws Exception {
        seller();
        // 50 in the wallet against two tickets at 880: the shortfall of 126 in the dialog means a
        // deposit of 176, a tenth of 1760, less the 50 held.
        backend.fund(SELLER, 50, "123456");
        AddTckPreviewNewActivity screen = preview(settle("A1E1", "A1E1P4", "880", 2));
        // The wrong password comes first to show the sale survives it; the right password then
        // reaches the balance check.
        pay(screen, "654321");
        assertEquals("支付密码错误", toast());
        pay(screen, "123456");
        assertEquals("钱包余额不足，还差¥126，请充值", dialogText(R.id.dc_message));
        tapDialog("充值");
        assertEquals(RechargeActivity.class.getName(), started(screen).getComponent().getClassName());
        assertTrue(backend.listings(SELLER).isEmpty());

        // The back key goes straight to onKeyDown as a down event, and settle() lets the cancel
        // run before the checks.
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(screen.isFinishing());
        // After back, the backend reports no unfinished sale, so the settled one was cancelled,
        // not left unpaid.
        assertEquals("没有未完成的上票", api().postUnPaySettlementV38().execute().body().getRspDesc());
    }

    @Test
    public void aPrivilegeCodePaysTheDepositInsteadOfTheWallet() throws Exception {
        seller();
        // A zero balance shows the deposit cannot come from the wallet.
        backend.fund(SELLER, 0, "123456");
        backend.grant(SELLER, "新卖家免保证金", 1);
        AddTckPreviewNewActivity screen = preview(settle("A1E1", "A1E1P1", "180", 2));
        tap(screen, R.id.aatpn_use_privilege);
        UsePrivilegeActivity codes = open(UsePrivilegeActivity.class, started(screen));
        tap(codes.findViewById(R.id.aup_vp), "新卖家免保证金");
        assertTrue(codes.isFinishing());
        // The code screen's result is delivered to the preview by hand with receiveResult, as
        // RESULT_OK for the request the preview started.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(codes).getResultIntent());
        settle();
        assertTrue(screen.findViewById(R.id.aatpn_btn).isEnabled());
        pay(screen, "123456");

        assertEquals(AddTicketComplete.class.getName(), started(screen).getComponent().getClassName());
        // The balance stays "0", so the privilege code, not the wallet, covered the deposit.
        assertEquals("0", balance());
    }
}
