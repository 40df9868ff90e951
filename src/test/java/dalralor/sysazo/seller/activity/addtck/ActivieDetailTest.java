/*
 * Opens the event detail for an actCode through IntentAction and checks the event and venue text.
 * Taps on the venue, link and sell rows each start a screen, and the test reads the intent each
 * tap started. The venue screen is opened from that intent to check its name and introduction. A
 * second test shows the sell row's text and disabled state for an account that has not qualified.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.VenuesActivity;
import dalralor.sysazo.seller.activity.WebJSActivity;
import dalralor.sysazo.seller.activity.addtck.edit.AddTckActivity;
import dalralor.sysazo.seller.model.addticket.SettlementReqModel;
import dalralor.sysazo.seller.utils.IntentAction;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The event's detail, loaded by its actCode, shows the event and its venue and lets a
 * seller whose qualification passed go on to the listing form.
 */
public class ActivieDetailTest extends AddTckTestCase {

    /**
     * Routes with IntentAction.toActivieDetailActivity and the actCode, then opens the activity
     * that route started.
     */
    private static ActivieDetailActivity detail(String actCode) {
        return open(ActivieDetailActivity.class, route(from -> IntentAction.toActivieDetailActivity(from, actCode)));
    }

    @Test
    public void aPassedSellerGoesOnToTheListingFormOfTheEvent() throws Exception {
        // seller() prepares an account whose qualification passed, which the sell row requires.
        seller();
        ActivieDetailActivity detail = detail("A1");
        assertEquals("星光巡回演唱会", text(detail, R.id.aad_tv1));
        assertEquals("工人体育馆", text(detail, R.id.aad_tv3));
        // The "共2场" session count is found in the text of the aad_wv view.
        assertTrue(text(detail, R.id.aad_wv).contains("共2场"));

        tap(detail, R.id.aad_tv5);
        Intent map = started(detail);
        assertEquals(VenuesActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("V1", map.getStringExtra("veId"));
        // The venue's latitude travels as a string extra, next to its id.
        assertEquals("39.93", map.getStringExtra("bdLat"));
        VenuesActivity venue = open(VenuesActivity.class, map);
        assertEquals("工人体育馆", text(venue, R.id.txt_veName));
        // The introduction is loaded with loadDataWithBaseURL, and the shadow keeps that call's
        // data, which lists the venue's events as li items.
        assertTrue(shadowOf((WebView) venue.findViewById(R.id.wv_introduction)).getLastLoadDataWithBaseURL().data.contains("<li>星光巡回演唱会</li>"));
        tap(detail, R.id.aad_itv);
        Intent web = started(detail);
        assertEquals(WebJSActivity.class.getName(), web.getComponent().getClassName());
        // The web link ends with the event's actCode.
        assertTrue(web.getStringExtra("WebViewAction").endsWith("/A1"));

        tap(detail, R.id.aad_tv6);
        Intent form = started(detail);
        assertEquals(AddTckActivity.class.getName(), form.getComponent().getClassName());
        // The listing form gets a SettlementReqModel whose temporaryInfo carries the event's code
        // and name.
        SettlementReqModel req = (SettlementReqModel) form.getSerializableExtra("reqData");
        assertEquals("A1", req.temporaryInfo.actCode);
        assertEquals("星光巡回演唱会", req.temporaryInfo.actName);
    }

    @Test
    public void anAccountNotYetPassedSeesItsStateAndCannotSell() throws Exception {
        signUp("13800000102");
        ActivieDetailActivity detail = detail("A2");
        // An account that only signed up sees the not-submitted state on the sell row, and that
        // row is disabled.
        assertEquals("账户开通资料未提交", text(detail, R.id.aad_tv6));
        assertFalse(detail.findViewById(R.id.aad_tv6).isEnabled());
    }
}
