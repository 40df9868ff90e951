package dalralor.sysazo.seller.activity.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.HangTicketsActivity;
import dalralor.sysazo.seller.activity.account.AccountTestCase;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.model.TckSign;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketG;
import dalralor.sysazo.seller.model.ht.InventoryModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * Base of the warehouse and grab-ticket tests: a passed seller with a pay password and
 * money in the wallet, and lookups of what a screen shows.
 */
public abstract class WarehouseTestCase extends AccountTestCase {

    protected static final String SELLER = "13900000001";
    protected static final String PAY_PASSWORD = "123456";

    protected void seller() throws Exception {
        qualifiedSeller(SELLER, "1");
        backend.fund(SELLER, 1000, PAY_PASSWORD);
    }

    /** Shows the fragment in an activity, as a page of the main screen's pager would. */
    protected static <T extends Fragment> T show(T fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment;
    }

    /** The first view of the type in the tree, depth first. */
    protected static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The warehouse row of the event, opened as the search screen opens it. */
    protected HangTicketsActivity listings(String actId) throws Exception {
        ParamMap params = new ParamMap();
        params.put("keyWord", "");
        for (InventoryModel.InventoryDetail row : api().postUserActivitiesList(params).execute().body().getData()) {
            if (row.getActId().equals(actId)) {
                Intent extras = new Intent().putExtra("UserTicketsType", HangTicketsActivity.USER_TICKETS_TYPE_ALL).putExtra(TckSign.class.getSimpleName(), row);
                return open(HangTicketsActivity.class, route(from -> HangTicketsActivity.startActivity(from, extras, row)));
            }
        }
        throw new AssertionError("no row of " + actId);
    }

    /** The list of the page shown. */
    protected static ExpandableListView page(HangTicketsActivity screen) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPage);
        Fragment page = ((MFragmentPagerAdapter) pager.getAdapter()).getFragments()[pager.getCurrentItem()];
        return first(page.getView(), ExpandableListView.class);
    }

    /** Checks the listing at flat position (groups expanded) as a tap would. */
    protected static void check(ExpandableListView list, int position) {
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
        }
        list.performItemClick(new View(list.getContext()), position, 0);
        settle();
    }

    protected static int listings(ExpandableListView list) {
        int count = 0;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            count += list.getExpandableListAdapter().getChildrenCount(g);
        }
        return count;
    }

    /** The seller's listings in a state, by the app's own request. */
    protected static List<HangTicketG> listings(String actId, String state) throws Exception {
        ParamMap params = new ParamMap();
        params.put("actId", actId);
        params.put("state", state);
        return api().postUserTickets(params).execute().body().getData();
    }

    /** Taps the rightmost button of the screen's action bar. */
    protected static void rightButton(ActionBarActivity<?> screen) {
        View right = null;
        for (View view : screen.getMActionBar().getTouchables()) {
            right = view instanceof ActionbarButton ? view : right;
        }
        right.performClick();
        settle();
    }
}
