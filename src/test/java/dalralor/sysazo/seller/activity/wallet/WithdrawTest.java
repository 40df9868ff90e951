/*
 * Each withdrawal test sets up a seller with settled income and binds card 6222000033334444. It
 * then opens NewCashWithdrawalActivity from the withdrawable row. enter types the amount, asks for
 * an SMS code, fills the code and taps the button. The tests check the resulting toast or dialog
 * and read the available balance from the API to see whether money left. A seller without a card
 * bound in this session is instead sent to BindBankCardActivity before any withdrawal.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.widget.input.SNSEditText;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A withdrawal to the bound card with an SMS code; 50,000 or more first warns of the delay;
 * the withdrawals are listed in CashWithdrawalDetailsActivity.
 */
public class WithdrawTest extends WalletTestCase {

    /**
     * Set by withdrawal() so the large-withdrawal test can hand the finished withdrawal screen's
     * result back to the same wallet.
     */
    private WalletMainActivity wallet;

    private NewCashWithdrawalActivity withdrawal(String mobile, double income) throws Exception {
        seller(mobile, income);
        bindCard("6222000033334444");
        wallet = wallet();
        tap(wallet, R.id.ll_can_carry);
        return follow(wallet, NewCashWithdrawalActivity.class);
    }

    /**
     * A null code fills in the SMS code last sent to 13800000411, so callers passing null must use
     * that mobile; any other code is typed as given.
     */
    private void enter(NewCashWithdrawalActivity screen, String amount, String code) {
        type(screen, R.id.et_amount, amount);
        tap(screen, R.id.vset_send);
        ((SNSEditText) screen.findViewById(R.id.sns)).setText(code == null ? smsCode("13800000411") : code);
        tap(screen, R.id.btn);
    }

    @Test
    public void aLargeWithdrawalIsWarnedThenTheBalanceFallsAndItIsListed() throws Exception {
        NewCashWithdrawalActivity screen = withdrawal("13800000411", 60000);
        // The hint shows the withdrawable limit, here the 60000 settled by seller().
        assertEquals("最多可提现60000元", ((TextView) screen.findViewById(R.id.et_amount)).getHint().toString());
        enter(screen, "50000", null);
        assertEquals("金额大于5万（包含），钱款会延迟3个工作日左右到账，建议多次提现", message());
        // The negative button goes on with the withdrawal: the success toast follows, and 60000 -
        // 50000 leaves 10000 available.
        tapDialog(R.id.dc_negative);
        assertEquals("申请提现成功", toast());
        assertTrue(screen.isFinishing());
        assertEquals("10000", walletInfo().getAccount().getAvailable());

        // Returning the result lets the wallet refresh, so its balance row shows the new 10000.
        back(screen, wallet);
        assertEquals("¥10000", item(wallet, R.id.iwv_til1));
        tap(wallet, R.id.iwv_detail);
        CashWithdrawalDetailsActivity details = follow(wallet, CashWithdrawalDetailsActivity.class);
        assertEquals("¥:50000", ((TextView) details.findViewById(R.id.textView1)).getText().toString());
        assertEquals(1, ((RefreshListView) details.findViewById(R.id.cash_list)).getListView().getAdapter().getCount());
    }

    @Test
    public void aCardNotBoundSinceTheUpdateIsBoundFirst() throws Exception {
        seller("13800000412", 100);
        WalletMainActivity wallet = wallet();
        tap(wallet, R.id.ll_can_carry);
        assertEquals("由于系统更新，请先绑定银行卡！", message());
        tapDialog(R.id.dc_positive);
        BindBankCardActivity card = follow(wallet, BindBankCardActivity.class);
        assertEquals("6222000011112222", ((TextView) card.findViewById(R.id.account)).getText().toString());
    }

    @Test
    public void tooMuchOrAWrongCodeIsRefusedAndNothingIsPaidOut() throws Exception {
        NewCashWithdrawalActivity screen = withdrawal("13800000411", 300);
        // 300.01 is 0.01 over the 300 balance, so it is refused; the next try has a valid amount
        // and a wrong code.
        enter(screen, "300.01", null);
        assertEquals("提现金额不得大于钱包余额", toast());
        enter(screen, "300", "0000");
        assertEquals("验证码错误", toast());
        assertFalse(screen.isFinishing());
        assertEquals("300", walletInfo().getAccount().getAvailable());
    }
}
