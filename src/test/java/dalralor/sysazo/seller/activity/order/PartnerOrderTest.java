package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.homepage.HPOrderListFragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accepting or refunding a partner's order, the tickets-matched switch and dialling the buyer. */
public class PartnerOrderTest extends OrdersTestCase {

    @Test
    public void acceptFromTheDetailTurnsItIntoAnOrderToShip() throws Exception {
        seller();
        OrderDetailsActivity detail = detail(backend.order(SELLER, "partner", 1));
        List<String> shown = texts(root(detail));
        assertTrue(shown.toString(), shown.contains("待确认") && shown.contains("接单") && shown.contains("退款"));
        assertTrue(shown.stream().anyMatch(t -> t.matches("StubHub订单，请在01:59:\\d\\d内确认接单，逾期将自动退款")));
        tap(root(detail), "接单");
        tap(dialog(), "确定");
        assertEquals("已接单，请按时发货", toast());
        shown = texts(root(detail));
        assertTrue(shown.toString(), shown.contains("待发货") && shown.contains("发 货") && !shown.contains("接单"));
        // the countdown now tells the time left to ship
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("请在1天 23:59:\\d\\d内发货，逾期将按赔付标准赔付买家")));
    }

    @Test
    public void refundFromTheAllOrdersTab() throws Exception {
        seller();
        String order = backend.order(SELLER, "partner", 2);
        HPOrderListFragment tab = orderTab();
        tap(tab.getView().findViewById(R.id.aol_ctl), "全部订单");
        tap(page(tab), "退款");
        tap(dialog(), "确定");
        assertEquals("已退款，订单已取消", toast());
        assertTrue(stubLines.contains("stub: order " + order + " refunded ¥760 to " + buyer(order)));
        // the page shows the cancelled order, with no accept or refund left on its row
        List<String> shown = texts(page(tab));
        assertTrue(shown.toString(), shown.contains("交易取消") && !shown.contains("退款") && !shown.contains("接单"));
        // its tickets are back on sale: the next order of two takes them
        backend.order(SELLER, "partner", 2);
        assertEquals(1, backend.listings(SELLER).size());
    }

    @Test
    public void rowsOfferAcceptAndRefundOnlyForOrdersAwaitingAcceptance() throws Exception {
        seller();
        backend.order(SELLER, "partner", 1);
        ship(backend.order(SELLER, "express", 1), 1);
        HPOrderListFragment tab = orderTab();
        tap(tab.getView().findViewById(R.id.aol_ctl), "全部订单");
        // the partner's order (the older, second) and the shipped order bound into its row, as a
        // list scrolling by reuses rows
        ListView list = (ListView) page(tab).findViewById(R.id.mrl_content_view);
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(texts(row).contains("接单"));
        List<String> reused = texts(list.getAdapter().getView(0, row, list));
        assertTrue(reused.toString(), reused.contains("已发货") && !reused.contains("接单"));
    }

    @Test
    public void matchedSwitchIsKeptPerAccountAndTheBuyerCanBeDialled() throws Exception {
        seller();
        String order = backend.order(SELLER, "onsite", 1);
        match(orderTab());
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + mobile(order), dial.getDataString());
        // another seller logs in on this phone and matches an order of theirs
        signUp("13800000001");
        backend.order("13800000001", "onsite", 1);
        match(orderTab());
        // the app starts again: that seller's order is still matched
        ReflectionHelpers.setField(PeipiaoflagUtils.getInstance(), "peiPiaoFlag", null);
        assertTrue(texts(page(orderTab())).contains("已配票"));
    }

    /** Dials the buyer of the tab's first row, then switches its order to matched; the tab then closes. */
    private static void match(HPOrderListFragment tab) {
        View page = page(tab);
        assertTrue(texts(page).contains("未配票"));
        tap(page, texts(page).stream().filter(t -> t.startsWith("买家姓名：")).findFirst().get());
        page.findViewById(R.id.iol_ss).performClick();
        assertTrue(texts(page).contains("已配票"));
        tab.getActivity().getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
    }
}
