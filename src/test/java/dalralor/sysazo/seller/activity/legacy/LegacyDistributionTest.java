/*
 * Drives the old distribution screens end to end under Robolectric against a scripted backend. The
 * tests cover buying another distributor's offer, the offers page's sorting and price filter, and
 * a distributor shipping and appealing a sold order. Each test first seeds accounts, wallet funds
 * and offers through `backend`. It then walks the screens with the shared helpers: `tap` to act,
 * `next` to take the activity just started, `settle` and `later` to wait. It ends by checking
 * results through `api()` calls or the wallet balance. `select()` is the common route into the
 * offers of 星光巡回演唱会 for the first two tests.
 */
package dalralor.sysazo.seller.activity.legacy;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.DistributionAppealActivity;
import dalralor.sysazo.seller.activity.distribution.DistributionCenterActivity;
import dalralor.sysazo.seller.activity.distribution.DistributionConfigTckActivity;
import dalralor.sysazo.seller.activity.distribution.DistributionOrderDetailActivity;
import dalralor.sysazo.seller.activity.distribution.DistributionOrderMainActivity;
import dalralor.sysazo.seller.activity.distribution.release.DisAddTicketActivity;
import dalralor.sysazo.seller.activity.distribution.stock.NewDistributionStockActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.DistributionListActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.OrderConfirmActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.PayActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.PayFinishActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.SelectTicketActivity;
import dalralor.sysazo.seller.activity.distribution.purchase.PurchaseOrderDetailActivity;
import dalralor.sysazo.seller.activity.distribution.purchase.PurchaseOrderMainActivity;
import dalralor.sysazo.seller.fragment.distribution.buy.DisTickFragment;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.widget.layout.PayModeListLayout;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import com.sysazo.tools.secret.AESCrypt;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The old distribution screens. A seller buys another distributor's tickets from the old
 * distribution center, pays from the wallet, and confirms receipt once they are delivered.
 */
public class LegacyDistributionTest extends LegacyTestCase {

    /**
     * Phone numbers that serve as account keys. SUPPLIER registers with a password and publishes
     * or buys offers, and BUYER is made a qualified seller with funds.
     */
    private static final String BUYER = "13800000057";
    private static final String SUPPLIER = "13900000057";

    /** The old distribution center's offers of 星光巡回演唱会, by session. */
    private static SelectTicketActivity select() {
        DistributionCenterActivity center = Robolectric.buildActivity(DistributionCenterActivity.class).setup().get();
        settle();
        // The `ldct_dcb1` tile opens the distributor list, whose dialog is answered with 确定 before
        // the list's rows can be tapped.
        tap(center, R.id.ldct_dcb1);
        DistributionListActivity list = next(center, DistributionListActivity.class);
        tapDialog("确定");
        tap(list.findViewById(R.id.refreshList), "星光巡回演唱会");
        SelectTicketActivity select = next(list, SelectTicketActivity.class);
        // Callers read the offers page as soon as this returns, so the wait after the screen opens
        // is taken here rather than in each test.
        later(500);
        return select;
    }

    /**
     * Counts only the data rows of the offers list. When the list adds header or footer views its
     * adapter is a `HeaderViewListAdapter`, whose count would include them, so the wrapped adapter
     * is counted instead.
     */
    private static int rows(DisTickFragment page) {
        ListAdapter adapter = ((RefreshListView) page.getView()).getListView().getAdapter();
        return (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter).getCount();
    }

    @Test
    public void buyFromADistributorPayAndConfirmReceipt() throws Exception {
        registerAndLogin(SUPPLIER, "secret1");
        qualifiedSeller(BUYER, "1");
        backend.fund(BUYER, 1000, "123456");
        backend.disPublish(SUPPLIER, "A1E1", 10, "200");
        SelectTicketActivity select = select();
        // Fragment 0 of the select screen is the offers page, the one cast to `DisTickFragment` in
        // the sorting test.
        Fragment page = select.getSupportFragmentManager().getFragments().get(0);
        tap(page.getView(), "购买");
        Dialog buy = ShadowDialog.getLatestDialog();
        // One tap of + in the buy dialog, then 立即购买 opens order confirmation with that quantity.
        tap(buy.getWindow().getDecorView(), "+");
        tap(buy.getWindow().getDecorView(), "立即购买");
        OrderConfirmActivity confirm = next(select, OrderConfirmActivity.class);
        // The offer is delivered either way: the buyer picks it up on site.
        tap(confirm, R.id.select_way);
        pick(1);
        type(confirm.findViewById(R.id.consignee), "王小明");
        type(confirm.findViewById(R.id.mobile), "13800000057");
        tap(confirm, R.id.btn_buy);
        PayActivity pay = next(confirm, PayActivity.class);
        // The pay screen has to come up with a pay mode already chosen, or `getPtype` is null and
        // the test stops here.
        assertTrue(((PayModeListLayout) pay.findViewById(R.id.PayModeListLayout)).getPtype() != null);
        tap(pay, R.id.btn_pay);
        payPassword("123456");
        next(pay, PayFinishActivity.class);
        // 600 is the 1000 funded less 400 paid, that is two offers at 200 each.
        assertEquals(600, available(), 0.001);

        // The supplier delivers; the buyer confirms receipt from the purchase orders' "to receive" tab.
        ParamMap params = new ParamMap();
        params.put("actState", "0");
        // The order list filtered by `actState` 0 must hold this purchase first, so its id and
        // serial number can be used below.
        OrderModel bought = api().getBuyOrderList(params).execute().body().getOrders().get(0);
        String orderId = bought.getOrderId();
        // The backend marks the order delivered, which moves it into the buyer's to-receive tab.
        backend.disShip(orderId, null);
        PurchaseOrderMainActivity orders = Robolectric.buildActivity(PurchaseOrderMainActivity.class).setup().get();
        later(500);
        // Tab index 2 of the purchase orders is the to-receive tab, and each order row is found by
        // its 订单号： label.
        tap(orders.getSupportFragmentManager().getFragments().get(2).getView(), "订单号：" + bought.getOrderSn());
        PurchaseOrderDetailActivity detail = next(orders, PurchaseOrderDetailActivity.class);
        tap(detail.findViewById(R.id.btnsLayout), "确认收货");
        // After 确认收货 the order's type reads "2".
        assertEquals("2", api().getBuyOrderDetail(orderId).execute().body().getData().getOrderType());
    }

    @Test
    public void theOffersPageSortAndFilterFromTheFirstPageAndKeepTheFilter() throws Exception {
        registerAndLogin(SUPPLIER, "secret1");
        qualifiedSeller(BUYER, "1");
        // Nine offers of the same session, priced 200 to 208, one more than fits on a page.
        for (int i = 0; i < 9; i++) {
            backend.disPublish(SUPPLIER, "A1E1", 10, String.valueOf(200 + i));
        }
        DisTickFragment page = (DisTickFragment) select().getSupportFragmentManager().getFragments().get(0);
        // The first page shows 8 rows, and `onLoadMore` brings in the ninth offer.
        assertEquals(8, rows(page));
        page.onLoadMore();
        settle();
        assertEquals(9, rows(page));
        // A new sort reloads from the first page, so the count drops back from 9 to 8 instead of
        // keeping the loaded second page.
        page.setSort("1");
        settle();
        assertEquals(8, rows(page));
        // No offer is of the second price tier.
        page.setSelectPrice("A1E1P2");
        settle();
        assertEquals(0, rows(page));
        // The price filter survives a refresh and a further page load: both still show 0 rows.
        page.onRefresh();
        settle();
        assertEquals(0, rows(page));
        page.onLoadMore();
        settle();
        assertEquals(0, rows(page));
    }

    @Test
    public void shipASoldOrderAppealAndSeeTheStock() throws Exception {
        registerAndLogin(SUPPLIER, "secret1");
        qualifiedSeller(BUYER, "1");
        // A distributor of the current distribution job sees the center's distributor tiles.
        api().accPersonDis(new AESCrypt().encrypt("{\"cityCode\":110100,\"name\":\"王小明\",\"phone\":\"" + BUYER
                + "\",\"idCard\":\"11010519491231002X\",\"idCardImg1\":\"a.jpg\",\"idCardImg2\":\"b.jpg\"}")).execute();
        // The backend approves BUYER's distributor application, so BUYER's center shows the
        // distributor tiles used below.
        backend.disReview(BUYER, true, "");
        // BUYER publishes 6 tickets of A2E1 at 150 and SUPPLIER buys 2, so the order is one that
        // BUYER has sold and must ship.
        String resource = backend.disPublish(BUYER, "A2E1", 6, "150");
        String orderId = backend.disBuy(SUPPLIER, resource, 2);
        DistributionCenterActivity center = Robolectric.buildActivity(DistributionCenterActivity.class).setup().get();
        settle();
        tap(center, R.id.lnd_dcb1);
        DisAddTicketActivity release = next(center, DisAddTicketActivity.class);
        tapDialog("确定");
        // Answering the release screen's dialog with 确定 finishes that screen at once.
        assertTrue(release.isFinishing());
        tap(center, R.id.lnd_dcb2);
        NewDistributionStockActivity stock = next(center, NewDistributionStockActivity.class);
        later(500);
        // The stock screen's drop-down menu is opened on the event of the tickets published above.
        tap(stock.findViewById(R.id.dropDownMenu), "经典话剧《茶馆》");
        tap(center, R.id.lnd_dcb3);
        DistributionOrderMainActivity orders = next(center, DistributionOrderMainActivity.class);
        later(500);
        // The sold-orders list labels rows by serial number, not by id, so the serial number is
        // read from the order detail first.
        String sn = api().postDisOrderDetail(orderId).execute().body().getData().getOrderSn();
        tap(orders.getSupportFragmentManager().getFragments().get(0).getView(), "订单号：" + sn);
        DistributionOrderDetailActivity detail = next(orders, DistributionOrderDetailActivity.class);
        tap(detail.findViewById(R.id.btnsLayout), "发货");
        DistributionConfigTckActivity ship = next(detail, DistributionConfigTckActivity.class);
        tap(ship, R.id.submit);
        // Submitting with no tracking number shows a toast and keeps the ship screen open.
        assertEquals("订单号不得为空", toast());
        type(ship.findViewById(R.id.etSn), "SF2002");
        tap(ship, R.id.submit);
        // A filled-in tracking number lets the submit go through and return to the order detail.
        back(ship, detail);
        tap(detail.findViewById(R.id.btnsLayout), "我要申诉");
        DistributionAppealActivity appeal = next(detail, DistributionAppealActivity.class);
        type(appeal.findViewById(R.id.asme_cet), "买家未确认收货");
        tap(appeal, R.id.asme_tv5);
        // The appeal sets the order's type to "2" and stores the typed reason with 申诉： in front of
        // it.
        assertEquals("2", api().postDisOrderDetail(orderId).execute().body().getData().getOrderType());
        assertEquals("申诉：买家未确认收货", api().postDisOrderDetail(orderId).execute().body().getData().getWordReason());
    }
}
