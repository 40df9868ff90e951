/*
 * Checks the consumer-protection deposit paid from the wallet: paying a level, applying to release
 * it, the platform's release, and the statement of movements. openDeposit() pays the entry level
 * with a given pay password, and pickLevel() chooses a level on the deposit screen. The last test
 * covers the agreement popup the deposit screen shows on opening and paying through the second pay
 * mode, which leaves the deposit unpaid.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.wallet.ProtectionDataModel;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consumer-protection deposit: opened at a level and paid from the wallet, raised,
 * released on application (the platform releases it), and its statement.
 */
public class ProtectionTest extends WalletTestCase {

    @Test
    public void openedPaidReleasedAndListed() throws Exception {
        // Starts with 3000, so after the 1000 deposit the balance shown is 2000.
        seller("13800000441", 3000);
        WalletMainActivity wallet = wallet();
        BailRechargeActivity open = openDeposit(wallet, PAY_PASSWORD);
        assertEquals("支付成功", toast());
        back(open, wallet);
        assertEquals("￥1000", item(wallet, R.id.iwb_til1));
        // The 1000 level is shown allowing 20 tickets.
        assertEquals("20张", item(wallet, R.id.iwb_til3));
        assertEquals("¥2000", item(wallet, R.id.iwv_til1));

        tap(wallet, R.id.iwb_btn2);
        DepositThawActivity thaw = follow(wallet, DepositThawActivity.class);
        assertEquals("1000", item(thaw, R.id.adt_til));
        tap(thaw, R.id.btn);
        payPassword(PAY_PASSWORD);
        assertEquals("申请成功", toast());
        back(thaw, wallet);
        // A second release is refused while the first application is pending.
        tap(wallet, R.id.iwb_btn2);
        assertEquals("有正在申请的解冻", toast());

        // The backend releases the deposit; the 1000 returns to the balance, 3000 again, and the
        // level drops to 0.
        backend.thaw("13800000441");
        assertEquals("3000", walletInfo().getAccount().getSum());
        assertEquals("0", walletInfo().getIslevel());
        BailTransactionDetailsActivity details = open(BailTransactionDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BailTransactionDetailsActivity.class));
        ListAdapter rows = ((RefreshListView) details.findViewById(R.id.refreshList)).getListView().getAdapter();
        // Two movements, the payment and the release; the release comes first as -1000.
        assertEquals(2, rows.getCount());
        assertEquals("-1000", ((ProtectionDataModel) rows.getItem(0)).getAmount());
        assertEquals("解冻退还", ((ProtectionDataModel) rows.getItem(0)).getTypeName());
    }

    /**
     * Opens the level picker and chooses the entry at index.
     */
    private static void pickLevel(BailRechargeActivity screen, int index) {
        tap(screen, R.id.depositBtn);
        pick(index);
    }

    @Test
    public void theLevelIsOnlyRaisedAndTheDifferenceIsPaid() throws Exception {
        // With 10000, raising from 1000 to 5000 leaves 5000 available.
        seller("13800000442", 10000);
        WalletMainActivity wallet = wallet();
        back(openDeposit(wallet, PAY_PASSWORD), wallet);
        tap(wallet, R.id.iwb_btn3);
        BailRechargeActivity raise = follow(wallet, BailRechargeActivity.class);
        assertEquals("1000", ((TextView) raise.findViewById(R.id.remainder)).getText().toString());
        // Pay stays disabled until a higher level is chosen.
        assertFalse(raise.findViewById(R.id.btn).isEnabled());
        pickLevel(raise, 0);
        // Index 0 is refused, as levels can only go up.
        assertEquals("目前仅支持向上调整，如需降低消保等级，请先解冻您目前的等级", toast());

        pickLevel(raise, 1);
        // The next level costs only the 4000 not yet paid over the current 1000.
        assertEquals("4000", ((TextView) raise.findViewById(R.id.payAmtTv)).getText().toString());
        tap(raise, R.id.btn);
        payPassword(PAY_PASSWORD);
        assertTrue(raise.isFinishing());
        assertEquals("5000", walletInfo().getDeposit());
        assertEquals("5000", walletInfo().getAccount().getAvailable());
    }

    @Test
    public void throughAlipayTheDepositStaysUnpaidAndDecliningTheAgreementLeaves() throws Exception {
        seller("13800000443", 0);
        WalletMainActivity wallet = wallet();
        tap(wallet, R.id.iwb_til1);
        BailRechargeActivity open = follow(wallet, BailRechargeActivity.class);
        // Opening the deposit screen for the first time shows the agreement popup, loading its
        // page from the backend.
        android.view.View agreement = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(backend.baseUrl() + "/app/agent/member/fexed.html",
                shadowOf((android.webkit.WebView) agreement.findViewById(R.id.pcwc_web)).getLastLoadedUrl());
        agreement.findViewById(R.id.pcwc_confirm).performClick();
        settle();
        ((RadioButton) ((android.view.ViewGroup) open.findViewById(R.id.PayModeListLayout)).getChildAt(1)).performClick();
        tap(open, R.id.btn);
        until(() -> "支付取消".equals(toast()));
        assertFalse(open.isFinishing());
        assertEquals("0", walletInfo().getDeposit());

        open.finish();
        tap(wallet, R.id.iwb_til1);
        BailRechargeActivity declined = follow(wallet, BailRechargeActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pcwc_cancel).performClick();
        assertTrue(declined.isFinishing());
    }
}
