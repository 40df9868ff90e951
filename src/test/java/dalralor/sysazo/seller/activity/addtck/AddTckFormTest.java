/*
 * Opens the listing form of an event through the form helper and works its rows by tapping and
 * picking by index. It checks the dialogs, toasts and serialized models the form sends on. A sale
 * settled with the settle helper, before the form opens, is offered again or cancelled. The last
 * test lists a pass session from its second pager page through delivery, preview and payment to an
 * on-sale ticket.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.addtck.edit.AddTckActivity;
import dalralor.sysazo.seller.activity.addtck.edit.AddTckDeliveryActivity;
import dalralor.sysazo.seller.activity.addtck.edit.EditSeatActivity;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.fragment.addtck.edit.AddPassTckFragment;
import dalralor.sysazo.seller.fragment.addtck.edit.model.PreAddTckModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The listing form of a session: price tier, sell price, count, ticket type, adjacent seats,
 * sell and delivery way, seats from EditSeatActivity; an unfinished sale is resumed or cancelled; a
 * pass (通票) session's own form.
 */
public class AddTckFormTest extends AddTckTestCase {

    /**
     * Taps a row to open its picker, then picks the entry at index n.
     */
    private static void choose(AddTckActivity form, int row, int n) {
        tap(form, row);
        pick(n);
    }

    @Test
    public void paperTicketsGoOnToTheDeliveryStepWithWhatWasChosen() throws Exception {
        seller();
        AddTckActivity form = form("A1");
        // The form starts with the first tier's price of 180 and a count of 2.
        assertEquals("180", text(form, R.id.et_sell_price));
        assertEquals("2", text(form, R.id.et_count));
        RecyclerView prices = (RecyclerView) form.findViewById(R.id.rv_prices);
        // Picking tier position 1 replaces the sell price with that tier's 380, so a typed price
        // has to come after the tier pick.
        prices.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("380", text(form, R.id.et_sell_price));
        type(form, R.id.et_sell_price, "400");
        choose(form, R.id.til_delivery_ways, 1);
        tap(form, R.id.btn_next);
        // With the default seating, next shows the adjacent-seat note first.
        assertEquals("连座说明", dialogText(R.id.dc_title));
        tapDialog("我知道了");

        Intent next = started(form);
        assertEquals(AddTckDeliveryActivity.class.getName(), next.getComponent().getClassName());
        // The Settlement extra carries the typed price, not the tier price, together with the tier
        // id picked at position 1.
        PreAddTckModel model = (PreAddTckModel) next.getSerializableExtra("Settlement");
        assertEquals("400", model.getSellPrice());
        assertEquals(2, model.getSellCount());
        assertEquals("1", model.getTckTypeCode());
        assertEquals("1", model.getDeliveryWaysCode());
        assertEquals("A1E1P2", model.getPriceModel().getdId());
    }

    @Test
    public void pricesAndCountsAreCheckedAgainstTheTierAndTheSellWay() throws Exception {
        seller();
        AddTckActivity form = form("A1");
        type(form, R.id.et_sell_price, "100");
        tap(form, R.id.btn_next);
        // A price under face value opens a dialog whose change button clears the field.
        assertEquals("售价低于票面价", dialogText(R.id.dc_title));
        tapDialog("修改价格");
        assertEquals("", text(form, R.id.et_sell_price));

        type(form, R.id.et_sell_price, "600");
        tap(form, R.id.btn_next);
        // 600 is refused by the upper limit of the default tier, and the message names the limit
        // of 540.
        assertEquals("售价不能高于540元，请重新填写", dialogText(R.id.dc_message));
        tapDialog("重新填写");

        // 200 passes both price checks, so the count rule is reached. Sell way row 2 needs an even
        // count, 3 is refused after the note dialog, and nothing starts.
        type(form, R.id.et_sell_price, "200");
        type(form, R.id.et_count, "3");
        choose(form, R.id.til_sell_ways, 2);
        tap(form, R.id.btn_next);
        tapDialog("我知道了");
        assertEquals("成双出售时数量必须为双数", toast());
        assertNull(started(form));

        ((RadioButton) form.findViewById(R.id.rb_tck_tp_2)).setChecked(true);
        // Electronic tickets hide the delivery-way row.
        assertEquals(View.GONE, form.findViewById(R.id.til_delivery_ways).getVisibility());
    }

    @Test
    public void theSeatingNoteFollowsTheDefaultSetByACountChange() throws Exception {
        seller();
        AddTckActivity form = form("A1");
        // Seating row 1 is chosen, then the count goes to 1 and back to 2. Each count change
        // resets the seating to its default, so the adjacent-seat note still appears.
        choose(form, R.id.til_lian_zuo, 1);
        type(form, R.id.et_count, "1");
        type(form, R.id.et_count, "2");
        tap(form, R.id.btn_next);
        assertEquals("连座说明", dialogText(R.id.dc_title));
    }

    @Test
    public void seatsChosenInEditSeatSetTheCount() throws Exception {
        seller();
        AddTckActivity form = form("A1");
        tap(form, R.id.til_seat_info);
        Intent seats = started(form);
        assertEquals(EditSeatActivity.class.getName(), seats.getComponent().getClassName());
        EditSeatActivity edit = open(EditSeatActivity.class, seats);
        tap(edit, R.id.til_area);
        pick(1);
        // The count saved with the seats replaces the form's count and locks its field.
        type(edit, R.id.cet_count, "3");
        tap(edit, R.id.btn_save);
        tapDialog("确定");
        assertTrue(edit.isFinishing());

        assertEquals("3", text(form, R.id.et_count));
        assertFalse(form.findViewById(R.id.et_count).isEnabled());
    }

    @Test
    public void anUnfinishedSaleIsOfferedAgainAndCancelledOnRequest() throws Exception {
        seller();
        // A sale for session A1E1, tier A1E1P1, price 200 and count 2 is settled before the form
        // opens, so the form finds it unfinished.
        String saleId = settle("A1E1", "A1E1P1", "200", 2).getSaleId();
        AddTckActivity form = form("A1");
        assertEquals("上次上票操作未完成，\n需要继续进行吗？", dialogText(R.id.dc_message));
        tapDialog("继续");
        Intent preview = started(form);
        assertEquals(AddTckPreviewNewActivity.class.getName(), preview.getComponent().getClassName());
        // Continuing opens that sale's preview, whose data carries its sale id.
        assertTrue(preview.getStringExtra("data").contains(saleId));

        form = form("A1");
        // Reopening and declining cancels the sale, so the unpaid-settlement API answers that none
        // is left.
        tapDialog("不继续");
        assertEquals("没有未完成的上票", api().postUnPaySettlementV38().execute().body().getRspDesc());
    }

    @Test
    public void aSaleWhoseIdOnlyStartsAFailedCancelIsStillOffered() throws Exception {
        seller();
        String saleId = settle("A1E1", "A1E1P1", "200", 2).getSaleId();
        // cancelSettlement holds comma-ended sale ids. An entry that only starts with the real id
        // does not count as that sale's cancel, so the sale is still offered.
        ShareValueUtils.saveString(RuntimeEnvironment.getApplication(), "cancelSettlement", saleId + "0,");
        form("A1");
        assertEquals("上次上票操作未完成，\n需要继续进行吗？", dialogText(R.id.dc_message));
    }

    @Test
    public void aPassSessionHasThePassFormAndItsListingGoesOnSale() throws Exception {
        seller();
        // The 1000 and "123456" given here match the pay password typed at payment below.
        backend.fund(SELLER, 1000, "123456");
        AddTckActivity form = form("A4");
        ViewPager pager = (ViewPager) form.findViewById(R.id.aaet_vp);
        // The pass form is the pager's second page; settle runs before its fragment is read from
        // the adapter's array at index 1.
        pager.setCurrentItem(1);
        settle();
        Fragment pass = ((MFragmentPagerAdapter) pager.getAdapter()).getFragments()[1];
        assertTrue(pass instanceof AddPassTckFragment);
        ((EditText) pass.getView().findViewById(R.id.et_sell_price)).setText("400");
        pass.getView().findViewById(R.id.btn_next).performClick();
        settle();
        tapDialog("我知道了");

        AddTckDeliveryActivity delivery = open(AddTckDeliveryActivity.class, started(form));
        type(delivery, R.id.et_phone, "13900000000");
        type(delivery, R.id.et_delivery_address, "工体北门");
        // Each time row opens a dialog, and confirming it keeps its preset time.
        tap(delivery, R.id.llp_begin_time);
        tapDialog("确定");
        tap(delivery, R.id.llp_end_time);
        tapDialog("确定");
        tap(delivery, R.id.til_compensate_ways);
        pick(0);
        ((RadioButton) delivery.findViewById(R.id.rb_support)).setChecked(true);
        tap(delivery, R.id.btn_next);
        AddTckPreviewNewActivity preview = open(AddTckPreviewNewActivity.class, started(delivery));
        tap(preview, R.id.aatpn_btn);
        payPassword("123456");
        // Paying with the password leads to the completion screen.
        assertEquals(AddTicketComplete.class.getName(), started(preview).getComponent().getClassName());
        ParamMap onSale = new ParamMap();
        onSale.put("actId", "A4");
        onSale.put("state", "1");
        // Exactly one of the seller's tickets for A4 is listed with state "1" after payment.
        assertEquals(1, api().postUserTickets(onSale).execute().body().getData().size());
    }
}
