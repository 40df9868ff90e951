/*
 * Drives the warehouse tab fragment and its search screen against the test backend. Listings are
 * made with backend.listing, and one is switched off through postChangeTicketState. The tests then
 * read the tab's adapter rows, its row views and the intents it starts. The list and row helpers
 * find the first ListView in a view tree and read an adapter item as an InventoryDetail, which
 * assumes the adapter holds those models.
 */
package dalralor.sysazo.seller.activity.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.HangTicketsActivity;
import dalralor.sysazo.seller.model.ht.InventoryModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The warehouse tab lists the events the seller has listings for, by the state chosen in
 * its status menu, and the search screen finds them by name.
 */
public class HangTicketMainFragmentTest extends WarehouseTestCase {

    private static ListView list(View root) {
        return first(root, ListView.class);
    }

    private static InventoryModel.InventoryDetail row(ListView list, int position) {
        return (InventoryModel.InventoryDetail) list.getAdapter().getItem(position);
    }

    @Test
    public void theStatusMenuFiltersTheEventsAndARowOpensItsListings() throws Exception {
        seller();
        backend.listing(SELLER, "A1E1", 2, 4, 400, 0, null, null);
        backend.listing(SELLER, "A1E2", 1, 2, 200, 0, null, null);
        ParamMap off = new ParamMap();
        // The id that backend.listing returns goes in as ticId, and optTp "0" switches that A2E1
        // listing off, so event A2 has nothing on sale when the tab first loads.
        off.put("ticId", backend.listing(SELLER, "A2E1", 1, 3, 200, 0, null, null));
        off.put("optTp", "0");
        api().postChangeTicketState(off).execute();

        HangTicketMainFragment tab = show(new HangTicketMainFragment());
        View page = tab.getView();
        ListView list = list(page);
        // Only event A1 is left under the tab's starting filter, since A2's one listing was taken
        // off above.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("星光巡回演唱会", row(list, 0).getActNm());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("在售挂单数", ((TextView) item.findViewById(R.id.hangTckTitle)).getText().toString());
        // Event A1 has two listings, and its ticket count of 6 is the 4 and 2 passed to its two
        // backend.listing calls.
        assertEquals("2", ((TextView) item.findViewById(R.id.ticketHangCount)).getText().toString());
        assertEquals("6", ((TextView) item.findViewById(R.id.ticketHourseCount)).getText().toString());

        // Opens the status menu by its current label, picks the off-shelf state and confirms,
        // after which the list holds only event A2.
        tap(page, "在售");
        tap(page, "已下架");
        tap(page, "确定");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("经典话剧《茶馆》", row(list, 0).getActNm());

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(HangTicketsActivity.class.getName(), next.getComponent().getClassName());
        // The row passes on the status chosen in the menu, here "2" for the off-shelf state.
        assertEquals("2", next.getStringExtra(HangTicketsActivity.INTENT_KEY_HANG_TICKET_STATUS));

        page.findViewById(R.id.searchBtn).performClick();
        SearchHangTicketActivity search = open(SearchHangTicketActivity.class,
                shadowOf(tab.getActivity()).getNextStartedActivity());
        EditText key = first(search.findViewById(R.id.ls_search_bar), EditText.class);
        // An empty key is stopped with a toast before any query.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("请输入搜索内容", toast());
        // The key is a venue name, not an event name, and it still finds event A1.
        key.setText("工人体育馆");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        ListView found = list(search.findViewById(R.id.refreshList));
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("星光巡回演唱会", row(found, 0).getActNm());
    }

    @Test
    public void theNewestListingComesFirstUnlessSortedByShowTime() throws Exception {
        seller();
        backend.listing(SELLER, "A2E1", 1, 2, 200, 0, null, null);
        backend.listing(SELLER, "A1E1", 1, 2, 200, 0, null, null);
        View page = show(new HangTicketMainFragment()).getView();
        ListView list = list(page);
        // A1E1 was listed after A2E1, so the newest-first order puts event A1 on top.
        assertEquals("星光巡回演唱会", row(list, 0).getActNm());
        // Switches the sort key from listing time to show time, which brings event A2 first and
        // keeps both rows.
        tap(page, "挂票时间");
        tap(page, "演出时间");
        assertEquals("经典话剧《茶馆》", row(list, 0).getActNm());
        assertEquals(2, list.getAdapter().getCount());
    }
}
