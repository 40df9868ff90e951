/*
 * Runs three screens against the backend. The city chooser is built twice: the first instance and
 * settle leave the backend's city list in the "cityInfo" shared value, and the second instance is
 * checked for its groups and its located-city label, with the device placed in Beijing by
 * DeviceLocation. The venue page is built from intent extras and checked for the truncated title,
 * the map centre and zoom, and the introduction HTML loaded into its WebView. The scheme viewer is
 * started through SchemeActivity.startActivity with a local PNG and polled until its ImageView has
 * a drawable.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.DeviceLocation;
import dalralor.sysazo.seller.JobTestCase;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.scheme.SchemeActivity;
import dalralor.sysazo.seller.model.CityInfo;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scheme viewer shows an image scheme with Glide; the city chooser (the stand-in's
 * cities, cached; the located city) and the venue page (map position, introduction).
 */
public class CityVenueSchemeTest extends JobTestCase {

    /**
     * Shorthand for the text of the TextView with this id in the screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void citiesComeFromTheServerAndTheLocatedCityIsChosen() throws Exception {
        // The device is placed before any chooser starts, so the located city resolves to Beijing
        // through DeviceLocation's geocoder.
        DeviceLocation.place(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(CityChoicsActivity.class).setup();
        // Lets the city request finish; the assertion then looks for Shanghai's code 310100 in the
        // cached JSON.
        settle();
        assertTrue(ShareValueUtils.getString(RuntimeEnvironment.getApplication(), "cityInfo", "").contains("\"cityCd\":\"310100\""));
        // The second instance is built while the cache holds the backend's list.
        CityChoicsActivity screen = Robolectric.buildActivity(CityChoicsActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elist);
        // Group 0's first child is Beijing and group 1's is Shanghai, in the order the backend's
        // list produces.
        assertEquals("北京市", ((CityInfo) list.getExpandableListAdapter().getChild(0, 0)).getCityNm());
        assertEquals("上海市", ((CityInfo) list.getExpandableListAdapter().getChild(1, 0)).getCityNm());
        // A second settle gives the location result time to arrive before the "GPS定位城市" label is
        // read.
        settle();
        assertEquals("GPS定位城市：北京市", text(screen, R.id.acc_tv));

        // Tapping the label returns RESULT_OK with the city in the "data" extra (code 110100),
        // stores its name and finishes the screen.
        screen.findViewById(R.id.acc_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CityInfo city = (CityInfo) shadowOf(screen).getResultIntent().getSerializableExtra("data");
        assertEquals("110100", city.getCityCd());
        assertEquals("北京市", ShareValueUtils.getCityName(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void venuePageShowsThePlaceOnTheMapAndItsIntroduction() throws Exception {
        Intent venue = new Intent().putExtra("veName", "梅赛德斯-奔驰文化中心").putExtra("veAddress", "上海市浦东新区世博大道1200号")
                .putExtra("veIntro", "/app/venue/intro.html?veId=V3").putExtra("bdLat", "31.186").putExtra("bdLng", "121.492");
        VenuesActivity screen = Robolectric.buildActivity(VenuesActivity.class, venue).setup().get();
        settle();
        // The 11-character venue name (the hyphen included) is shown as its first 10 characters
        // followed by "..".
        assertEquals("梅赛德斯-奔驰文化中..", text(screen, R.id.mTitleText));
        assertEquals("上海市浦东新区世博大道1200号", text(screen, R.id.txt_veAddress));
        // The bdLat string "31.186" becomes the map target's latitude; this page zooms to 16.
        MapStatus map = ((MapView) screen.findViewById(R.id.bmapView)).getMap().getMapStatus();
        assertEquals(31.186, map.target.latitude, 1e-9);
        assertEquals(16, map.zoom, 0);
        // veIntro is a path on the backend; the loaded HTML is read from the WebView's last
        // loadDataWithBaseURL and must contain one of the listed events.
        String intro = shadowOf((WebView) screen.findViewById(R.id.wv_introduction)).getLastLoadDataWithBaseURL().data;
        assertTrue(intro.contains("<li>城市篮球联赛总决赛</li>"));
    }

    @Test
    public void imageSchemeIsShown() throws Exception {
        // An 8x8 ARGB PNG in the cache directory serves as the local image for the LOCAL_IMG
        // scheme.
        File poster = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.png");
        try (OutputStream out = new FileOutputStream(poster)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // LauncherActivity is only built, not set up; it serves as the starter whose next started
        // intent is replayed into SchemeActivity.
        Activity from = Robolectric.buildActivity(LauncherActivity.class).get();
        SchemeActivity.startActivity(from, "海报", SchemeActivity.EnumScheme.LOCAL_IMG, poster.getPath());
        SchemeActivity screen = Robolectric.buildActivity(SchemeActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ImageView image = (ImageView) screen.findViewById(R.id.img);
        // The image arrives asynchronously, so this polls up to 300 times with 10 ms sleeps and a
        // settle each round, stopping as soon as a drawable is set.
        for (int i = 0; i < 300 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            settle();
        }
        assertEquals("海报", text(screen, R.id.mTitleText));
        assertNotNull(image.getDrawable());
    }
}
