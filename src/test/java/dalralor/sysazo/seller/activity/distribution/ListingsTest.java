/*
 * Takes a published ticket package through the distributor's stock screens, checking each step on
 * screen and again through the app's Api. The test publishes with publish, opens the distribution
 * home, enters the first stock row with fromList, revises the package, unshelves it and deletes
 * it. detail reads the stored package so each screen action can be checked against the server.
 * Order matters: the event edit's result is handed back to the revise form before the form is
 * submitted, and deletion is reached from a newly opened detail of the unshelved package.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.procurement.DistributionAndOrderActivity;
import dalralor.sysazo.seller.activity.distribution.release.DisReviseEventInfoActivty;
import dalralor.sysazo.seller.activity.distribution.release.DisReviseTicketActivity;
import dalralor.sysazo.seller.activity.distribution.store.DisGoodsDetailActivity;
import dalralor.sysazo.seller.activity.distribution.store.model.DisGoodsDetailModel;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A distributor finds a published package in the stock tab, revises its price, stock and the
 * tickets a package holds, takes it off the shelf and deletes it.
 */
public class ListingsTest extends DistributionTestCase {

    /**
     * Reads the package as the server stores it, so the assertions see saved values rather than
     * what a screen still shows.
     */
    private static DisGoodsDetailModel detail(String ticketsId) throws Exception {
        return api().postTicketsDetail(ticketsId).execute().body().getData();
    }

    /**
     * The ListView has no real window, so it is measured and laid out by hand; until then it holds
     * no child views and getChildAt(0) has nothing to click.
     */
    private static DisGoodsDetailActivity fromList(DistributionAndOrderActivity home) {
        ListView list = (ListView) home.findViewById(R.id.mrl_content_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return open(DisGoodsDetailActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void distributorRevisesAPackageThenUnshelvesAndDeletesIt() throws Exception {
        distributor("13800000041");
        // Five copies of a two-ticket package at 600, so the detail's bottom bar shows the price
        // per set (套).
        String id = publish(2, "1", 5, "600");
        DistributionAndOrderActivity home = open(DistributionAndOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DistributionAndOrderActivity.class));
        // Clicks away the notice dialog that the home screen shows when it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_i_know).performClick();
        DisGoodsDetailActivity detail = fromList(home);
        assertEquals("出售中", text(detail.getWindow().getDecorView(), R.id.mTitleText));
        assertTrue(shows(detail.findViewById(R.id.tbv_bom), "¥600.00/套"));

        tapText(detail.findViewById(R.id.ofl_btns), "修改");
        DisReviseTicketActivity revise = open(DisReviseTicketActivity.class, shadowOf(detail).getNextStartedActivity());
        // The revise form's stock field starts from the published count of 5.
        assertEquals("5", text(revise.findViewById(R.id.abde_store), R.id.tinl_content));
        tapText(revise.findViewById(R.id.adaii_actinfo), "编辑");
        // The intent is kept so that the edit screen's result can later be delivered to revise for
        // this same request.
        Intent editIntent = shadowOf(revise).getNextStartedActivity();
        DisReviseEventInfoActivty edit = open(DisReviseEventInfoActivty.class, editIntent);
        // typeIn recurses through the whole subtree and writes "3" into every EditText under
        // arei_event_info; the test later reads this back as the first price's quantity.
        typeIn(edit.findViewById(R.id.arei_event_info), "3");
        edit.findViewById(R.id.arei_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The edit screen's result does not reach revise by itself, so it is delivered by hand
        // against the saved intent.
        shadowOf(revise).receiveResult(editIntent, Activity.RESULT_OK, null);
        type(revise, R.id.abde_price, "800");
        type(revise, R.id.abde_store, "4");
        revise.findViewById(R.id.abde_submit).performClick();
        // settle lets the submit request finish; only then does revise finish.
        settle();
        assertTrue(revise.isFinishing());
        DisGoodsDetailModel revised = detail(id);
        // Price 800 comes back as "800.00", stock 4, and the package's first price quantity as 3.
        assertEquals("800.00", revised.getDealPrice());
        assertEquals("4", revised.getLeftQuantity());
        assertEquals("3", revised.getTicketsPackage().getActivities().get(0).getEvents().get(0).getPrices().get(0).getQuantity());

        // Unshelving needs a confirming dialog tap, closes the detail screen and leaves the
        // package with status 2.
        tapText(detail.findViewById(R.id.ofl_btns), "下架");
        tapDialog("确定");
        assertEquals("下架成功", toast());
        assertTrue(detail.isFinishing());
        assertEquals(2, detail(id).getStatus());
        // The package is reopened by passing its id as the tckId extra; its title now reads as
        // unshelved.
        DisGoodsDetailActivity off = open(DisGoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DisGoodsDetailActivity.class).putExtra("tckId", id));
        assertEquals("已下架", text(off.getWindow().getDecorView(), R.id.mTitleText));
        tapText(off.findViewById(R.id.ofl_btns), "删除");
        tapDialog("确定");
        assertTrue(off.isFinishing());
        // After deletion the detail call returns an error description instead of data.
        assertEquals("分销资源不存在", api().postTicketsDetail(id).execute().body().getRspDesc());
    }
}
