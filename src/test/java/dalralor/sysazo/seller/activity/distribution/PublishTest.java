/*
 * Publishes tickets of one face price through the app's screens and checks the server rules around
 * publishing. form goes from the home screen's release button and popup to the publish form.
 * chooseActivity runs the activity chooser and the session price editor, then returns the pick to
 * the form. wheel confirms the first value of a picker dialog. myResources reads the seller's
 * listings back through the Api. The tests cover the preview figures and the stored listing, the
 * price field's eight-digit limit, a refused prepare for a seller who is not a distributor, a
 * minimum above stock, and resuming or abandoning an unfinished publish. Each test uses its own
 * mobile number so listings do not mix.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.TickStockModel;
import dalralor.sysazo.seller.activity.distribution.procurement.DistributionAndOrderActivity;
import dalralor.sysazo.seller.activity.distribution.release.AddDistributionCompleteActivity;
import dalralor.sysazo.seller.activity.distribution.release.BaseDistEditActivity;
import dalralor.sysazo.seller.activity.distribution.release.DisAddPreviewPriceActivity;
import dalralor.sysazo.seller.activity.distribution.release.DisAddTicketActivity;
import dalralor.sysazo.seller.activity.distribution.release.DisEditEventInfoActivty;
import dalralor.sysazo.seller.activity.distribution.release.DistributionChooseActivity;
import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A distributor publishes tickets of one face price: the release button, the form, an
 * activity and its price from the chooser, the preview with its settlement, and the completion.
 */
public class PublishTest extends DistributionTestCase {

    /** The publish form as the release button opens it, with style tp. */
    private DisAddTicketActivity form(int tp) {
        DistributionAndOrderActivity home = open(DistributionAndOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DistributionAndOrderActivity.class));
        // "发布" opens a popup window, not an activity, so the next tap searches the latest popup's
        // content view.
        tapText(home.getWindow().getDecorView(), "发布");
        // Style 1 picks the single-ticket entry; any other value picks the package entry.
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), tp == 1 ? "单票" : "套票");
        return open(DisAddTicketActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Picks activity A1 in the chooser and its first session's price tier, as the chooser returns them. */
    private static void chooseActivity(DisAddTicketActivity form) {
        // The chooser is checked by class name before use, so a wrong target fails here rather
        // than later.
        form.findViewById(R.id.abde_addactbtn).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(DistributionChooseActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser is only constructed, not taken through its lifecycle; the activity pick is
        // handed to it directly, as a tapped row would, and the next screen it starts is the
        // session price editor.
        DistributionChooseActivity choose = Robolectric.buildActivity(DistributionChooseActivity.class, chooser).get();
        choose.onSelelctActivity(new Gson().fromJson("{\"actId\":\"A1\",\"name\":\"星光巡回演唱会\"}", ActivieModel.class));
        DisEditEventInfoActivty events = open(DisEditEventInfoActivty.class, shadowOf(choose).getNextStartedActivity());
        RecyclerView prices = (RecyclerView) events.findViewById(R.id.fdeei_rlv);
        // Without measure and layout the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null.
        prices.measure(0, 0);
        prices.layout(0, 0, 1000, 1000);
        // Clicks the row at adapter position 1, the tier whose price the form later shows.
        prices.findViewHolderForAdapterPosition(1).itemView.performClick();
        events.findViewById(R.id.fdeei_save).performClick();
        // The editor must report RESULT_SAVE; after that the form is sent RESULT_OK against the
        // chooser's intent, the reply it waits for.
        assertEquals(DisEditEventInfoActivty.RESULT_SAVE, shadowOf(events).getResultCode());
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, null);
    }

    /** Picks the first entry of the wheel the row opens. */
    private static void wheel(Activity screen, int row) {
        // Opens the row's picker dialog and confirms it at once, which keeps the wheel's first
        // entry.
        screen.findViewById(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
    }

    private static List<TickStockModel.TickStockDetail> myResources() throws Exception {
        ParamMap params = new ParamMap();
        // Filters the seller's own listing list with sellType 0 and status 1.
        params.put("sellType", "0");
        params.put("status", "1");
        return api().postUserTicketsListNew(params).execute().body().getData();
    }

    @Test
    public void distributorPublishesOneFacePriceAndSeesItsSettlement() throws Exception {
        distributor("13800000031");
        DisAddTicketActivity form = form(1);
        chooseActivity(form);
        assertTrue(shows(form.findViewById(R.id.adaii_actinfo), "星光巡回演唱会"));
        // The chosen session's face price, 380, appears in the form's activity block.
        assertTrue(shows(form.findViewById(R.id.adaii_actinfo), "¥380.0"));
        type(form, R.id.abde_tck_title, "星光演唱会380档");
        // Stock 10, minimum order 2 and unit price 300; with both delivery wheels set, submit
        // becomes enabled.
        type(form, R.id.abde_store, "10");
        type(form, R.id.abde_start_quantity, "2");
        type(form, R.id.abde_price, "300");
        wheel(form, R.id.abde_delivery_date);
        wheel(form, R.id.abde_delivery_ways);
        assertEquals("快递配送", item(form, R.id.abde_delivery_ways));
        assertTrue(form.findViewById(R.id.abde_submit).isEnabled());
        form.findViewById(R.id.abde_submit).performClick();
        settle();

        DisAddPreviewPriceActivity preview = open(DisAddPreviewPriceActivity.class, shadowOf(form).getNextStartedActivity());
        assertEquals("星光演唱会380档", text(preview.getWindow().getDecorView(), R.id.adapp_title));
        assertEquals("星光巡回演唱会", text(preview.getWindow().getDecorView(), R.id.adapp_actname));
        // Worked figures: 10 copies × 300 = 3000.00; the second line shows 2850.00, which is 150
        // below that total.
        assertTrue(shows(preview.findViewById(R.id.adapp_info2), "¥3000.00\n"));
        assertTrue(shows(preview.findViewById(R.id.adapp_info2), "¥2850.00\n"));
        preview.findViewById(R.id.adapp_btn).performClick();
        settle();
        // Confirming the preview leads to the completion screen, and the listing is then stored
        // with its full stock of 10.
        assertEquals(AddDistributionCompleteActivity.class.getName(), next(preview));
        List<TickStockModel.TickStockDetail> mine = myResources();
        assertEquals(1, mine.size());
        assertEquals("10", mine.get(0).getLeftQuantity());
        assertEquals("星光演唱会380档", mine.get(0).getTitle());
    }

    @Test
    public void thePriceKeepsAtMostEightIntegerDigits() throws Exception {
        distributor("13800000039");
        DisAddTicketActivity form = form(1);
        // Ten digits are cut to the first eight, leaving "12345678".
        type(form, R.id.abde_price, "1234567890");
        assertEquals("12345678", text(form.findViewById(R.id.abde_price), R.id.tinl_content));
        // The leading zero is dropped and the eight digits that follow are kept, giving the same
        // "12345678".
        type(form, R.id.abde_price, "0123456789");
        assertEquals("12345678", text(form.findViewById(R.id.abde_price), R.id.tinl_content));
    }

    @Test
    public void onlyDistributorsPrepareAndAnUnfinishedPublishIsResumedOrLeftByBack() throws Exception {
        qualifiedSeller("13800000032", "1");
        ParamMap params = new ParamMap();
        params.put("sellType", "1");
        // A qualified seller who is not a distributor is refused by prepare.
        assertEquals("您暂无分销权限", api().postPrepareV39(params).execute().body().getRspDesc());
        distributor("13800000033");
        params.put("title", "星光单票");
        params.put("leftQuantity", "5");
        // A minimum of 6 against a stock of 5 is rejected; the server requires 1 ≤ minimum ≤
        // stock.
        params.put("minQuantity", "6");
        params.put("disPrice", "300");
        params.put("deliveryTime", "1");
        params.put("salesType", "1");
        params.put("tickets", "{\"eventId\":\"A1E1\",\"dId\":\"A1E1P1\"}");
        assertEquals("起售数量须在1到库存之间", api().postPrepareV39(params).execute().body().getRspDesc());
        params.put("minQuantity", "1");
        // With a valid minimum the prepare succeeds, but nothing confirms it, so an unfinished
        // publish is left on the server.
        api().postPrepareV39(params).execute();

        // With EDIT_STYLE_PRICE the form finds the unfinished publish and offers to continue; "继续"
        // goes straight to its preview with the stored title.
        DisAddTicketActivity form = open(DisAddTicketActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DisAddTicketActivity.class).putExtra("edit_style", BaseDistEditActivity.EDIT_STYLE_PRICE));
        tapDialog("继续");
        DisAddPreviewPriceActivity preview = open(DisAddPreviewPriceActivity.class, shadowOf(form).getNextStartedActivity());
        assertEquals("星光单票", text(preview.getWindow().getDecorView(), R.id.adapp_title));
        // Back on the preview closes it and abandons the unfinished publish, so the server then
        // reports that none is left.
        preview.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(preview.isFinishing());
        assertEquals("没有未完成的发布", api().postUnSettlementV39().execute().body().getRspDesc());
    }
}
