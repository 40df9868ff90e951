/*
 * Exercises the old MainActivity's tabs for a seller set up through LegacyTestCase.seller(). It
 * covers the order list and its detail link, the ticket-warehouse list grouped by event, and the
 * message list with its read receipt. It also covers the notices and the push broadcast that sets
 * the message tab's dot. A further test checks that the account-info load on start keeps the
 * stored mobile and that destroying the screen unregisters its push receiver. Every start and tap
 * goes through waitOld(), so list contents are read only after the delayed callbacks have arrived.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.TckWareHouseAdapter;
import dalralor.sysazo.seller.model.SimpleMessageModel;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.model.hptwh.surface.HangTicket;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.CusListView;
import dalralor.sysazo.seller.widget.listv.pulltorefresh.PullToRefreshListView;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old main screen's tabs: orders (to the order's detail), ticket warehouse, messages with
 * the read receipt and the notices, and the dots of the message and user tabs.
 */
public class MainActivityTest extends LegacyTestCase {

    /**
     * True when the dot view inside the given tab button is visible; a tab is identified by its
     * button id.
     */
    private static boolean dot(MainActivity activity, int tab) {
        return activity.findViewById(tab).findViewById(R.id.dot).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tabsShowTheSellersOrdersListingsAndMessages() throws Exception {
        seller("13800000051");
        backend.review("13800000051", true, "");
        // listing() returns an id, and buy() uses the first listing's id to order 2 tickets.
        String normal = backend.listing("13800000051", "A1E1", 2, 4, 450, false);
        backend.listing("13800000051", "A2E1", 1, 2, 200, true);
        backend.buy(normal, 2);
        MainActivity activity = start(MainActivity.class);

        ListView orders = (CusListView) activity.findViewById(R.id.cusListView1);
        // The order is read and clicked at position 1 of the list's adapter.
        OrderModel order = (OrderModel) orders.getAdapter().getItem(1);
        assertEquals("星光巡回演唱会", order.getActNm());
        assertEquals("待配送", order.getMsg());
        orders.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of true makes a missing TckIsLast extra fail the assertion.
        assertFalse(detail.getBooleanExtra("TckIsLast", true));

        tap(activity.findViewById(R.id.hpTabButton1));
        tap(activity.findViewById(R.id.twhStatusNormal));
        // The pull-to-refresh list wraps the adapter in a HeaderViewListAdapter, so the
        // TckWareHouseAdapter is unwrapped before its items are read.
        TckWareHouseAdapter listings = (TckWareHouseAdapter) ((HeaderViewListAdapter) ((PullToRefreshListView) activity
                .findViewById(R.id.refreshlist)).getRefreshableView().getAdapter()).getWrappedAdapter();
        HangTicket event = listings.getItem(0);
        // After the normal-status filter is tapped, one event row is expected. Its amont list and
        // the count "2/4" of its first ticket entry are asserted.
        assertEquals(1, listings.getCount());
        assertEquals(Arrays.asList("1", "2", "2"), event.amont);
        assertEquals("2/4", event.tckData.get(0).count);

        // Both the message and user tabs are expected to show a dot before the message tab is
        // opened.
        assertTrue(dot(activity, R.id.hpTabButton2));
        assertTrue(dot(activity, R.id.hpTabButton3));
        tap(activity.findViewById(R.id.hpTabButton2));
        ExpandableListView messages = (ExpandableListView) activity.findViewById(R.id.pinnedHeaderExpandableListView1);
        assertEquals("您的资料已审核通过，现在可以卖票了",
                ((TextView) messages.getExpandableListAdapter().getChildView(0, 0, false, null, messages).findViewById(R.id.title)).getText());
        // Opening the message tab clears its dot. Through the read receipt it also brings the
        // backend's unread count to "0".
        assertFalse(dot(activity, R.id.hpTabButton2));
        assertEquals("0", Request.getInstance().getApi().simpleMsg().execute().body().getCount());
    }

    @Test
    public void theAccountInfoKeepsTheRestOfTheProfileAndThePushReceiverEndsWithTheScreen() throws Exception {
        seller("13800000053");
        String mobile = UserSharedValueUtils.getInstance().getUserInfo().getMobile();
        assertNotNull(mobile);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        waitOld();
        // The mobile read before the screen started must still be stored after the account-info
        // load that runs on start.
        assertEquals(mobile, UserSharedValueUtils.getInstance().getUserInfo().getMobile());
        screen.destroy();
        // After destroy, no receiver is left registered for the push action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("dalralor.sysazo.pushBroadcast")).isEmpty());
    }

    @Test
    public void noticesAndThePushDot() throws Exception {
        seller("13800000052");
        backend.notice("春节放假通知", "春节期间平台照常运营", null);
        MainActivity activity = start(MainActivity.class);
        // A notice alone leaves the message tab's dot hidden; the push broadcast with count "2"
        // below is what shows it.
        assertFalse(dot(activity, R.id.hpTabButton2));

        SimpleMessageModel push = new SimpleMessageModel();
        push.setCount("2");
        activity.sendBroadcast(new Intent("dalralor.sysazo.pushBroadcast").putExtra("messageEntity", push));
        waitOld();
        assertTrue(dot(activity, R.id.hpTabButton2));

        tap(activity.findViewById(R.id.hpTabButton2));
        tap(activity.findViewById(R.id.radioButton2));
        // Fragment index 2 is the notices page after radioButton2 is tapped. Its list is expected
        // to have 3 rows, with the one notice at child 1.
        ListView notices = (CusListView) activity.getFragmentByIndex(2).getView().findViewById(R.id.cusListView1);
        assertEquals(3, notices.getCount());
        assertEquals("春节放假通知", ((TextView) notices.getChildAt(1).findViewById(R.id.title)).getText());
    }
}
