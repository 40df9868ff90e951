/*
 * A seller gets a settlement of 3000 tied to order O100 and pays a first-level deposit of 1000
 * through the API. The full list opened from the balance row then has two lines. The settled list,
 * opened from the settlement row, has only the income line. That line's bill shows the amount,
 * type and order, and tapping the order row starts OrderDetailsActivity carrying the order id.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.order.OrderDetailsActivity;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.utils.MD5Tool;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet's statement by accounting type (and dates), and a line's bill, which links to
 * the order it settled.
 */
public class StatementTest extends WalletTestCase {

    private static ListView lines(NewWalletTransactionDetailsActivity screen) {
        return (ListView) screen.findViewById(R.id.mrl_content_view);
    }

    @Test
    public void settledIncomeIsListedAndItsBillOpensTheOrder() throws Exception {
        seller("13800000421", 0);
        backend.settle("13800000421", 3000, "O100");
        // Protection must be opened before a level can be paid for.
        api().openProtection().execute();
        ParamMap deposit = new ParamMap();
        deposit.put("levelcode", "1000");
        deposit.put("price", "1000");
        deposit.put("rechargeStyle", "0");
        // The deposit is signed with the md5 of the price string followed by the md5 of
        // PAY_PASSWORD, which is "1000" plus md5("135790") here.
        deposit.put("sn", MD5Tool.md5("1000" + MD5Tool.md5(PAY_PASSWORD)));
        api().protectionLevel(deposit).execute();

        WalletMainActivity wallet = wallet();
        tap(wallet, R.id.iwv_til1);
        NewWalletTransactionDetailsActivity all = follow(wallet, NewWalletTransactionDetailsActivity.class);
        // Both the settlement income and the deposit payment are counted in the unfiltered list.
        assertEquals(2, lines(all).getAdapter().getCount());

        tap(wallet, R.id.layout_aleady_settlement);
        NewWalletTransactionDetailsActivity settled = follow(wallet, NewWalletTransactionDetailsActivity.class);
        ListView list = lines(settled);
        assertEquals(1, list.getAdapter().getCount());
        // Clicks row 0 through the list's item listener without passing a row view.
        list.performItemClick(null, 0, 0);
        BillDetailActivity bill = follow(settled, BillDetailActivity.class);
        assertEquals("+3000", ((TextView) bill.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("订单结算", item(bill, R.id.type));
        assertEquals("O100", item(bill, R.id.order));
        tap(bill, R.id.order);
        Intent order = shadowOf(bill).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("O100", order.getStringExtra(OrderDetailsActivity.INTENT_KEY_ORDER_ID));
    }
}
