/*
 * Each test builds a seller with no income and opens RechargeActivity from the wallet. It picks a
 * pay method by its row in the pay-mode list, types an amount and taps the button. It then checks
 * the toast, the button, whether the screen is finishing, and the wallet sum. PayTask.result is a
 * static that a test may overwrite to choose the payment answer, so it is read once and restored
 * after each test.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.wxapi.WXPayEntryActivity;

import android.app.Activity;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Recharge from the wallet's action bar through Alipay or WeChat, whose stand-ins answer
 * unpaid; the amount is checked first.
 */
public class RechargeTest extends WalletTestCase {

    /**
     * Read when the class loads, before any test has changed it; unpaidAgain writes this value
     * back so an overwritten answer never leaks into the next test.
     */
    private static final String UNPAID = PayTask.result;

    @After
    public void unpaidAgain() {
        PayTask.result = UNPAID;
    }

    /**
     * method is the row index in PayModeListLayout, which the tests use as 0 for Alipay and 1 for
     * WeChat; the button is tapped even for an empty amount so the amount check can be seen.
     */
    private RechargeActivity recharge(String amount, int method) throws Exception {
        seller("13800000391", 0);
        WalletMainActivity wallet = wallet();
        // The first child of the action bar's right-hand layout opens the recharge screen.
        wallet.getMActionBar().getmRightActionLayout().getChildAt(0).performClick();
        RechargeActivity screen = follow(wallet, RechargeActivity.class);
        ((ViewGroup) screen.findViewById(R.id.PayModeListLayout)).getChildAt(method).performClick();
        type(screen, R.id.focusLayout1, amount);
        tap(screen, R.id.btn);
        return screen;
    }

    @Test
    public void alipayAnswersUnpaidAndNothingIsCharged() throws Exception {
        RechargeActivity screen = recharge("100", 0);
        // The answer may arrive only after the click has returned, so the toast is polled for up
        // to 5 s instead of being read once.
        until(() -> "支付取消".equals(toast()));
        assertTrue(screen.findViewById(R.id.btn).isEnabled());
        assertFalse(screen.isFinishing());
        // The seller was built with income 0 and the payment never completed, so the sum stays at
        // "0".
        assertEquals("0", walletInfo().getAccount().getSum());
    }

    @Test
    public void weChatAnswersUnpaidThroughItsEntryActivity() throws Exception {
        RechargeActivity screen = recharge("88.8", 1);
        // The WeChat answer reaches the app through WXPayEntryActivity, which is already finishing
        // by the time it is built and set up.
        WXPayEntryActivity entry = follow(screen, WXPayEntryActivity.class);
        assertTrue(entry.isFinishing());
        assertEquals("取消支付", toast());
        assertTrue(screen.findViewById(R.id.btn).isEnabled());
    }

    @Test
    public void aPaidAnswerClosesTheScreenWithSuccess() throws Exception {
        // With this result string set, the same Alipay path ends with the screen finishing and
        // returning RESULT_OK.
        PayTask.result = "resultStatus={9000};memo={};result={}";
        RechargeActivity screen = recharge("100", 0);
        until(screen::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).getResultCode());
    }

    @Test
    public void theAmountMustBeAboveZero() throws Exception {
        RechargeActivity screen = recharge("", 0);
        assertEquals("请输入金额", toast());
        type(screen, R.id.focusLayout1, "0");
        tap(screen, R.id.btn);
        assertEquals("请输入大于0金额", toast());
    }
}
