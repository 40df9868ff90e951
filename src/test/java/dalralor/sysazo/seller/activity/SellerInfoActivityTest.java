/*
 * Builds a seller with a nickname, one funded and confirmed sale, and twenty commented purchases
 * of its listing. It then checks that the seller info screen shows the name, an 80% good-comment
 * rate and the turnover, and that comments arrive fifteen at a time with the rest loaded on
 * scroll.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.addtck.AddTckTestCase;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The seller's rating (level, good-comment rate, turnover) and the buyers' comments, 15 to a
 * page.
 */
public class SellerInfoActivityTest extends AddTckTestCase {

    @Test
    public void ratingAndCommentsPageByFifteen() throws Exception {
        seller();
        api().postEditNickName("小王票务").execute();
        backend.fund(SELLER, 10000, "123456");
        confirm(settle("A2E1", "A2E1P1", "200", 20).getSaleId(), "123456");
        String listing = backend.listings(SELLER).get(0);
        String order = null;
        for (int i = 0; i < 20; i++) {
            // Every fifth comment (i = 0, 5, 10, 15) is not good, so 16 of 20 are good, which
            // gives the 80% rate; order ends up holding the last purchase, whose comment is the
            // one shown first.
            backend.comment(order = backend.buy(listing, 1), i % 5 != 0, "发货快,服务好", "第" + i + "条评价");
        }
        SellerInfoActivity screen = Robolectric.buildActivity(SellerInfoActivity.class).setup().get();
        settle();
        assertEquals("小王票务", text(screen, R.id.tv_seller_name));
        assertEquals("好评率\n80%", text(screen, R.id.tv_applause_rate));
        assertEquals("成交率：100%", text(screen, R.id.tv_cash_face_turnover));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.mrv_seller_info);
        // Besides the first page's fifteen comments, the adapter holds one more item.
        assertEquals(1 + 15, list.getAdapter().getItemCount());
        assertEquals("第19条评价", text(screen, R.id.tv_comm_contact));
        // The buyer's shown nickname is built from the order id without its first character.
        assertEquals("买家" + order.substring(1), text(screen, R.id.tv_nickname));

        // Scrolling far past the end loads the next page, and the remaining five comments bring
        // the count to 1 + 20.
        list.scrollBy(0, 100000);
        settle();
        assertEquals(1 + 20, list.getAdapter().getItemCount());
    }
}
