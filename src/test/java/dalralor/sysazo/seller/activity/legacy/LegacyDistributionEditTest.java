/*
 * Walks the older distribution screens end to end against the test backend. A distributor is set
 * up through the application API and a backend review, and resources are published and bought with
 * backend helpers. Each test moves from screen to screen with next() and reads totals and stock as
 * text. Private helpers cover the repeated steps: accepting a wheel dialog, collecting a form's
 * EditTexts in touch order, running a search bar, opening a stock page's first group and paying
 * from the wallet.
 */
package dalralor.sysazo.seller.activity.legacy;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.addtck.VenueActivityActivity;
import dalralor.sysazo.seller.activity.distribution.DistributionCenterActivity;
import dalralor.sysazo.seller.activity.distribution.DistributionOrderDetailActivity;
import dalralor.sysazo.seller.activity.distribution.SearchDistributionOrderListActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.PayActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.PayFinishActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.PayOtherActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.SearchDisActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.SelectTicketActivity;
import dalralor.sysazo.seller.activity.distribution.purchase.PurchaseOrderMainActivity;
import dalralor.sysazo.seller.activity.distribution.purchase.SearchPurchaseOrderListActivity;
import dalralor.sysazo.seller.activity.distribution.release.AddDistributionCompleteActivity;
import dalralor.sysazo.seller.activity.distribution.release.AddDistributionPreviewActivity;
import dalralor.sysazo.seller.activity.distribution.release.AddEditDistributionActivity;
import dalralor.sysazo.seller.activity.distribution.stock.DistributionHangTckActivity;
import dalralor.sysazo.seller.activity.distribution.stock.DistributionModifyTckActivity;
import dalralor.sysazo.seller.activity.distribution.stock.DistributionPreviewActivity;
import dalralor.sysazo.seller.activity.distribution.stock.NewDistributionStockActivity;
import dalralor.sysazo.seller.activity.distribution.stock.SearchDistributionStockActivity;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.layout.SearchBar;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.layout.order.list.OrderRefreshList;
import dalralor.sysazo.seller.widget.refresh.RefreshExpandableListView;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sysazo.tools.secret.AESCrypt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old distribution screens that change what is offered or pay in parts: the old release
 * chain, the old stock edit, a deposit then the balance, and the old search screens.
 */
public class LegacyDistributionEditTest extends LegacyTestCase {

    /**
     * SELLER acts on its own resources and orders, while OTHER takes the opposite side, buying
     * from SELLER or publishing what SELLER buys.
     */
    private static final String SELLER = "13800000157";
    private static final String OTHER = "13900000157";

    /** A qualified seller who is a passed distributor, the distribution parameters loaded as the centre loads them. */
    private void distributor(String mobile) throws Exception {
        qualifiedSeller(mobile, "1");
        // The application goes to accPersonDis as one JSON string encrypted with AESCrypt, and
        // backend.disReview then passes it with an empty reason.
        api().accPersonDis(new AESCrypt().encrypt("{\"cityCode\":110100,\"name\":\"王小明\",\"phone\":\"" + mobile
                + "\",\"idCard\":\"11010519491231002X\",\"idCardImg1\":\"a.jpg\",\"idCardImg2\":\"b.jpg\"}")).execute();
        backend.disReview(mobile, true, "");
        // Only the centre's start-up matters here, since it loads the parameters; the built
        // activity is not kept.
        Robolectric.buildActivity(DistributionCenterActivity.class).setup();
        settle();
    }

    private static void submitWheel() {
        // Presses the latest dialog's submit button, keeping whatever value the wheel shows
        // preselected.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        settle();
    }

    private static ArrayList<View> inputs(View root) {
        ArrayList<View> inputs = new ArrayList<>();
        // addTouchables collects views in layout order, so the indices the tests use follow the
        // form's field order.
        root.addTouchables(inputs);
        inputs.removeIf(view -> !(view instanceof EditText));
        return inputs;
    }

    private static void search(Activity screen, String key) {
        // Types into the SearchBar's own field and fires the IME search action, as the keyboard
        // would, then waits with later(500) before results are read.
        EditText field = ((SearchBar) screen.findViewById(R.id.ls_search_bar)).getEditText();
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        later(500);
    }

    private static View page(FragmentActivity screen, int index) {
        // Index 0 is the first fragment the screen added.
        return screen.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** The stock screen's first face price opened. */
    private static View rows(DistributionHangTckActivity stock) {
        // Group 0 is expanded so that its child rows, which hold tckSum and tckPrice, exist for
        // text() to read.
        View page = page(stock, 0);
        ((RefreshExpandableListView) page.findViewById(R.id.refreshList)).getListView().expandGroup(0);
        settle();
        return page;
    }

    /** Pays from the wallet: the pay button, then the pay password. */
    private static void payFromWallet(Activity screen) {
        tap(screen, R.id.btn_pay);
        // This is the same password depositPaid gives the wallet.
        payPassword("123456");
    }

    @Test
    public void releaseThroughTheOldChainThenSeeTheStock() throws Exception {
        distributor(SELLER);
        // The venue's events, as the distribution chooser opens them (tp 1).
        VenueActivityActivity venue = Robolectric.buildActivity(VenueActivityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VenueActivityActivity.class).putExtra(VenueActivityActivity.INTENT_KEY_VEID, "V1")
                        .putExtra(VenueActivityActivity.INTENT_KEY_VENM, "工人体育馆").putExtra(VenueActivityActivity.INTENT_KEY_TP, 1)).setup().get();
        // Lets the venue's events load before one is tapped by name.
        settle();
        tap(venue.getWindow().getDecorView(), "星光巡回演唱会");
        AddEditDistributionActivity edit = next(venue, AddEditDistributionActivity.class);
        View form = page(edit, 0);
        // The second face price (380): count, minimum, price.
        ArrayList<View> inputs = inputs(form);
        // Each face-price row has three inputs, so indices 3 to 5 belong to the second row.
        type(inputs.get(3), "10");
        type(inputs.get(4), "2");
        type(inputs.get(5), "300");
        // Each of the three required selectors opens a wheel, which is accepted with its preset
        // value.
        for (String choice : new String[]{"交易方式：请选择", "卖家所在地：请选择", "交易地：请选择"}) {
            tap(form, choice);
            submitWheel();
        }
        tap(form, "下一步");
        AddDistributionPreviewActivity preview = next(edit, AddDistributionPreviewActivity.class);
        // 10 at 300 comes to 3000, and the second figure is 150 lower, 5% of that total.
        assertEquals("￥3000.00", text(preview, R.id.ladpyj_total_price));
        assertEquals("￥2850.00", text(preview, R.id.ladpyj_real_wages));
        tap(preview, R.id.aadp_btn);
        // Releasing asks for confirmation first.
        tapDialog("确定");
        AddDistributionCompleteActivity complete = next(preview, AddDistributionCompleteActivity.class);
        // Its stock: the centre opens the session's resources.
        tap(complete, R.id.aadc_tv4);
        // The complete screen opens the centre, and the centre then starts the stock screen.
        DistributionHangTckActivity stock = next(next(complete, DistributionCenterActivity.class), DistributionHangTckActivity.class);
        later(500);
        // Nothing has been sold yet, so all 10 offered are left.
        assertEquals("10/10", text(rows(stock), R.id.tckSum));
    }

    @Test
    public void editAResourceFoundInTheOldStockSearch() throws Exception {
        distributor(SELLER);
        // 6 are published at 150 and OTHER buys 2, which leaves 4.
        String resource = backend.disPublish(SELLER, "A2E1", 6, "150");
        backend.disBuy(OTHER, resource, 2);
        SearchDistributionStockActivity found = Robolectric.buildActivity(SearchDistributionStockActivity.class).setup().get();
        // Part of the event name is enough to find it.
        search(found, "茶馆");
        tap(found.findViewById(R.id.stock_list), "经典话剧《茶馆》");
        DistributionHangTckActivity stock = next(found, DistributionHangTckActivity.class);
        later(500);
        // The resource row is picked by its minimum-order text.
        tap(rows(stock), "起订量：1");
        tap(stock.getWindow().getDecorView(), "修改");
        DistributionModifyTckActivity modify = next(stock, DistributionModifyTckActivity.class);
        // The current screens published it without the seller's region: it must be chosen.
        tap(modify, R.id.fad_next);
        // The first try is refused until the region is chosen.
        assertEquals("信息未填写完毕", toast());
        tap(modify, R.id.fad_til1);
        submitWheel();
        // Its total counts the 2 sold: no fewer may be offered.
        ArrayList<View> inputs = inputs(modify.getWindow().getDecorView());
        // 2 only equals the 2 sold, and it is still refused.
        type(inputs.get(0), "2");
        tap(modify, R.id.fad_next);
        next(modify, DistributionPreviewActivity.class);
        assertEquals("库存总量须大于已售的2张", toast());
        type(inputs.get(0), "8");
        // The new total is 8 and the new price 160.
        type(inputs.get(2), "160");
        tap(modify, R.id.fad_next);
        DistributionPreviewActivity preview = next(modify, DistributionPreviewActivity.class);
        // The preview totals only the unsold part: (8 − 2) × 160 = 960, not 8 × 160 = 1280.
        assertEquals("￥960.00", text(preview, R.id.ladpyj_total_price));
        tap(preview, R.id.fad_next);
        tapDialog("确认提交");
        // Walks back from preview to modify to the stock screen, which is then read again.
        back(preview, modify);
        back(modify, stock);
        later(500);
        // 6 of 8 are left after the 2 sold, now at 160.
        assertEquals("6/8", text(rows(stock), R.id.tckSum));
        assertEquals("￥160.00", text(rows(stock), R.id.tckPrice));
    }

    @Test
    public void filterTheOldStockBySession() throws Exception {
        distributor(SELLER);
        // Event A1 gets two sessions: 4 at 300 on A1E1 and 3 at 250 on A1E2.
        backend.disPublish(SELLER, "A1E1", 4, "300");
        backend.disPublish(SELLER, "A1E2", 3, "250");
        NewDistributionStockActivity all = Robolectric.buildActivity(NewDistributionStockActivity.class).setup().get();
        later(500);
        tap(all.findViewById(R.id.dropDownMenu), "星光巡回演唱会");
        DistributionHangTckActivity stock = next(all, DistributionHangTckActivity.class);
        later(500);
        // The entry's session (the later one) first; then both sessions and the first face price
        // (the filter's first tags come chosen), which only the earlier session's resource has.
        assertEquals("3/3", text(rows(stock), R.id.tckSum));
        ArrayList<View> bar = new ArrayList<>();
        stock.findViewById(R.id.actionBar).addTouchables(bar);
        // Only action-bar buttons other than back are kept, so the first one left opens the filter
        // popup.
        bar.removeIf(view -> !(view instanceof ActionbarButton) || view.getId() == R.id.actionbar_back);
        bar.get(0).performClick();
        later(500);
        View popup = shadowOf(stock.getApplication()).getLatestPopupWindow().getContentView();
        // The session tag's label is built at run time as today plus 21 days at 19:30.
        tap(popup, java.time.LocalDate.now().plusDays(21) + " 19:30");
        tap(popup, "确定");
        later(500);
        assertEquals("4/4", text(rows(stock), R.id.tckSum));
        // A single resource sits in the first face-price group.
        assertEquals(1, ((RefreshExpandableListView) page(stock, 0).findViewById(R.id.refreshList)).getListView().getExpandableListAdapter().getChildrenCount(0));
    }

    /** An order of 2 at 200 whose deposit (80) was paid from the wallet; its balance's screen, found by the order number. */
    private PayOtherActivity depositPaid() throws Exception {
        qualifiedSeller(SELLER, "1");
        backend.fund(SELLER, 1000, "123456");
        // OTHER offers 10 at 200, which SELLER then orders.
        String resource = backend.disPublish(OTHER, "A1E1", 10, "200");
        // The order for 2, with a delivery address, is made through the API, and its number is
        // kept for the later search.
        String sn = api().createOrder(resource, "2", "1", SELLER, "王小明", "110000", "110100", "110105", "工体北路1号")
                .execute().body().getData().getOrderSn();
        PurchaseOrderMainActivity orders = Robolectric.buildActivity(PurchaseOrderMainActivity.class).setup().get();
        later(500);
        tap(orders.getWindow().getDecorView(), "去支付");
        PayActivity pay = next(orders, PayActivity.class);
        tap(pay, R.id.btn_deposit_pay);
        PayOtherActivity deposit = next(pay, PayOtherActivity.class);
        // The order comes to 2 × 200 = 400, and the deposit is 80, a fifth of that.
        assertEquals("¥ 80.00", ((TitleItemLayout) deposit.findViewById(R.id.pay)).getContextText());
        payFromWallet(deposit);
        // 1000 − 80 leaves 920 in the wallet.
        assertEquals(920, available(), 0.001);
        next(deposit, PurchaseOrderMainActivity.class);
        SearchPurchaseOrderListActivity found = Robolectric.buildActivity(SearchPurchaseOrderListActivity.class).setup().get();
        // The order is found by its number, and its pay button leads to the balance screen.
        search(found, sn);
        tap(found.findViewById(R.id.orderList), "去支付");
        return next(found, PayOtherActivity.class);
    }

    @Test
    public void payADepositThenTheBalanceFoundBySearch() throws Exception {
        PayOtherActivity balance = depositPaid();
        // The balance due is 400 − 80 = 320.
        assertEquals("¥ 320.00", ((TitleItemLayout) balance.findViewById(R.id.pay)).getContextText());
        payFromWallet(balance);
        next(balance, PayFinishActivity.class);
        // 920 − 320 = 600, so the whole 400 has now been paid.
        assertEquals(600, available(), 0.001);
    }

    @Test
    public void cancellingAfterTheDepositGivesItBack() throws Exception {
        PayOtherActivity balance = depositPaid();
        tap(balance.getWindow().getDecorView(), "取消订单");
        tapDialog("是");
        assertEquals("取消订单成功", toast());
        // Cancelling returns the 80 deposit, bringing the wallet back to 1000.
        assertEquals(1000, available(), 0.001);
    }

    @Test
    public void searchTheOldListsByKeyword() throws Exception {
        distributor(SELLER);
        // OTHER buys 2 of the seller's 6 at 150, which is the only sold order. OTHER's own A1E1
        // resource is never bought.
        String sold = backend.disBuy(OTHER, backend.disPublish(SELLER, "A2E1", 6, "150"), 2);
        backend.disPublish(OTHER, "A1E1", 10, "200");
        SearchDistributionOrderListActivity orders = Robolectric.buildActivity(SearchDistributionOrderListActivity.class).setup().get();
        // The row shows the order number after this prefix, so the tap matches the full text.
        String sn = "订单号：" + api().postDisOrderDetail(sold).execute().body().getData().getOrderSn();
        search(orders, "演唱会");
        // No order is for event A1, so its keyword finds none.
        assertEquals(0, ((OrderRefreshList) orders.findViewById(R.id.orderList)).getListView().getAdapter().getCount());
        search(orders, "茶馆");
        tap(orders.findViewById(R.id.orderList), sn);
        next(orders, DistributionOrderDetailActivity.class);
        // The offer search finds OTHER's A1E1 resource by part of its event name.
        SearchDisActivity offers = Robolectric.buildActivity(SearchDisActivity.class).setup().get();
        search(offers, "星光");
        tap(offers.findViewById(R.id.refreshList), "星光巡回演唱会");
        next(offers, SelectTicketActivity.class);
    }
}
