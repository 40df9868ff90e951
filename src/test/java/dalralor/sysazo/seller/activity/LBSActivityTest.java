/*
 * Builds LBSActivity from intent extras and checks the map, the bubble and the location client.
 * With venue coordinates the map centres on the venue at zoom 20 with the bubble shown and no
 * location client. A tap on the marker hides the bubble; after clear a tap shows nothing; reset
 * restores both marker and bubble. Without a venue, the map centres on the position set by
 * DeviceLocation, the info list is empty, and the client stops when the activity is destroyed. A
 * latitude that is not a number leaves both the info window and the location client null.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.DeviceLocation;
import dalralor.sysazo.seller.JobTestCase;
import dalralor.sysazo.seller.R;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The map screen (LBSActivity, started by its host): a venue's marker with its name's bubble, or
 * else the device's own position.
 */
public class LBSActivityTest extends JobTestCase {

    /**
     * The MapView, whose parent also holds the clear and reset buttons.
     */
    private static MapView map(LBSActivity screen) {
        return (MapView) screen.findViewById(R.id.bmapView);
    }

    /** A tap just above the map's centre, where the marker of the point it is centred on stands. */
    private static void tapCentre(MapView map) {
        // A single ACTION_UP 20 px above the centre, dispatched straight to the MapView where the
        // marker of the centred point is drawn.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f - 20, 0));
    }

    /** The layout's button showing the text (its onClick names the screen's handler). */
    private static void tapButton(LBSActivity screen, String text) {
        // getTouchables gathers the touchable views under the map's parent; every Button whose
        // text equals the given one is clicked.
        ViewGroup bar = (ViewGroup) map(screen).getParent();
        for (View v : bar.getTouchables()) {
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
    }

    @Test
    public void venueMarkerTogglesItsBubbleAndComesBackAfterClearing() {
        Intent venue = new Intent().putExtra("veId", "V1").putExtra("veName", "工人体育馆").putExtra("bdLat", "39.93")
                .putExtra("bdLng", "116.447");
        LBSActivity screen = Robolectric.buildActivity(LBSActivity.class, venue).setup().get();
        settle();
        MapStatus status = map(screen).getMap().getMapStatus();
        // The string extras "39.93" and "116.447" become the map target, at zoom 20.
        assertEquals(39.93, status.target.latitude, 1e-9);
        assertEquals(116.447, status.target.longitude, 1e-9);
        assertEquals(20, status.zoom, 0);
        assertTrue(screen.isWindowShow);
        // With a venue the screen keeps its bubble open and never creates a location client.
        assertNull(screen.mLocClient);

        // Tap on the marker: the bubble closes.
        tapCentre(map(screen));
        assertFalse(screen.isWindowShow);
        tapButton(screen, "清除");
        // After clear there is no marker, so the tap leaves the bubble closed.
        tapCentre(map(screen));
        assertFalse(screen.isWindowShow);
        tapButton(screen, "重置");
        // Reset brings the marker back with its bubble shown, and the next tap closes it again.
        assertTrue(screen.isWindowShow);
        tapCentre(map(screen));
        assertFalse(screen.isWindowShow);
    }

    @Test
    public void withoutAVenueTheMapFollowsTheDevice() {
        DeviceLocation.place(RuntimeEnvironment.getApplication());
        // The controller is kept so the lifecycle can later be driven to destroy.
        ActivityController<LBSActivity> controller = Robolectric.buildActivity(LBSActivity.class).setup();
        LBSActivity screen = controller.get();
        settle();
        MapStatus status = map(screen).getMap().getMapStatus();
        assertEquals(DeviceLocation.LAT, status.target.latitude, 1e-9);
        assertEquals(DeviceLocation.LNG, status.target.longitude, 1e-9);
        // Following the device adds no venue info entries.
        assertTrue(screen.infoArray.isEmpty());
        controller.pause().stop().destroy();
        // After pause, stop and destroy, the location client must no longer be started.
        assertFalse(screen.mLocClient.isStarted());
    }

    @Test
    public void aVenueWithoutCoordinatesShowsNoMarkerNorTheDevice() {
        DeviceLocation.place(RuntimeEnvironment.getApplication());
        // "北纬" cannot be read as a latitude and bdLng is absent, so no marker is placed and no
        // device tracking starts either.
        Intent venue = new Intent().putExtra("veId", "V1").putExtra("veName", "工人体育馆").putExtra("bdLat", "北纬");
        LBSActivity screen = Robolectric.buildActivity(LBSActivity.class, venue).setup().get();
        settle();
        assertNull(screen.mInfoWindow);
        assertNull(screen.mLocClient);
    }
}
