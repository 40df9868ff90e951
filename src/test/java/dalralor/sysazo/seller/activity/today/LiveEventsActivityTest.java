/*
 * Checks the live-events screen for today's event: the seller posts a notice, turns location
 * sharing on and off, and is told when another seller takes the event's group over. at() fixes the
 * device's GPS reading and openLiveEvents() opens the screen and reports it as the top task;
 * sendNotice() types into the notice dialog and sends it. The IM connection from connect() carries
 * notices and locations, and KeepLiveTaskManager.runTask() runs one keep-alive tick that sends the
 * shared location. A notice sent while the IM is offline is checked to arrive over HTTP.
 */
package dalralor.sysazo.seller.activity.today;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.messageCenter.ImTestCase;
import dalralor.sysazo.seller.okhttpnetwork.websocket.task.UpdateShareLocatTask;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralor.daemon.KeepLiveTaskManager;
import com.sysazo.net.core.cmd.WebSocketControl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Today's live events. The seller tells the buyers a notice (through the IM, or over HTTP
 * when it is not connected) and shares the location on site near the venue, which the keep-alive
 * ticks send to the event's group until another seller takes the group over.
 */
public class LiveEventsActivityTest extends ImTestCase {

    /** The device is at lat/lon, and the app may know it. */
    private static void at(double lat, double lon) {
        Context app = RuntimeEnvironment.getApplication();
        // Grants fine location first, so the screen's permission check passes before it reads the
        // fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Stamps the fix with the current time, giving it a recent timestamp.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled and hold the fix for getLastKnownLocation to return it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static LiveEventsActivity openLiveEvents() {
        LiveEventsActivity activity = open(LiveEventsActivity.class, route(IntentAction::toLiveEventsActivity));
        // Registers a single running task whose top activity is this screen, for code that asks
        // the ActivityManager which activity is in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return activity;
    }

    private static String text(Object owner, int id) {
        // Looks the id up in a dialog or in the live-events screen; any other owner type throws
        // ClassCastException.
        return ((TextView) (owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((LiveEventsActivity) owner).findViewById(id)))
                .getText().toString();
    }

    private void sendNotice(LiveEventsActivity activity, String notice) {
        activity.findViewById(R.id.tv_edit_notice).performClick();
        // Takes the latest dialog, which is the notice editor the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(notice);
        dialog.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void noticeAndLocationSharingNearTheVenue() throws Exception {
        qualifiedSeller("13800000071", "1");
        connect();
        // A fix near the venue, so turning on sharing succeeds.
        at(39.931, 116.448);
        LiveEventsActivity activity = openLiveEvents();
        assertEquals("城市草莓音乐节", text(activity, R.id.tv_act_name));

        sendNotice(activity, "东门入口见，穿红色外套");
        await(() -> "公告更新成功".equals(toast()));
        assertEquals("东门入口见，穿红色外套", text(activity, R.id.tv_notice));
        // The notice is also stored for the event: page 1 of 15 events returns it on the first
        // entry.
        assertEquals("东门入口见，穿红色外套", api().liveEvents(1, 15).execute().body().getData().get(0).getNotice());

        activity.findViewById(R.id.tv_share_locat).performClick();
        await(() -> "关闭定位派票".equals(text(activity, R.id.tv_share_locat)));
        assertEquals("开启成功", text(ShadowDialog.getLatestDialog(), R.id.dc_title));
        // One keep-alive tick sends the location; the IM records it as longitude then latitude,
        // "116.448,39.931".
        KeepLiveTaskManager.getInstance().runTask();
        await(() -> "116.448,39.931".equals(im.location("13800000071")));

        // Another account takes group A4E1, which ends this seller's sharing and shows a dialog
        // about it.
        im.share("13900000000", "A4E1");
        await(() -> "开启定位派票".equals(text(activity, R.id.tv_share_locat)));
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.dc_message).contains("城市草莓音乐节演出开启的现场派票定位已被另一个用户占用"));
        int group = api().liveEvents(1, 15).execute().body().getData().get(0).getGroupId();
        // After the takeover the task no longer holds the event's group, so removing it returns
        // null.
        assertEquals(null, UpdateShareLocatTask.getInstance().removeGroupId(group));
    }

    @Test
    public void stoppingEndsTheTicksAndFarFromTheVenueSharingFails() throws Exception {
        qualifiedSeller("13800000072", "1");
        connect();
        at(39.930, 116.447);
        LiveEventsActivity activity = openLiveEvents();
        activity.findViewById(R.id.tv_share_locat).performClick();
        await(() -> "关闭定位派票".equals(text(activity, R.id.tv_share_locat)));
        activity.findViewById(R.id.tv_share_locat).performClick();
        await(() -> "开启定位派票".equals(text(activity, R.id.tv_share_locat)));
        assertTrue(printed("13800000072 stopped sharing"));
        // A tick after stopping must send nothing, so the IM still has no location for this
        // seller.
        KeepLiveTaskManager.getInstance().runTask();
        settle();
        assertEquals(null, im.location("13800000072"));

        // The app's last fix is now 1 km from the venue's city centre in Shanghai.
        ShareValueUtils.saveLongitudeAndLatitude(activity, "121.492", "31.186");
        // Sharing is checked against this saved fix, about 1 km from the venue, and is refused.
        activity.findViewById(R.id.tv_share_locat).performClick();
        settle();
        assertEquals("开启失败", text(ShadowDialog.getLatestDialog(), R.id.dc_title));
        // The failed try adds no share: the count stays at the single one from the earlier start.
        assertEquals(1, count("13800000072 shares"));
    }

    @Test
    public void withoutTheRightTheNoticeIsRefusedAndWithoutTheImItGoesOverHttp() throws Exception {
        // Signed up but not yet reviewed, the seller has no right to post a notice and is told so.
        signUp("13800000073");
        connect();
        LiveEventsActivity activity = openLiveEvents();
        sendNotice(activity, "凭短信取票");
        await(() -> "没有更新公告的权限".equals(toast()));

        // Approving the review grants the right; logging the IM out then forces the next send over
        // HTTP.
        backend.review("13800000073", true, "");
        WebSocketControl.getInstance().logout("offline");
        await(() -> !WebSocketControl.getInstance().isConnected());
        // The notice dialog is still open from the refused try, so its send button is pressed
        // again with the same text.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        await(() -> "公告更新成功".equals(toast()));
        assertEquals("凭短信取票", text(activity, R.id.tv_notice));
        // Only a successful send closes the notice dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
