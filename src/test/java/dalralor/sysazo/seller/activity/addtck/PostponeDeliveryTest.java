/*
 * Covers postponing an on-site hand-over after a buyer's order: the sale is paid and bought
 * through the backend, the postpone state is prepared through the Api, and the two screens are
 * driven with that state. AddLastTicketSendInfo collects the contact and the time and starts
 * PaymentBaoActivity for a result. The payment screen then takes the pay password and reports
 * RESULT_OK.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.addticket.PostponeStateModel;
import dalralor.sysazo.seller.widget.pickerview.lib.WheelView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The buyer of on-site tickets has ordered; the seller postpones the hand-over
 * (AddLastTicketSendInfo, as the order's detail opens it) and tops up the deposit the later
 * hand-over needs (PaymentBaoActivity) with the pay password.
 */
public class PostponeDeliveryTest extends AddTckTestCase {

    @Test
    public void thePostponedHandOverIsPaidForFromTheWallet() throws Exception {
        seller();
        backend.fund(SELLER, 1000, "123456");
        // Confirms two tickets at 200 each so that the order below has a listing to buy from.
        confirm(settle("A1E1", "A1E1P1", "200", 2).getSaleId(), "123456");
        String orderId = backend.buy(backend.listings(SELLER).get(0), 2);
        // Only the time wheels are set in the picker, so the date it shows must already be this
        // day, twenty days ahead, for the check after submit.
        LocalDate day = LocalDate.now().plusDays(20);
        PostponeStateModel state = api().postOrderDelayPrepare(orderId).execute().body();
        // The intent carries the prepared state under the class's simple name and the order id,
        // the extras the screen reads.
        AddLastTicketSendInfo info = open(AddLastTicketSendInfo.class, route(from -> from.startActivity(new Intent(from, AddLastTicketSendInfo.class)
                .putExtra(PostponeStateModel.class.getSimpleName(), state).putExtra("orderId", orderId))));
        type(info, R.id.aaltsi_cd, "13900000000");
        tap(info, R.id.aaltsi_itv1);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(18);
        ((WheelView) picker.findViewById(R.id.min)).setCurrentItem(0);
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals(day + " 18:00", text(info, R.id.aaltsi_itv1));
        tap(info, R.id.next_btn);

        PaymentBaoActivity pay = open(PaymentBaoActivity.class, shadowOf(info).getNextStartedActivityForResult().intent);
        // ¥400 is the order's total, 2 × 200; ¥160 is the extra deposit the later hand-over asks
        // for.
        assertEquals("¥400", item(pay, R.id.til_sum));
        assertEquals("¥160", text(pay, R.id.tv_payment));
        tap(pay, R.id.tv_submit);
        payPassword("000000");
        assertEquals("支付密码错误", toast());
        tap(pay, R.id.tv_submit);
        payPassword("123456");
        assertEquals("延期成功", dialogText(android.R.id.title));
        tapDialog("我知道了");
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
        // 1000 − 800 = 200 left the wallet: 160 for this top-up and the other 40 for the listing's
        // deposit. The settle() call here only serves to read the balance.
        assertEquals("800", api().bailPayInfo(settle("A2E1", "A2E1P1", "200", 1).getSaleId(), null).execute().body().getWallet().getBalance());
    }
}
