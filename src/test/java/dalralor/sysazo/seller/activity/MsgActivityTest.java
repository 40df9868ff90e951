/*
 * Covers the account package's MsgActivity and UserActivity for a seller from
 * LegacyTestCase.seller(). The message test loads one message and one notice and checks that both
 * appear anywhere in the window via shows(). It also checks that viewing sets the backend's unread
 * count to "0", and that the tab dot hides on resume and comes back after a new message. The
 * user-center test checks the shown account and the edit-mode intent to ReviseActivity.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.MsgActivity;
import dalralor.sysazo.seller.activity.account.UserActivity;
import dalralor.sysazo.seller.activity.account.revice.ReviseActivity;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message center (MsgActivity: messages with their read receipt, notices, the unread dot on
 * return) and the user center screen (UserActivity).
 */
public class MsgActivityTest extends LegacyTestCase {

    @Test
    public void messagesAreReadAndANewOneDotsTheTab() throws Exception {
        seller("13800000071");
        backend.message("13800000071", "您有新的订单");
        backend.notice("春节放假通知", "春节期间平台照常运营", null);
        ActivityController<MsgActivity> controller = Robolectric.buildActivity(MsgActivity.class).setup();
        waitOld();
        View screen = controller.get().getWindow().getDecorView();
        assertTrue(shows(screen, "您有新的订单"));
        assertTrue(shows(screen, "春节放假通知"));
        assertEquals("0", Request.getInstance().getApi().simpleMsg().execute().body().getCount());

        // The dot is found by position: the second child of the first child of the am_ctl layout,
        // so a change to that layout's order breaks this lookup.
        View dot = ((ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.am_ctl)).getChildAt(0)).getChildAt(1);
        // Each pause and resume makes the screen recheck the unread messages. waitOld() lets the
        // answer arrive before the dot's visibility is read.
        controller.pause().resume();
        waitOld();
        assertEquals(View.GONE, dot.getVisibility());
        backend.message("13800000071", "买家已付款");
        controller.pause().resume();
        waitOld();
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void userCenterShowsTheAccountAndLeadsToItsDetails() throws Exception {
        seller("13800000072");
        pass("13800000072");
        UserActivity activity = start(UserActivity.class);
        assertEquals("13800000072", ((TextView) activity.findViewById(R.id.au_tv1)).getText());

        tap(activity.findViewById(R.id.au_acc));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviseActivity.class.getName(), details.getComponent().getClassName());
        // The default of 0 differs from REVISE_TYPE_EDIT, so a missing REVISE_TYPE extra fails the
        // check.
        assertEquals(ReviseActivity.REVISE_TYPE_EDIT, details.getIntExtra("REVISE_TYPE", 0));
    }
}
