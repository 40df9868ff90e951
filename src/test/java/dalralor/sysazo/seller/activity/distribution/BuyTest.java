/*
 * Walks a purchase through the distribution screens. A second account publishes tickets and the
 * buyer's wallet is funded through the backend. The market list, offer detail, confirmation and
 * pay screens are then opened in order, each from the intent the one before it started.
 * firstOffer(), order() and walletPay() are those steps, and bought() reads the buyer's orders
 * through the Api to check state the screens do not show. Both tests pay by wallet, one after a
 * wrong password and one after a cancelled third-party payment.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.DisOrderDetailModel;
import dalralor.sysazo.seller.activity.distribution.procurement.NewDistributionListActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.PayFinishActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.ProcurementConfirmActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.ProcurementPayActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.ProcurementTicketDetailActivity;
import dalralor.sysazo.seller.model.distribution.PurchaseOrderModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A seller buys another distributor's tickets from the market: detail and count, delivery
 * and address, then pays from the wallet with the payment password.
 */
public class BuyTest extends DistributionTestCase {

    /** The market's first offer, opened from the distribution list. */
    static ProcurementTicketDetailActivity firstOffer() {
        NewDistributionListActivity market = open(NewDistributionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewDistributionListActivity.class));
        ListView list = (ListView) market.findViewById(R.id.mrl_content_view);
        // The ListView has no child views until it is measured and laid out; without these two
        // calls getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Position 0 is the first offer in the market.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return open(ProcurementTicketDetailActivity.class, shadowOf(market).getNextStartedActivity());
    }

    /** Orders count copies of the opened offer, shipped to an address; the pay screen it opens. */
    static ProcurementPayActivity order(ProcurementTicketDetailActivity offer, int count) {
        // Taps "+" count − 1 times because the count starts at 1, the minimum shown on the offer.
        for (int i = 1; i < count; i++) {
            tapText(offer.findViewById(R.id.aasv_procurement_count), "+");
        }
        offer.findViewById(R.id.btn_next).performClick();
        ProcurementConfirmActivity confirm = open(ProcurementConfirmActivity.class, shadowOf(offer).getNextStartedActivity());
        // Opens the delivery picker and submits its preselected choice; the region picker below
        // works the same way.
        confirm.findViewById(R.id.fpc_way).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        type(confirm, R.id.fpc_name, "王小明");
        type(confirm, R.id.fpc_mobile, "13800000000");
        confirm.findViewById(R.id.fpc_region).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        type(confirm, R.id.fpc_address, "工体北路1号");
        confirm.findViewById(R.id.btn_submit).performClick();
        // Submitting creates the order through the network layer; settle() lets that finish before
        // the pay screen's intent is read.
        settle();
        return open(ProcurementPayActivity.class, shadowOf(confirm).getNextStartedActivity());
    }

    /** Pays from the wallet, typing the password into the dialog the pay button opens. */
    static void walletPay(Activity pay, String password) {
        tap(pay, R.id.btn_pay);
        payPassword(password);
    }

    /**
     * Lists the buyer's orders filtered by the isPay value passed in.
     */
    static List<PurchaseOrderModel> bought(String isPay) throws Exception {
        ParamMap params = new ParamMap();
        params.put("isPay", isPay);
        return api().postDisBuyOrderList(params).execute().body().getOrders();
    }

    @Test
    public void sellerBuysTwoCopiesAndPaysFromTheWallet() throws Exception {
        qualifiedSeller("13800000061", "1");
        // Ten tickets at 150 from another account, so the buyer's two cost 300.
        backend.disPublish("13900000061", "A1E1", 10, "150");
        backend.fund("13800000061", 1000, "123456");
        ProcurementTicketDetailActivity offer = firstOffer();
        assertEquals("起购数量：1张", text(offer.getWindow().getDecorView(), R.id.itv_min_quantity));
        ProcurementPayActivity pay = order(offer, 2);
        assertEquals("¥300.00", item(pay, R.id.til_pay_price));
        // The order already exists before payment and is listed under isPay "1".
        assertEquals("2", bought("1").get(0).getTckCt());

        walletPay(pay, "654321");
        assertEquals("支付密码错误", toast());
        walletPay(pay, "123456");
        assertEquals(PayFinishActivity.class.getName(), next(pay));
        // After payment the order is read from the "2" list; its detail then has isPay "1" and
        // waits for shipping.
        DisOrderDetailModel order = api().postDisBuyOrderDetail(bought("2").get(0).getOrderId()).execute().body().getData();
        assertEquals("1", order.getIsPay());
        assertEquals("待发货", order.getMsg());
        // 10 published less 2 bought leaves 8.
        assertEquals("8", api().postDisBuyTckList(new ParamMap()).execute().body().getData().get(0).getLeftQuantity());
    }

    @Test
    public void alipayLeavesTheOrderUnpaidAndTheWalletMustCoverIt() throws Exception {
        qualifiedSeller("13800000062", "1");
        backend.disPublish("13900000062", "A1E1", 3, "150");
        // A wallet of 200 cannot cover 300 for two tickets, so the wallet payment below fails.
        backend.fund("13800000062", 200, "123456");
        ProcurementPayActivity pay = order(firstOffer(), 2);
        // The third-party option chosen here returns a cancel; the loop waits up to 5 s for its
        // toast.
        tapText(pay.findViewById(R.id.pmll_pay_list), "支付宝");
        pay.findViewById(R.id.btn_pay).performClick();
        for (long end = System.currentTimeMillis() + 5000; toast() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            settle();
        }
        assertEquals("支付取消", toast());
        // The cancelled payment leaves the order unpaid.
        assertEquals("待付款", bought("1").get(0).getMsg());
        tapText(pay.findViewById(R.id.pmll_pay_list), "余额支付");
        walletPay(pay, "123456");
        assertEquals("余额不足", toast());
        // No finish screen is started after the shortfall.
        assertEquals(null, next(pay));
    }
}
