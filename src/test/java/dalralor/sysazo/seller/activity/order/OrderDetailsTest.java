package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.homepage.HPOrderListFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** The order detail, from a row of the order tab or by id. */
public class OrderDetailsTest extends OrdersTestCase {

    @Test
    public void rowOpensTheDetailWithStatusCountdownAndAction() throws Exception {
        seller();
        String order = backend.order(SELLER, "express", 2);
        HPOrderListFragment tab = orderTab();
        tap(page(tab), "购票数量:2张");
        OrderDetailsActivity detail = follow(tab.getActivity(), OrderDetailsActivity.class);
        List<String> shown = texts(root(detail));
        assertTrue(shown.toString(), shown.contains("待发货") && shown.contains("发 货") && shown.contains(buyer(order)));
        // 48 hours to ship: more than a day left shows the days before the time
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("请在1天 23:59:\\d\\d内发货，逾期将按赔付标准赔付买家")));
    }

    @Test
    public void unknownOrderOffersToRetry() throws Exception {
        seller();
        OrderDetailsActivity detail = detail("O99");
        assertTrue(texts(root(detail)).containsAll(java.util.Arrays.asList("订单不存在", "重新加载")));
        assertTrue(detail.findViewById(R.id.aod_content).getVisibility() != android.view.View.VISIBLE);
    }
}
