/*
 * Drives the main screen's order list through the filter popup. Two bought listings show as two
 * rows, and a keyword submitted from the popup leaves one row, a count line and a tag. Tapping the
 * tag reopens the popup with the keyword still filled in. Reset and submit then bring both rows
 * back and hide the tag container. Popup views are always reached through filter(), which reads
 * the latest popup window, so it is called again after every tap that may show one.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.widget.layout.FocusLayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old order tab's filter (OrderScreeningPOP): a keyword narrows the orders and shows as a
 * tag; the tag reopens the filter as it was, and a reset filter shows every order again.
 */
public class OrderScreeningTest extends LegacyTestCase {

    /**
     * Returns the content view of the most recently shown popup window, which is the filter as
     * long as no other popup has opened since.
     */
    private static View filter(MainActivity activity) {
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void keywordNarrowsTheOrdersAndResetShowsThemAll() throws Exception {
        seller("13800000053");
        backend.review("13800000053", true, "");
        // One purchase per listing, so the unfiltered list holds exactly two orders.
        backend.buy(backend.listing("13800000053", "A1E1", 2, 4, 450, false), 1);
        backend.buy(backend.listing("13800000053", "A2E1", 1, 2, 200, false), 1);
        MainActivity activity = start(MainActivity.class);
        ListView orders = (ListView) activity.findViewById(R.id.cusListView1);
        // Rows are counted without the header and footer views, because a ListView with headers or
        // footers reports them in its adapter's count.
        assertEquals(2, orders.getAdapter().getCount() - orders.getHeaderViewsCount() - orders.getFooterViewsCount());

        tap(activity.findViewById(R.id.screening));
        ((FocusLayout) filter(activity).findViewById(R.id.focuslayout2)).setEditText("茶馆");
        tap(filter(activity).findViewById(R.id.submit));
        assertEquals(1, orders.getAdapter().getCount() - orders.getHeaderViewsCount() - orders.getFooterViewsCount());
        // The first data row comes right after the headers, so its adapter position equals the
        // header count.
        assertEquals("经典话剧《茶馆》", ((OrderModel) orders.getAdapter().getItem(orders.getHeaderViewsCount())).getActNm());
        assertEquals("共计1条筛选结果", ((TextView) activity.findViewById(R.id.screening_tote)).getText().toString());
        assertTrue(shows(activity.findViewById(R.id.screening_tag_container), "茶馆"));

        // The tag the keyword produced is the container's first child, and tapping it is what
        // reopens the filter.
        tap(((ViewGroup) activity.findViewById(R.id.screening_tag_container)).getChildAt(0));
        FocusLayout keyword = (FocusLayout) filter(activity).findViewById(R.id.focuslayout2);
        assertEquals("茶馆", keyword.getEditText());
        tap(filter(activity).findViewById(R.id.reset));
        assertEquals("", keyword.getEditText());
        tap(filter(activity).findViewById(R.id.submit));
        // After an empty filter the tag container is hidden outright, not just emptied.
        assertEquals(View.GONE, activity.findViewById(R.id.screening_tag_container).getVisibility());
        assertEquals(2, orders.getAdapter().getCount() - orders.getHeaderViewsCount() - orders.getFooterViewsCount());
    }
}
