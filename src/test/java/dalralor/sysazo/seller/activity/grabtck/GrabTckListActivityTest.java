/*
 * Exercises the seller's grab-ticket flow against requests that the backend seeds with seek. list
 * finds the first ListView under a container, and grab clicks a row's grab button, which locks
 * that request. The first test follows a grab through the delivery region, the deposit, the pay
 * password and the finish screen to the seller's sold-out listings. The others cover an earlier
 * unpaid lock being offered again, a request locked first by another seller, back from the deposit
 * screen giving the lock up, and a retry after a wrong pay password. Some requests are locked
 * through the Api before or during a test to set up these states.
 */
package dalralor.sysazo.seller.activity.grabtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.NewMainActivity;
import dalralor.sysazo.seller.activity.ht.WarehouseTestCase;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seller grabs a buyer's request: locks it, names where he ships from, pays the deposit
 * with the pay password and is sent to the orders.
 */
public class GrabTckListActivityTest extends WarehouseTestCase {

    protected static ListView list(Activity screen, int id) {
        // first searches the container for a ListView, since the list sits inside a wrapper view.
        return first(screen.findViewById(id), ListView.class);
    }

    /** Taps the grab button of a row, which locks the request. */
    protected static void grab(ListView list, int position) {
        // Builds the row from the adapter instead of taking a laid-out child, so no measure or
        // layout is needed before clicking the row's grab button.
        list.getAdapter().getView(position, null, list).findViewById(R.id.igtl_l3r3_tv1).performClick();
        settle();
    }

    @Test
    public void aLockedRequestIsGrabbedWithTheDepositAndBecomesASale() throws Exception {
        seller();
        backend.seek("A1E1", 2, 2, 500, false);
        GrabTckListActivity requests = open(GrabTckListActivity.class, route(IntentAction::toGrabTckListActivity));
        ListView list = list(requests, R.id.fgtl_rlv);
        assertEquals(1, list.getAdapter().getCount());
        backend.seek("A2E1", 1, 1, 300, true);
        // The second request only shows after the main looper is advanced 30 seconds, so the list
        // reloads through a delayed main-thread task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertEquals(2, list.getAdapter().getCount());

        grab(list, 1);
        // Grabbing row 1 takes that request out of the list, leaving one entry.
        assertEquals(1, list.getAdapter().getCount());
        GrabTckDeliveryActivity delivery = open(GrabTckDeliveryActivity.class, shadowOf(requests).getNextStartedActivity());
        delivery.findViewById(R.id.itv_region).performClick();
        // The region picker is confirmed with its first value before moving on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        delivery.findViewById(R.id.btn_next).performClick();
        GrabTckDetailsActivity details = open(GrabTckDetailsActivity.class,
                shadowOf(delivery).getNextStartedActivityForResult().intent);
        assertEquals("￥100.00", text(details, R.id.agtd_lr5r2_tv1));

        details.findViewById(R.id.agts_btn).performClick();
        settle();
        // A correct pay password pays the ￥100.00 deposit and closes details; the finish screen
        // then shows the amount paid, the commission and the income.
        payPassword(PAY_PASSWORD);
        assertTrue(details.isFinishing());
        GrabTckFinishActivity finish = open(GrabTckFinishActivity.class, shadowOf(details).getNextStartedActivity());
        assertEquals("成功支付￥100.00", text(finish, R.id.agtf_lr1l1_tv1));
        assertEquals("佣金￥50.00  实际收入￥950.00", text(finish, R.id.agtf_lr1l1_tv2));
        finish.findViewById(R.id.agtf_btn).performClick();
        Intent main = shadowOf(finish).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());

        // ticketsStatus "3" lists the activity of the grabbed sale, and the request list still
        // holds the one request that was not grabbed.
        ParamMap soldOut = new ParamMap();
        soldOut.put("ticketsStatus", "3");
        assertEquals("星光巡回演唱会", api().postUserActivitiesList(soldOut).execute().body().getData().get(0).getActNm());
        assertEquals(1, api().seekTckList("1", "10", null).execute().body().getData().size());
    }

    @Test
    public void anUnpaidLockIsOfferedAgainAndCanBeGivenUp() throws Exception {
        seller();
        // The request is locked before the screen opens, so the screen asks to resume the deposit
        // and hides the locked request.
        api().lockingSeekTck(backend.seek("A1E1", 2, 2, 500, false)).execute();
        GrabTckListActivity requests = open(GrabTckListActivity.class, route(IntentAction::toGrabTckListActivity));
        assertEquals("您有一条待支付保证金的抢票订单，要继续支付吗？", message());
        assertEquals(0, list(requests, R.id.fgtl_rlv).getAdapter().getCount());
        // Giving up releases the lock and the request returns to the list.
        tapDialog("放弃");
        assertEquals(1, list(requests, R.id.fgtl_rlv).getAdapter().getCount());
    }

    @Test
    public void aRequestAnotherSellerLockedFirstIsGone() throws Exception {
        String other = registerAndLogin("13900000002", "secret1");
        seller();
        String id = backend.seek("A2E1", 1, 1, 300, true);
        GrabTckListActivity requests = open(GrabTckListActivity.class, route(IntentAction::toGrabTckListActivity));
        rightButton(requests);
        GrabTckSearchActivity search = open(GrabTckSearchActivity.class, shadowOf(requests).getNextStartedActivity());
        EditText key = first(search.findViewById(R.id.ls_search_bar), EditText.class);
        key.setText("茶馆");
        // The search runs when the keyboard's search action fires on the key field.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        ListView found = list(search, R.id.agts_rlv);
        assertEquals(1, found.getAdapter().getCount());

        // The other seller's token is swapped in only for the lock call and then restored, so the
        // grab below runs as this seller against a request that is already locked.
        String mine = UserSharedValueUtils.getInstance().getApiToken();
        UserSharedValueUtils.getInstance().saveLoginInfo(other, false);
        api().lockingSeekTck(id).execute();
        UserSharedValueUtils.getInstance().saveLoginInfo(mine, false);
        grab(found, 0);
        assertEquals("手慢了，该求票已被其他卖家抢走", message());
        // After the message is dismissed, the lost request is gone from the search results.
        tapDialog("知道了");
        assertEquals(0, found.getAdapter().getCount());
    }

    @Test
    public void backGivesALastMinuteRequestUpAndAWrongPayPasswordOffersARetry() throws Exception {
        seller();
        backend.seek("A2E1", 1, 1, 300, true);
        GrabTckListActivity requests = open(GrabTckListActivity.class, route(IntentAction::toGrabTckListActivity));
        grab(list(requests, R.id.fgtl_rlv), 0);
        GrabTckDetailsActivity details = open(GrabTckDetailsActivity.class, shadowOf(requests).getNextStartedActivity());
        // Back on details asks for confirmation first; confirming closes it with
        // RESULT_CODE_CANSEL_ORDER and releases the lock.
        details.findViewById(R.id.agtd_back).performClick();
        assertEquals("返回上页此订单会被取消，您确定吗？", message());
        tapDialog("返回上页");
        assertTrue(details.isFinishing());
        assertEquals(GrabTckDetailsActivity.RESULT_CODE_CANSEL_ORDER, shadowOf(details).getResultCode());

        // A refresh brings the released request back, so it can be grabbed again.
        requests.refresh();
        settle();
        grab(list(requests, R.id.fgtl_rlv), 0);
        details = open(GrabTckDetailsActivity.class, shadowOf(requests).getNextStartedActivity());
        details.findViewById(R.id.agts_btn).performClick();
        settle();
        // A wrong password shows an error with a retry choice; retrying with the right one goes on
        // to the finish screen.
        payPassword("654321");
        assertEquals("支付密码错误", message());
        tapDialog("重试");
        payPassword(PAY_PASSWORD);
        assertEquals(GrabTckFinishActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
