package dalralor.sysazo.seller.activity.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.HangTicketsActivity;

import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * J26: one event's listings by state; checked listings are taken off the shelf, put back on sale
 * with the pay password, and deleted.
 */
public class HangTicketsActivityTest extends WarehouseTestCase {

    @Test
    public void checkedListingsGoOffTheShelfBackOnSaleAndAway() throws Exception {
        seller();
        backend.listing(SELLER, "A1E1", 2, 4, 400, 0, null, null);
        backend.listing(SELLER, "A1E1", 2, 2, 420, 0, null, null);
        backend.listing(SELLER, "A1E2", 1, 2, 200, 0, null, null);
        HangTicketsActivity screen = listings("A1");
        ExpandableListView onSale = page(screen);
        assertEquals(2, onSale.getExpandableListAdapter().getGroupCount());
        assertEquals(3, listings(onSale));

        check(onSale, 1);
        check(onSale, 2);
        tap(screen.getWindow().getDecorView(), "下架");
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, listings(onSale));

        ((ViewPager) screen.findViewById(R.id.viewPage)).setCurrentItem(1);
        settle();
        ExpandableListView off = page(screen);
        assertEquals(2, listings(off));
        check(off, 1);
        tap(screen.getWindow().getDecorView(), "上架");
        payPassword(PAY_PASSWORD);
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, listings(off));

        check(off, 1);
        tap(screen.getWindow().getDecorView(), "删除");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, listings(off));
    }
}
