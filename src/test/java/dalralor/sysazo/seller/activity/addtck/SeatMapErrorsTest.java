/*
 * Drives the seat-map error report from the seat editor: a clickable span in the seat text opens a
 * dialog, and its report option starts SeatMapErrorsActivity with the event id. The report form
 * needs a type and a description and takes an optional camera photo, which must finish uploading
 * before submit. On success the screen finishes, and the recorded report is read from stubLines. A
 * second test checks the venue link when no add-ticket event is saved.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.SeatMapErrorsActivity;
import dalralor.sysazo.seller.activity.addtck.edit.EditSeatActivity;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the seat map of the seat editor, a seller reports an error in it: type, description
 * and an optional photo, uploaded first; the stand-in takes the report.
 */
public class SeatMapErrorsTest extends AddTckTestCase {

    @Test
    public void aReportWithItsPhotoReachesTheStandIn() throws Exception {
        seller();
        EditSeatActivity seats = open(EditSeatActivity.class, route(from -> IntentAction.toEditSeatActivity(from, "A1E1", "A1E1P1", null)));
        TextView map = (TextView) seats.findViewById(R.id.til_c_seat);
        ((Spanned) map.getText()).getSpans(0, map.length(), ClickableSpan.class)[0].onClick(map);
        tapDialog("我要报错");
        Intent report = started(seats);
        assertEquals("A1E1", report.getStringExtra("eventId"));
        SeatMapErrorsActivity screen = open(SeatMapErrorsActivity.class, report);

        type(screen, R.id.asme_cet, "看台C区在图上缺失");
        tap(screen, R.id.asme_tv5);
        // A description alone is refused; the type radio button is set next.
        assertEquals("信息未填写完全！", toast());
        ((RadioButton) screen.findViewById(R.id.asme_rb1)).setChecked(true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registers a camera activity for ACTION_IMAGE_CAPTURE so the screen finds one to start.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tap(screen, R.id.asme_itv);
        tapDialog("拍照");
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Writes a few bytes to the file the capture intent named as EXTRA_OUTPUT before returning
        // RESULT_OK, so the screen finds a file there.
        Files.write(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1});
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        // The preview appears only after the upload; the loop settles every 10 ms and gives up
        // after 10 s, which leaves the submit below to fail if the preview never shows.
        for (long end = System.currentTimeMillis() + 10000; screen.findViewById(R.id.asme_iv2).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            settle();
        }
        tap(screen, R.id.asme_tv5);

        assertEquals("提交成功", toast());
        assertTrue(screen.isFinishing());
        String line = stubLines.get(stubLines.size() - 1);
        assertTrue(line, line.matches("stub: seat map error A1E1 type 1 from " + SELLER + ": 看台C区在图上缺失 http://127.0.0.1:\\d+/img/0"));
    }

    @Test
    public void theVenueLinkWithoutAnEventDoesNothing() throws Exception {
        seller();
        // Clears the saved add-ticket event so the venue link has no event to open.
        MainTagUtils.getInstance().saveNowAddTckActivityInfo(null);
        SeatMapErrorsActivity screen = open(SeatMapErrorsActivity.class, new Intent().putExtra("eventId", "A1E1"));
        tap(screen, R.id.asme_tv6);
        // No activity is started at all.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
