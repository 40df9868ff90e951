/*
 * Drives one event's listings screen across its pager pages: it checks listings in the expandable
 * list, taps the bottom actions, and reads counts from the list and states from postUserTickets.
 * Page 0 holds listings on sale and page 1 those taken off. Every selection goes through
 * check(page(screen), n), so flat positions count group headers as well as listings.
 */
package dalralor.sysazo.seller.activity.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.HangTicketsActivity;
import dalralor.sysazo.seller.activity.wallet.SetPasswordVerifyActivity;
import dalralor.sysazo.seller.model.TagModel;
import dalralor.sysazo.seller.widget.layout.TagMultiClickedLayout;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * One event's listings by state; checked listings are taken off the shelf, put back on sale
 * with the pay password, and deleted.
 */
public class HangTicketsActivityTest extends WarehouseTestCase {

    @Test
    public void checkedListingsGoOffTheShelfBackOnSaleAndAway() throws Exception {
        seller();
        // Event A1 gets three listings over its two sessions, two on A1E1 and one on A1E2, which
        // gives 2 groups and 3 children.
        backend.listing(SELLER, "A1E1", 2, 4, 400, 0, null, null);
        backend.listing(SELLER, "A1E1", 2, 2, 420, 0, null, null);
        backend.listing(SELLER, "A1E2", 1, 2, 200, 0, null, null);
        HangTicketsActivity screen = listings("A1");
        ExpandableListView onSale = page(screen);
        assertEquals(2, onSale.getExpandableListAdapter().getGroupCount());
        assertEquals(3, listings(onSale));

        // With every group expanded, positions 1 and 2 are the first group's two children, and
        // only A1E1 has two listings. So both A1E1 listings go off the shelf and the A1E2 one
        // stays.
        check(onSale, 1);
        check(onSale, 2);
        tap(screen.getWindow().getDecorView(), "下架");
        assertEquals("下架成功", toast());
        assertEquals(1, listings(onSale));

        ((ViewPager) screen.findViewById(R.id.viewPage)).setCurrentItem(1);
        settle();
        // After setCurrentItem(1), page() reads the off-shelf page, which holds the two listings
        // just taken off.
        ExpandableListView off = page(screen);
        assertEquals(2, listings(off));
        check(off, 1);
        tap(screen.getWindow().getDecorView(), "上架");
        // Putting a listing back on sale asks for the pay password before the request is sent.
        payPassword(PAY_PASSWORD);
        assertEquals("上架成功", toast());
        assertEquals(1, listings(off));

        // The one listing still off the shelf is again at flat position 1, under the first group.
        check(off, 1);
        tap(screen.getWindow().getDecorView(), "删除");
        assertEquals("删除成功", toast());
        assertEquals(0, listings(off));
    }

    @Test
    public void puttingBackOnSaleNeedsAPayPasswordAndTheRightOne() throws Exception {
        // The seller is set up without backend.fund, so there is no pay password yet.
        qualifiedSeller(SELLER, "1");
        backend.listing(SELLER, "A2E1", 1, 2, 200, 0, null, null);
        HangTicketsActivity screen = listings("A2");
        check(page(screen), 1);
        tap(screen.getWindow().getDecorView(), "下架");
        ((ViewPager) screen.findViewById(R.id.viewPage)).setCurrentItem(1);
        settle();
        check(page(screen), 1);
        tap(screen.getWindow().getDecorView(), "上架");
        assertEquals("请先设置支付密码", toast());
        assertEquals(SetPasswordVerifyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A fund of 0 only gives the seller a pay password. A wrong password is then refused, and
        // the listing stays off the shelf.
        backend.fund(SELLER, 0, PAY_PASSWORD);
        tap(screen.getWindow().getDecorView(), "上架");
        payPassword("654321");
        assertEquals("支付密码错误", toast());
        assertEquals(1, listings(page(screen)));
    }

    @Test
    public void takingAPinnedListingOffAsksFirstAndEndsThePin() throws Exception {
        seller();
        String ticId = backend.listing(SELLER, "A1E1", 2, 4, 400, 0, null, null);
        // Claims one pin with getTopNum(1) and pins the listing directly, before the screen opens.
        api().getTopNum(1).execute();
        api().setUserTckTop(ticId, null).execute();
        HangTicketsActivity screen = listings("A1");
        check(page(screen), 1);
        tap(screen.getWindow().getDecorView(), "下架");
        // A pinned listing asks for confirmation before it is taken off.
        assertEquals("下线后置顶券失效，是否确定下线？若设置下线则置顶券失效，再次上线置顶需要使用新的置顶券。", message());
        tapDialog("确定");
        assertEquals("下架成功", toast());
        // Under state "2" the listing's isRcmd is now "0", so the pin ended with it.
        assertEquals("0", listings("A1", "2").get(0).tickets.get(0).detail.isRcmd);
    }

    @Test
    public void theFilterPopupNarrowsToTheSessionsAndPricesChosenAndShowsThemWhenReopened() throws Exception {
        seller();
        backend.listing(SELLER, "A1E1", 2, 4, 400, 0, null, null);
        backend.listing(SELLER, "A1E2", 1, 2, 200, 0, null, null);
        HangTicketsActivity screen = listings("A1");
        // The action bar's rightmost button opens the filter popup, which has one session tag for
        // each of A1E1 and A1E2.
        rightButton(screen);
        View popup = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, first(popup.findViewById(R.id.activie_time), GridView.class).getCount());
        // Confirming the popup untouched already narrows the page from two listings to one.
        tap(popup, "确定");
        assertEquals(1, listings(page(screen)));

        rightButton(screen);
        popup = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        // Each click toggles a tag. The reopened popup keeps only A1E2 chosen, so the first
        // session tag ends unchosen and the second chosen.
        for (int id : new int[]{R.id.activie_time, R.id.price}) {
            GridView tags = first(popup.findViewById(id), GridView.class);
            tags.performItemClick(null, 0, 0);
            tags.performItemClick(null, 1, 1);
        }
        tap(popup, "确定");
        rightButton(screen);
        popup = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        List<TagModel> chosen = ((TagMultiClickedLayout) popup.findViewById(R.id.activie_time)).getClickDatas();
        assertEquals(1, chosen.size());
        assertEquals("A1E2", chosen.get(0).getItemId());
        tap(popup, "确定");
        assertEquals(1, listings(page(screen)));

        rightButton(screen);
        popup = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        // Reset followed by confirm lifts the narrowing, and both listings show again.
        tap(popup, "重置");
        tap(popup, "确定");
        assertEquals(2, listings(page(screen)));
    }
}
