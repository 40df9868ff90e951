/*
 * The seller is built with 1200.5 settled, and the test checks the amounts, masked card, password
 * row and deposit row that the overview shows. It also follows two exits: the frozen row and the
 * pending-settlement row. The other tests cover what the wallet makes a seller do first: set a pay
 * password, or bind a mobile. The test instance subscribes to the default EventBus only around one
 * tap and records the tab each SetHomeTabEvent asks for.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.event.SetHomeTabEvent;

import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet overview, its routes, and what it asks for first. */
public class WalletMainActivityTest extends WalletTestCase {

    /**
     * Filled by onTab only while this instance is registered; JUnit creates a new instance per
     * test, so it starts empty.
     */
    private final List<Integer> tabs = new ArrayList<>();

    @Subscribe
    public void onTab(SetHomeTabEvent event) {
        tabs.add(event.getCurrentTab());
    }

    @Test
    public void overviewShowsTheMoneyAndCardAndSendsPendingToTheOrdersTab() throws Exception {
        seller("13800000381", 1200.5);
        WalletMainActivity screen = wallet();
        // The 1200.5 settled in seller() shows both as the balance and as the withdrawable amount,
        // and nothing waits for settlement.
        assertEquals("¥1200.5", item(screen, R.id.iwv_til1));
        assertEquals("¥1200.5", text(screen, R.id.tv_can_carry));
        assertEquals("¥0", text(screen, R.id.tv_wait_settlement));
        assertEquals("************2222", item(screen, R.id.iwv_til3));
        assertEquals("修改", text(screen, R.id.awm_paypwd));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.awm_bail).getVisibility());
        assertEquals("立即开通", item(screen, R.id.iwb_til1));

        tap(screen, R.id.ll_freeze);
        // The frozen row starts the detail screen with detail type 3; -1 would mean the extra was
        // missing.
        assertEquals(3, shadowOf(screen).getNextStartedActivity().getIntExtra("EXTRA_DETAIL_TYPE", -1));
        // Registered only for this tap and unregistered in finally, so a failing tap cannot leave
        // this test subscribed for later ones.
        EventBus.getDefault().register(this);
        try {
            tap(screen, R.id.layout_wait_settlement);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Exactly one event, for tab 3, and the wallet finishes itself to show that tab.
        assertEquals(List.of(3), tabs);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSellerWithoutPayPasswordSetsOneFirstOrLeaves() throws Exception {
        // qualifiedSeller skips the pay-password setup that seller() does, so the wallet starts
        // the verify screen at once.
        qualifiedSeller("13800000382", "1");
        WalletMainActivity screen = wallet();
        SetPasswordVerifyActivity verify = follow(screen, SetPasswordVerifyActivity.class);
        assertEquals("13800000382", verify.getIntent().getStringExtra(SetPasswordVerifyActivity.INTENT_KEY_BIND_MOBILE));
        verify.finish();
        // Finishing the verify screen and handing its result back makes the wallet finish as well.
        back(verify, screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutABoundPhoneThePasswordRowOffersToBindOne() throws Exception {
        seller("13800000383", 0);
        backend.unbindMobile("13800000383");
        WalletMainActivity screen = wallet();
        tap(screen, R.id.awm_pay);
        assertEquals("您还未绑定手机号，请先绑定",
                message());
        tapDialog(R.id.dc_positive);
        // After the dialog is confirmed the content stays hidden and no screen is started.
        assertEquals(View.GONE, screen.findViewById(R.id.awm_content).getVisibility());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
