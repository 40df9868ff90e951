package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.homepage.HPOrderListFragment;

import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderListTest extends OrdersTestCase {

    @Test
    public void toShipTabListsTheBuyersOrders() throws Exception {
        seller();
        backend.order(SELLER, "express", 2);
        HPOrderListFragment tab = orderTab();
        System.out.println(texts(tab.getView()));
    }
}
