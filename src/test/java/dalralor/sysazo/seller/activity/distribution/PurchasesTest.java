/*
 * Follows a distribution purchase from the buyer's side. purchase makes the buyer a qualified
 * seller, funds them with a pay password, has the backend publish another distributor's tickets,
 * orders two copies through the Api and pays when asked. firstPurchase opens the first order in
 * the purchase tab. One test takes a paid, shipped order through the logistics link, the receipt
 * and an after-sales request. The other checks that an unpaid order shows a payment countdown,
 * offers payment and cannot be finished.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.LogisticsProcessActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.NewDistributionListActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.ProcurementOrderDetailActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.ProcurementPayActivity;
import dalralor.sysazo.seller.activity.distribution.purchase.SalesServiceActivity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.sysazo.tools.secret.AESCrypt;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A buyer follows a distribution purchase: finds it among the purchase orders, tracks the
 * shipment, confirms the receipt and asks for after-sales; an unpaid order offers payment.
 */
public class PurchasesTest extends DistributionTestCase {

    /** A buyer with an order of two copies of another distributor's tickets, paid unless not. */
    private String purchase(String buyer, boolean pay) throws Exception {
        qualifiedSeller(buyer, "1");
        // The pay password given here is the one the encrypted payment request below must carry.
        backend.fund(buyer, 1000, "123456");
        // Ten copies at 150 are published by the fixed distributor number that the order detail
        // later shows as the seller.
        String id = backend.disPublish("13900000070", "A1E1", 10, "150");
        String order = api().createOrder(id, "2", "1", buyer, "王小明", "110000", "110100", "110105", "工体北路1号")
                .execute().body().getData().getOrderId();
        if (pay) {
            // The payment body is JSON encrypted with AESCrypt, holding the order id, payType 27
            // and the pay password.
            api().createPay(new AESCrypt().encrypt("{\"orderId\":\"" + order + "\",\"payType\":\"27\",\"payPwd\":\"123456\"}")).execute();
        }
        return order;
    }

    /** The first order of the purchase tab, opened. */
    private static ProcurementOrderDetailActivity firstPurchase() {
        NewDistributionListActivity home = open(NewDistributionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewDistributionListActivity.class));
        ((ViewPager) home.findViewById(R.id.vp_tab)).setCurrentItem(1);
        settle();
        // The order pager's first child holds the list, which is laid out by hand so that its
        // first row exists to be clicked.
        ListView list = (ListView) ((ViewPager) home.findViewById(R.id.vp_order)).getChildAt(0).findViewById(R.id.mrl_content_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return open(ProcurementOrderDetailActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void buyerTracksTheShipmentConfirmsTheReceiptAndAsksForAfterSales() throws Exception {
        String order = purchase("13800000071", true);
        // The backend ships the order with a waybill, so the detail opens in the shipped state.
        backend.disShip(order, "SF888");
        ProcurementOrderDetailActivity detail = firstPurchase();
        assertEquals("已发货", item(detail, R.id.til_order));
        assertTrue(shows(detail.findViewById(R.id.fpv_seller), "13900000070"));
        detail.findViewById(R.id.tv_logic).performClick();
        Intent logistics = shadowOf(detail).getNextStartedActivity();
        assertEquals(LogisticsProcessActivity.class.getName(), logistics.getComponent().getClassName());
        // The logistics screen is started with orderType "1".
        assertEquals("1", logistics.getStringExtra("orderType"));

        // Confirming the receipt takes the order from shipped to completed.
        tapText(detail.findViewById(R.id.ofl_btns), "确认收货");
        settle();
        assertEquals("已完成", item(detail, R.id.til_order));
        tapText(detail.findViewById(R.id.ofl_btns), "申请售后");
        SalesServiceActivity service = open(SalesServiceActivity.class, shadowOf(detail).getNextStartedActivity());
        // With reason rb4 chosen, submit stays disabled; choosing rb1 enables it.
        service.findViewById(R.id.asme_rb4).performClick();
        assertTrue(!service.findViewById(R.id.tv_submit).isEnabled());
        service.findViewById(R.id.asme_rb1).performClick();
        service.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("提交成功", toast());
        // After the request is accepted, the order detail's isApplyAfterSales reads 0.
        assertEquals(0, api().postDisBuyOrderDetail(order).execute().body().getData().getIsApplyAfterSales());
    }

    @Test
    public void unpaidOrderCountsDownAndOffersPaymentButNoReceipt() throws Exception {
        String order = purchase("13800000072", false);
        // The server refuses to finish an order that the distributor has not shipped.
        assertEquals("分销商尚未发货", api().disOrderFinish(order).execute().body().getRspDesc());
        ProcurementOrderDetailActivity detail = firstPurchase();
        assertEquals("待付款", item(detail, R.id.til_order));
        String tips = text(detail.findViewById(R.id.tsb_tips), R.id.lstv_tv);
        // The countdown text is checked only by its fixed start and end, because its middle
        // depends on the time left; it must not keep the placeholder "#$%&".
        assertTrue(tips, tips.startsWith("请在") && tips.endsWith("内完成支付，超时订单将自动取消") && !tips.contains("#$%&"));
        tapText(detail.findViewById(R.id.ofl_btns), "去支付");
        assertEquals(ProcurementPayActivity.class.getName(), next(detail));
    }
}
