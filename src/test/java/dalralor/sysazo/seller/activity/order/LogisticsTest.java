/*
 * Checks the tracking screen against a shipped order, the same order after the buyer receives it,
 * and an order never shipped, which gets an error dialog that closes the screen.
 */
package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.activity.LogisticsProcessActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tracking a shipment from the order detail. */
public class LogisticsTest extends OrdersTestCase {

    @Test
    public void shipmentShowsItsCarrierAndSteps() throws Exception {
        seller();
        String order = backend.order(SELLER, "express", 1);
        // ship records carrier SF and number SF123456789, which the screen shows back.
        ship(order, 1);
        OrderDetailsActivity detail = detail(order);
        tap(root(detail), "查看物流");
        List<String> shown = texts(root(follow(detail, LogisticsProcessActivity.class)));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("运输中", "顺丰速运", "SF123456789", "95338",
                "卖家已发货，顺丰速运已揽收，运单号SF123456789")));
        // once the buyer has the tickets, the newest step comes first
        backend.receive(order);
        // A fresh tracking screen is opened from the detail's intent, retargeted, so the received
        // step is loaded anew.
        shown = texts(root(open(LogisticsProcessActivity.class, detail.getIntent().setClass(detail, LogisticsProcessActivity.class)
                .putExtra("orderId", order))));
        assertTrue(shown.toString(), shown.indexOf("买家已签收") < shown.indexOf("卖家已发货，顺丰速运已揽收，运单号SF123456789"));
        assertTrue(shown.contains("已签收"));
    }

    @Test
    public void orderWithoutShipmentShowsTheErrorAndLeaves() throws Exception {
        seller();
        String order = backend.order(SELLER, "express", 1);
        LogisticsProcessActivity tracking = open(LogisticsProcessActivity.class,
                route(a -> LogisticsProcessActivity.startActivity(a, order, "0", null)));
        // Only the dialog's last two texts are compared: the message and its button.
        assertEquals("[该订单没有快递信息, 确定]", texts(dialog()).subList(texts(dialog()).size() - 2, texts(dialog()).size()).toString());
        tap(dialog(), "确定");
        // Confirming the error closes the tracking screen.
        assertTrue(tracking.isFinishing());
    }
}
