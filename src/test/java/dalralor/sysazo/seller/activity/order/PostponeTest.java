/*
 * Checks the two ways the detail screen's postpone dialog leaves for an on-site order: postponing
 * to a day starts the deposit payment for the amount still lacking, and handing over at the venue
 * starts the hand-over form. Each test signs in a seller, has the backend place an on-site order,
 * opens its detail and taps the postpone button.
 */
package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.addtck.AddLastTicketSendInfo;
import dalralor.sysazo.seller.activity.addtck.PaymentBaoActivity;
import dalralor.sysazo.seller.model.addticket.PaymentOrderModel;

import android.content.Intent;

import org.junit.Test;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Postponing an on-site delivery from the detail. */
public class PostponeTest extends OrdersTestCase {

    @Test
    public void postponeToADayAsksForTheLackingDeposit() throws Exception {
        seller();
        // An order of two tickets, so the deposit sum traced below rests on the order's ¥760
        // total.
        String order = backend.order(SELLER, "onsite", 2);
        OrderDetailsActivity detail = detail(order);
        tap(root(detail), "延期派票");
        // the picker offers the days from tomorrow; the first one is picked
        assertTrue(texts(dialog()).contains("延期到指定日期"));
        // Confirming without touching the picker keeps its default, the first offered day, so the
        // expected date is tomorrow.
        tap(dialog(), "确定");
        Intent payment = shadowOf(detail).getNextStartedActivity();
        assertEquals(PaymentBaoActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(order, payment.getStringExtra("order_id"));
        // Type 0 marks a postpone to a date; the hand-over choice in the other test opens a
        // different screen instead.
        assertEquals(0, payment.getIntExtra("postpone_type", -1));
        // The date extra is a string of epoch seconds, so it is turned into a local day in the
        // device's zone before comparing with tomorrow.
        LocalDate day = Instant.ofEpochSecond(Long.parseLong(payment.getStringExtra("date"))).atZone(ZoneId.systemDefault()).toLocalDate();
        assertEquals(LocalDate.now().plusDays(1), day);
        // half the order (¥760) is held for a postponed delivery; the listing's deposit holds ¥76
        PaymentOrderModel deposit = (PaymentOrderModel) payment.getSerializableExtra("payment_order");
        // 304 is 380 (half of the ¥760 order) less the ¥76 the listing's deposit already holds.
        assertEquals("304", deposit.getDebatCash());
    }

    @Test
    public void handOverAtTheVenueGoesToTheHandOverForm() throws Exception {
        seller();
        String order = backend.order(SELLER, "onsite", 1);
        OrderDetailsActivity detail = detail(order);
        tap(root(detail), "延期派票");
        // The venue radio button must be chosen before confirming; otherwise the default date
        // choice goes to the payment screen.
        dialog().findViewById(R.id.rb_scene).performClick();
        tap(dialog(), "确定");
        Intent handOver = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddLastTicketSendInfo.class.getName(), handOver.getComponent().getClassName());
        // This screen takes the id under "orderId", not the "order_id" key the payment screen
        // uses.
        assertEquals(order, handOver.getStringExtra("orderId"));
    }
}
