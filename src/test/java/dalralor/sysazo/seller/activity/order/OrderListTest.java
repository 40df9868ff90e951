package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.homepage.HPOrderListFragment;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The order tab (tabs, drop-down filters, pre-delivery sort, after-sales badge) and the search. */
public class OrderListTest extends OrdersTestCase {

    private static int count(List<String> texts, String text) {
        int n = 0;
        for (String each : texts) {
            n += each.startsWith(text) ? 1 : 0;
        }
        return n;
    }

    private static String sn(String orderId) {
        return "订单号：DD" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + orderId.substring(1);
    }

    @Test
    public void tabsAndFiltersListTheBuyersOrders() throws Exception {
        seller();
        backend.order(SELLER, "express", 2);
        backend.order(SELLER, "eticket", 1);
        backend.order(SELLER, "partner", 1);
        HPOrderListFragment tab = orderTab();
        View page = tab.getView();
        // the tab opens on 待发货: the two orders to ship, not the partner's order waiting for acceptance
        List<String> shown = texts(page(tab));
        assertTrue(shown.contains("发 货") && shown.contains("发 码"));
        assertFalse(shown.contains("接单"));
        // the drop-down filter 票品类型 / 电子票 lists only the e-ticket order
        tap(page, "票品类型");
        tap(page, "电子票");
        shown = texts(page.findViewById(R.id.aol_rlv));
        assertEquals(1, count(shown, "订单号："));
        assertTrue(shown.contains("发 码"));
        // 订单状态 / 待确认 as well: the filters combine, and no e-ticket order waits for acceptance
        tap(page, "订单状态");
        tap(page, "待确认");
        assertEquals("[暂无订单, 重新加载]", texts(page.findViewById(R.id.aol_rlv)).toString());
        // 票品类型 / 纸质票 instead: the partner's order, with its accept and refund buttons
        tap(page, "电子票");
        tap(page, "纸质票");
        shown = texts(page.findViewById(R.id.aol_rlv));
        assertEquals(1, count(shown, "订单号："));
        assertTrue(shown.contains("接单") && shown.contains("退款"));
    }

    @Test
    public void preDeliverySortAndAfterSalesBadge() throws Exception {
        seller();
        String older = backend.order(SELLER, "express", 1);
        String newer = backend.order(SELLER, "express", 1);
        HPOrderListFragment tab = orderTab();
        List<String> shown = texts(page(tab));
        assertTrue(shown.indexOf(sn(newer)) < shown.indexOf(sn(older)));
        // the filter button of 待发货 sorts by the order's time, oldest first
        ((ActionBar) tab.getView().findViewById(R.id.fhol_actionbar)).getmRightActionLayout().getChildAt(0).performClick();
        tap(topWindow(), "按下单时间排序");
        shown = texts(page(tab));
        assertTrue(shown.indexOf(sn(older)) < shown.indexOf(sn(newer)));
        // a buyer complains about a shipped order; when a screen reports a change (the main screen
        // hands its results to the tab), the after-sales tab shows how many orders are in after-sales
        ship(older, 1);
        backend.complain(older, "票不对");
        tab.onActivityResult(OrderDetailsActivity.REQUEST_CODE, Activity.RESULT_OK, null);
        settle();
        shown = texts(tab.getView().findViewById(R.id.aol_ctl));
        assertEquals("[抢票订单, 待发货, 售后订单, 1, 全部订单]", shown.toString());
    }

    @Test
    public void searchFindsOrdersByKeywordPageByPage() throws Exception {
        seller();
        String last = null;
        for (int i = 0; i < 11; i++) {
            last = backend.order(SELLER, "express", 1);
        }
        SearchOrderActivity search = open(SearchOrderActivity.class, route(IntentAction::toSearchOrder));
        EditText keyword = (EditText) search.findViewById(R.id.lsbi_edit);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("请输入搜索内容", toast());
        // an order number's start matches all eleven: ten a page, then the rest
        keyword.setText("DD");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        RefreshListView list = (RefreshListView) search.findViewById(R.id.refreshList);
        assertEquals(10, list.getListView().getCount());
        search.onLoadMore();
        settle();
        assertEquals(11, list.getListView().getCount());
        // the buyer's mobile finds the buyer's order
        keyword.setText(mobile(last));
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(1, list.getListView().getCount());
        assertTrue(texts(list).contains(sn(last)));
    }

    @Test
    public void pullingTheSearchResultsDownListsEachOrderOnce() throws Exception {
        seller();
        backend.order(SELLER, "express", 1);
        backend.order(SELLER, "express", 1);
        SearchOrderActivity search = open(SearchOrderActivity.class, route(IntentAction::toSearchOrder));
        EditText keyword = (EditText) search.findViewById(R.id.lsbi_edit);
        keyword.setText("DD");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        search.onRefresh();
        settle();
        RefreshListView list = (RefreshListView) search.findViewById(R.id.refreshList);
        assertEquals(2, list.getListView().getCount());
    }
}
