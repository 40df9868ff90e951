/*
 * Exercises the choose-event fragment hosted in MainHost, which forwards choices to a real
 * NewMainActivity instance, so started intents are read from host.main rather than from the host.
 * tab() builds the host and commits the fragment, and names() turns any of its lists into display
 * names for comparison. The tests narrow the events with the category menu, reorder them by clicks
 * after one detail request, and switch to the calendar and nearby-venue pages, checking the list
 * each page shows.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.homepage.HPChooseActivityFragment;
import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.model.VenueModel;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add-ticket tab finds an event by category and sort, by date, or by a venue nearby or
 * named, and hands the choice to the main screen, which opens the event's detail.
 */
public class ChooseEventTest extends AddTckTestCase {

    private static MainHost tab() {
        // setup() runs the host through create and resume, so R.id.container exists before the
        // fragment is added.
        MainHost host = Robolectric.buildActivity(MainHost.class).setup().get();
        // commitNow adds the fragment synchronously; settle() then lets its list load finish
        // before any lookup.
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, HPChooseActivityFragment.instantiate(1)).commitNow();
        settle();
        return host;
    }

    /**
     * Reads the adapter, not the child views, so rows that are not laid out still count. Null
     * items are skipped, and every other item must be a VenueModel or an ActivieModel or the cast
     * fails.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null) {
                names.add(item instanceof VenueModel ? ((VenueModel) item).getName() : ((ActivieModel) item).getName());
            }
        }
        return names;
    }

    @Test
    public void aCategoryNarrowsTheEventsAndTheChosenOneOpensItsDetail() throws Exception {
        seller();
        MainHost host = tab();
        ListView list = (ListView) host.findViewById(R.id.mrl_content_view);
        // With no filter, four events are listed in the backend's default order.
        assertEquals("[星光巡回演唱会, 经典话剧《茶馆》, 城市篮球联赛总决赛, 城市草莓音乐节]", names(list).toString());
        View menu = host.findViewById(R.id.dropDownMenu);
        tap(menu, "分类");
        tap(menu, "体育赛事");
        assertEquals("[城市篮球联赛总决赛]", names(list).toString());

        tap(list, "城市篮球联赛总决赛");
        // The fragment's choice goes through MainHost to NewMainActivity, so the detail intent is
        // started from host.main.
        Intent detail = started(host.main);
        assertEquals(ActivieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("A3", detail.getStringExtra("actCode"));
    }

    @Test
    public void sortingByClicksPutsTheEventWhoseDetailWasOpenedFirst() throws Exception {
        seller();
        // Fetching the detail of A2 once, before the tab loads, gives that event the most clicks,
        // so it comes first under the click sort.
        api().activityDetail("A2").execute();
        MainHost host = tab();
        ListView list = (ListView) host.findViewById(R.id.mrl_content_view);
        View menu = host.findViewById(R.id.dropDownMenu);
        tap(menu, "排序");
        tap(menu, "点击最高");
        assertEquals("经典话剧《茶馆》", names(list).get(0));
    }

    @Test
    public void theCalendarListsADaysEventsAndVenuesComeByDistanceOrName() throws Exception {
        seller();
        // Location permission and a GPS fix at longitude 116.44, latitude 39.92 are set before the
        // tab is built, so the nearby page can order venues by distance from there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.44);
        here.setLatitude(39.92);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainHost host = tab();

        ((RadioButton) host.findViewById(R.id.fhca_rb_calendar)).setChecked(true);
        settle();
        View calendar = host.findViewById(R.id.fac_cv);
        // Calendar cells are looked up by a tag in yyyy-MM-dd form, which LocalDate.toString()
        // produces.
        String day = LocalDate.now().plusDays(10).toString();
        // The day ten days ahead may fall in the next month; one tap on ">" is enough, because ten
        // days never crosses more than one month boundary.
        if (calendar.findViewWithTag(day) == null) {
            tap(calendar, ">");
        }
        calendar.findViewWithTag(day).performClick();
        settle();
        assertEquals("[经典话剧《茶馆》]", names((ListView) host.findViewById(R.id.fac_listView)).toString());
        // The header ends with the day's count, which is one event here.
        assertTrue(text(host, R.id.fac_time).endsWith("当日共计1场演出"));

        ((RadioButton) host.findViewById(R.id.fhca_rb_near)).setChecked(true);
        settle();
        ListView venues = (ListView) host.findViewById(R.id.fbv_rlv).findViewById(R.id.mrl_content_view);
        // Venues listed by distance from the location set above.
        assertEquals("[工人体育馆, 国家大剧院]", names(venues).toString());
        EditText search = ((dalralor.sysazo.seller.widget.layout.SearchBar) host.findViewById(R.id.fbv_sb)).getEditText();
        // A keyword submitted through the IME search action replaces the distance list with the
        // matching venues.
        search.setText("奔驰");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("[梅赛德斯-奔驰文化中心]", names(venues).toString());

        // The venue is tapped by part of its name; like the events, its screen is started from
        // host.main.
        tap(venues, "梅赛德斯");
        VenueActivityActivity venue = open(VenueActivityActivity.class, started(host.main));
        assertEquals("共计1场演出", text(venue, R.id.av_tv2));
        tap(venue.findViewById(R.id.av_rlv), "城市篮球联赛总决赛");
        // Choosing the event from the venue's list starts its detail with actCode A3, the same as
        // the category path.
        assertEquals("A3", started(venue).getStringExtra("actCode"));
    }
}
