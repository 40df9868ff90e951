/*
 * Opens the old listing modify, order, withdrawal and statement screens straight from intents and
 * checks their effect on the scripted backend and the wallet. Each test makes SELLER a qualified
 * seller and, where money moves, funds the wallet with 500 and pay password 123456. The expected
 * balances are traced from that 500. `withdrawal()` fills the shared part of the withdrawal form,
 * so its two callers differ only in how the account number is given.
 */
package dalralor.sysazo.seller.activity.legacy;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.OrderDetailActivity;
import dalralor.sysazo.seller.activity.TckModifyActivity;
import dalralor.sysazo.seller.activity.order.OrderMainActivity;
import dalralor.sysazo.seller.activity.wallet.CashWithdrawalActivity;
import dalralor.sysazo.seller.activity.wallet.WalletTransactionDetailsActivity;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.utils.MD5Tool;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old listing modify screen, the old order list and detail, and the old wallet
 * withdrawal and statement, each opened by its manifest entry.
 */
public class LegacyOrderWalletTest extends LegacyTestCase {

    /**
     * The phone number used as the seller's account key in every test here.
     */
    private static final String SELLER = "13800000156";

    @Test
    public void modifyAListingsPriceAndTopUpItsDeposit() throws Exception {
        qualifiedSeller(SELLER, "1");
        backend.fund(SELLER, 500, "123456");
        // Settles an unpaid sale of two A4E1 tickets at 300 through `LegacySellingTest.settled`.
        // `saleConfirm` then pays its deposit so that a listing exists to modify.
        String saleId = LegacySellingTest.settled("300", "1");
        ParamMap params = new ParamMap();
        params.put("saleId", saleId);
        params.put("bailTp", "1");
        // The security value is the MD5 of the sale id, the `bailTp` value "1" and the MD5 of the
        // pay password, concatenated in that order.
        params.put("security", MD5Tool.md5(saleId + "1" + MD5Tool.md5("123456")));
        api().saleConfirm(params).execute();
        String ticId = backend.listings(SELLER).get(0);
        // `ModifyDatas` carries the listing as JSON keyed "0": its id, the ticket counts and the
        // current price of 300.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TckModifyActivity.class).putExtra("ModifyDatas",
                "{\"0\":{\"detail\":{\"ticId\":\"" + ticId + "\",\"tckCt\":\"2,2\",\"tckPrc\":\"300\",\"areaInfo\":{}}}}");
        TckModifyActivity modify = Robolectric.buildActivity(TckModifyActivity.class, intent).setup().get();
        settle();
        double before = available();
        type(modify.findViewById(R.id.facePrice), "400");
        later(1100);
        // The top-up shown for raising the price from 300 to 400 is read after the wait and must
        // be positive. The same amount must leave the wallet once the password is entered.
        double topUp = Double.parseDouble(text(modify, R.id.payment));
        assertTrue(topUp > 0);
        tap(modify, R.id.submit);
        payPassword("123456");
        // The modify screen reports success to its caller with `RESULT_OK` and the new price under
        // `TicPrice`.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("400", shadowOf(modify).getResultIntent().getStringExtra("TicPrice"));
        assertEquals(before - topUp, available(), 0.001);
    }

    @Test
    public void ordersByTabAndTheirDetail() throws Exception {
        qualifiedSeller(SELLER, "1");
        // The backend places an order for two A4E1 tickets with this seller. Its id is the number
        // shown on the order row.
        String orderId = backend.buy(SELLER, "A4E1", 2);
        OrderMainActivity main = Robolectric.buildActivity(OrderMainActivity.class).setup().get();
        later(500);
        tap(main.getSupportFragmentManager().getFragments().get(0).getView(), "订单号：" + orderId);
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        assertEquals("城市草莓音乐节", text(detail, R.id.actNm));
        assertEquals("订单状态：未处理", text(detail, R.id.orderState));
        assertEquals("¥360.00", text(detail, R.id.orderSum));
        // Fragment 2 of the order tabs has no orders and shows its empty tip.
        assertEquals("暂无订单", text(main.getSupportFragmentManager().getFragments().get(2).getView(), R.id.errorTip1));
    }

    @Test
    public void withdrawToABankAccountAndSeeTheStatement() throws Exception {
        qualifiedSeller(SELLER, "1");
        backend.fund(SELLER, 500, "123456");
        // `maxAmt` sets the cap that the screen checks the typed amount against.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashWithdrawalActivity.class).putExtra("maxAmt", "500");
        CashWithdrawalActivity withdraw = Robolectric.buildActivity(CashWithdrawalActivity.class, intent).setup().get();
        settle();
        assertEquals("王小明", text(withdraw, R.id.accName));
        // 600 exceeds the cap of 500, so the screen refuses with a toast and starts no payment.
        type(withdraw.findViewById(R.id.withdrawAmt), "600");
        tap(withdraw, R.id.btn);
        assertEquals("提现金额不能大于最大可提金额", toast());
        type(withdraw.findViewById(R.id.withdrawAmt), "200");
        tap(withdraw, R.id.openBankImg);
        // The bank is chosen from a popup list, and the branch and account are typed in.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "招商银行");
        type(withdraw.findViewById(R.id.bankName), "北京分行");
        type(withdraw.findViewById(R.id.bankAcc), "6222000011112222");
        tap(withdraw, R.id.btn);
        payPassword("123456");
        assertEquals("申请成功", toast());
        // 500 funded less 200 withdrawn.
        assertEquals(300, available(), 0.001);

        WalletTransactionDetailsActivity statement = Robolectric.buildActivity(WalletTransactionDetailsActivity.class).setup().get();
        settle();
        ExpandableListView list = (ExpandableListView) statement.findViewById(R.id.pinnedHeaderExpandableListView1);
        // Group 0 of the statement holds two entries, and its first child is the withdrawal.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("提现", text(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), R.id.type));
    }

    /** The old withdrawal screen with 100 of 500, 招商银行 and its branch filled in. */
    private static CashWithdrawalActivity withdrawal() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashWithdrawalActivity.class).putExtra("maxAmt", "500");
        CashWithdrawalActivity withdraw = Robolectric.buildActivity(CashWithdrawalActivity.class, intent).setup().get();
        settle();
        // Leaves the account number empty for the caller to type or pick.
        type(withdraw.findViewById(R.id.withdrawAmt), "100");
        tap(withdraw, R.id.openBankImg);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "招商银行");
        type(withdraw.findViewById(R.id.bankName), "北京分行");
        return withdraw;
    }

    @Test
    public void aSecondWithdrawalGoesToTheAccountPickedFromHistory() throws Exception {
        qualifiedSeller(SELLER, "1");
        backend.fund(SELLER, 500, "123456");
        CashWithdrawalActivity first = withdrawal();
        type(first.findViewById(R.id.bankAcc), "6222000011112222");
        tap(first, R.id.btn);
        payPassword("123456");
        CashWithdrawalActivity again = withdrawal();
        tap(again, R.id.hisAccSwitchImg);
        // The account used by the first withdrawal is offered in the history popup with its middle
        // digits masked.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "6222********2222");
        tap(again, R.id.btn);
        payPassword("123456");
        // The second withdrawal finishes the screen, and the two withdrawals of 100 leave 300 of
        // the 500.
        assertTrue(again.isFinishing());
        assertEquals(300, available(), 0.001);
    }
}
