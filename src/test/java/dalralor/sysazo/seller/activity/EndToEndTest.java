/*
 * Joins the add-ticket, warehouse, order and grab-ticket screens against the backend, for a seller
 * funded with 1000 and pay password "123456". warehouse() hosts HangTicketMainFragment in a bare
 * FragmentActivity, opens the event's listings, expands the 180 tier and returns every text shown.
 * The first test adds a two-seat listing at 400 with courier delivery, sees "2/2" in the
 * warehouse, and ships a buyer's one-ticket order with a ticket number and waybill that the
 * logistics screen then shows. After that sale the warehouse reads "1/2". The second test grabs a
 * seeded request, pays, and sees both the grabbed order and a later bought order in the order tab,
 * with only the grabbed one kept under its filter.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.addtck.ActivieDetailActivity;
import dalralor.sysazo.seller.activity.addtck.AddTckPreviewNewActivity;
import dalralor.sysazo.seller.activity.addtck.AddTicketComplete;
import dalralor.sysazo.seller.activity.addtck.edit.AddTckActivity;
import dalralor.sysazo.seller.activity.addtck.edit.AddTckDeliveryActivity;
import dalralor.sysazo.seller.activity.addtck.edit.EditSeatActivity;
import dalralor.sysazo.seller.activity.grabtck.GrabTckDeliveryActivity;
import dalralor.sysazo.seller.activity.grabtck.GrabTckDetailsActivity;
import dalralor.sysazo.seller.activity.grabtck.GrabTckFinishActivity;
import dalralor.sysazo.seller.activity.grabtck.GrabTckListActivity;
import dalralor.sysazo.seller.activity.ht.HangTicketMainFragment;
import dalralor.sysazo.seller.activity.order.OrderDetailsActivity;
import dalralor.sysazo.seller.activity.order.OrdersTestCase;
import dalralor.sysazo.seller.fragment.homepage.HPOrderListFragment;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The areas joined through the real screens: a listing added through the add-ticket flow shows in
 * the warehouse, a buyer's order of it ships from the order tab and counts as sold; a grabbed
 * request is an order to deliver in the order tab, and buyers go on buying at its session.
 */
public class EndToEndTest extends OrdersTestCase {

    /** The warehouse tab (page 2) shown, and the event's listings opened from it, tier 180 expanded. */
    private static List<String> warehouse() {
        // The fragment is added with commitNow so its view exists synchronously before settle runs
        // its loads.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HangTicketMainFragment()).commitNow();
        settle();
        tap(root(main), "星光巡回演唱会");
        HangTicketsActivity listings = follow(main, HangTicketsActivity.class);
        // The tier label ends in "(1条)", one listing at face value 180; tapping it expands that
        // listing so its texts are collected.
        tap(root(listings), "180元 - 票面价 ￥180 (1条)");
        return texts(root(listings));
    }

    @Test
    public void aListingAddedWithSeatsShowsInTheWarehouseAndItsOrderShipsFromTheOrderTab() throws Exception {
        seller();
        // The pay password set here is the one entered at each payPassword step.
        backend.fund(SELLER, 1000, "123456");
        ActivieDetailActivity event = open(ActivieDetailActivity.class, route(from -> IntentAction.toActivieDetailActivity(from, "A1")));
        tap(root(event), R.id.aad_tv6);
        AddTckActivity form = follow(event, AddTckActivity.class);
        // The add-ticket form opens with a dialog on top, which is dismissed before the form is
        // touched.
        ShadowDialog.getLatestDialog().dismiss();
        tap(root(form), R.id.til_seat_info);
        EditSeatActivity seats = follow(form, EditSeatActivity.class);
        tap(root(seats), R.id.til_area);
        pick(0);
        // Row 5 with seats 12 and 13 becomes the warehouse label "内场A区5排12座、13座", and two seats
        // give the count "2/2".
        type(seats.findViewById(R.id.cet_pai), "5");
        tap(root(seats), R.id.rb_seat);
        tap(root(seats), "+");
        type(dialog(), "12", "13");
        tap(dialog(), "确定");
        tap(root(seats), R.id.btn_save);
        tap(dialog(), "确定");
        // A sell price of 400 is shown in the warehouse as "￥400.00".
        type(form.findViewById(R.id.et_sell_price), "400");
        tap(root(form), R.id.til_delivery_ways);
        pick(1);
        tap(root(form), R.id.btn_next);
        tap(dialog(), "我知道了");
        AddTckDeliveryActivity delivery = follow(form, AddTckDeliveryActivity.class);
        // The courier choice here surfaces as "顺丰到付" in the warehouse listing.
        tap(root(delivery), R.id.rb_shunfeng);
        tap(root(delivery), R.id.til_compensate_ways);
        pick(0);
        tap(root(delivery), R.id.btn_next);
        AddTckPreviewNewActivity preview = follow(delivery, AddTckPreviewNewActivity.class);
        tap(root(preview), R.id.aatpn_btn);
        // Paying with the funded password publishes the listing; the complete screen must follow.
        payPassword("123456");
        follow(preview, AddTicketComplete.class);

        List<String> shown = warehouse();
        assertTrue(shown.toString(), shown.containsAll(asList("内场A区5排12座、13座", "纸质票", "快递派票", "顺丰到付", "2/2", "￥400.00")));

        // A buyer takes 1 ticket at session A1E1; the order then shows "购票数量:1张" and the area and
        // row, without the seats.
        backend.buy(SELLER, "A1E1", 1);
        HPOrderListFragment tab = orderTab();
        shown = texts(page(tab));
        assertTrue(shown.toString(), shown.containsAll(asList("待发货", "区域/座位:工人体育馆 内场A区5排", "购票数量:1张", "发 货")));
        tap(page(tab), "星光巡回演唱会");
        OrderDetailsActivity detail = follow(tab.getActivity(), OrderDetailsActivity.class);
        tap(root(detail), "发 货");
        tap(dialog(), "确定");
        ConfigTckActivity config = follow(detail, ConfigTckActivity.class);
        // The ticket number and the waybill SF123456789 are entered on the ship screen; the
        // waybill reappears on the logistics screen.
        type(config.findViewById(R.id.tckSnParent), "A1001");
        tap(root(config), R.id.sendOutFrom);
        tap(dialog(), "确定");
        type(config.findViewById(R.id.sendOutSn), "SF123456789");
        tap(root(config), R.id.submit);
        // Shipping returns to the order detail, from which the logistics view is opened.
        back(config, detail);
        tap(root(detail), "查看物流");
        shown = texts(root(follow(detail, LogisticsProcessActivity.class)));
        assertTrue(shown.toString(), shown.containsAll(asList("运输中", "顺丰速运", "SF123456789")));

        shown = warehouse();
        // One of the two seats sold leaves the listing at "1/2".
        assertTrue(shown.toString(), shown.contains("1/2"));
    }

    @Test
    public void aGrabbedRequestIsAnOrderToDeliverAndBuyersGoOnBuyingAtItsSession() throws Exception {
        seller();
        backend.fund(SELLER, 1000, "123456");
        // Seeds a buy request at session A1E1 for the seller to grab.
        backend.seek("A1E1", 2, 2, 500, false);
        GrabTckListActivity requests = open(GrabTckListActivity.class, route(IntentAction::toGrabTckListActivity));
        tap(root(requests), R.id.igtl_l3r3_tv1);
        GrabTckDeliveryActivity delivery = follow(requests, GrabTckDeliveryActivity.class);
        tap(root(delivery), R.id.itv_region);
        tap(dialog(), R.id.btnSubmit);
        tap(root(delivery), R.id.btn_next);
        GrabTckDetailsActivity details = follow(delivery, GrabTckDetailsActivity.class);
        tap(root(details), R.id.agts_btn);
        payPassword("123456");
        // The finish button leads back to the main screen.
        tap(root(follow(details, GrabTckFinishActivity.class)), R.id.agtf_btn);
        // the main screen it returns to opens the order list
        assertEquals(4, MainTagUtils.getInstance().getTag());

        // the grabbed listing is sold out: a buyer at the session buys another one
        backend.buy(SELLER, "A1E1", 1);
        // The default order list shows both the grabbed order (2 tickets) and the later purchase
        // (1 ticket).
        HPOrderListFragment tab = orderTab();
        List<String> shown = texts(page(tab));
        assertTrue(shown.toString(), shown.containsAll(asList("购票数量:2张", "购票数量:1张", "发 货")));
        // The grab-order filter keeps only the 2-ticket order, so the 1-ticket purchase must
        // disappear.
        tap(tab.getView(), "抢票订单");
        shown = texts(page(tab));
        assertTrue(shown.toString(), shown.containsAll(asList("待发货", "购票数量:2张", "发 货")));
        assertFalse(shown.toString(), shown.contains("购票数量:1张"));
    }
}
