/*
 * Checks the completion screen of a paid sale: a sale is settled and confirmed through the Api to
 * get its share data, the screen is opened with that data, and its share, continue and warehouse
 * buttons are tapped in turn. The share check needs an activity with a chooser filter registered
 * with the package manager before the tap.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.NewMainActivity;
import dalralor.sysazo.seller.model.ShareModel;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The finished sale is shared through the share stand-in; continuing returns to the event,
 * the other button goes to the warehouse tab (2) of the main screen.
 */
public class AddTicketCompleteTest extends AddTckTestCase {

    @Test
    public void theSaleIsSharedAndTheButtonsLeadToTheEventOrTheWarehouse() throws Exception {
        seller();
        backend.fund(SELLER, 1000, "123456");
        // Two tickets at 600 each; the share text checked below quotes the unit price ¥600/张.
        ShareModel share = confirm(settle("A1E2", "A1E2P3", "600", 2).getSaleId(), "123456");
        ComponentName sheet = new ComponentName("android", "ShareSheet");
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity with an ACTION_CHOOSER filter so that the chooser intent started
        // by the share button can resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sheet);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sheet, filter);
        AddTicketComplete done = open(AddTicketComplete.class, route(from -> IntentAction.toAddTckComPlete(from, share)));
        tap(done, R.id.adtc_weixin);
        Intent chooser = started(done);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("¥600/张"));
        assertEquals("分享成功", toast());

        tap(done, R.id.continue_btn);
        Intent event = started(done);
        assertEquals(ActivieDetailActivity.class.getName(), event.getComponent().getClassName());
        // CLEAR_TOP on the event intent, together with the screen finishing, returns to the
        // existing detail screen instead of stacking a new one.
        assertTrue((event.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(done.isFinishing());

        // A fresh screen is opened because continuing finished the first one.
        done = open(AddTicketComplete.class, route(from -> IntentAction.toAddTckComPlete(from, share)));
        tap(done, R.id.ticket_home);
        assertEquals(NewMainActivity.class.getName(), started(done).getComponent().getClassName());
        // The warehouse button leaves tab index 2 in MainTagUtils for the main screen.
        assertEquals(2, MainTagUtils.getInstance().getTag());
    }
}
