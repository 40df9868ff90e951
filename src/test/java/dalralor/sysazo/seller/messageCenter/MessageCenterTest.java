/*
 * Tests that a seller's orders reach the app's local order cache, and that the app answers each
 * task the IM server pushes. Each test signs a seller up where it needs one, calls connect() to
 * open the order cache and log on, then uses await() until an ImStub line or a cache state
 * appears, failing after ten seconds. ImStub lines are matched as text: count() gives how many
 * lines contain a string, and printed() checks that one line contains every part.
 */
package dalralor.sysazo.seller.messageCenter;

import dalralor.sysazo.seller.greenDaoDB.model.OrderInfo;
import dalralor.sysazo.seller.greenDaoDB.utils.GreenDaoUtils;

import com.sysazo.net.core.XSQNetService;
import com.sysazo.net.core.cmd.WebSocketControl;
import com.sysazo.net.core.utils.WebSocketUtils;
import com.sysazo.net.websocket.WebSocketClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The IM connection logs the seller on, and the orders reach the app's order cache: those
 * before the logon through OrderDataService, the new ones pushed by the IM through MessageReceiver
 * and MessageService, which answers each.
 */
public class MessageCenterTest extends ImTestCase {

    /**
     * Returns null when the id is not in the list that getOrderDataAll(1, 100) gives, so tests can
     * await cached(id) != null.
     */
    private static OrderInfo cached(String orderId) {
        for (OrderInfo order : GreenDaoUtils.getInstance().getOrderDataAll(1, 100)) {
            if (order.getOrderId().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    @Test
    public void ordersReachTheCacheFromTheServerAndThroughTheIm() throws Exception {
        signUp("13800000051");
        // This order is bought before the IM logon, so it can only reach the cache through the
        // server sync done at connect.
        String earlier = backend.buy("13800000051", "A1E1", 2);
        connect();
        // A new device: the cache is built anew from the server, and the IM told the app is ready.
        await(() -> printed("13800000051 is ready for orders"));
        assertEquals("星光巡回演唱会", cached(earlier).getActNm());
        assertEquals(earlier, GreenDaoUtils.getInstance().getLastOrderId());
        assertFalse(WebSocketUtils.getUUID().isEmpty());

        // This order is bought after the logon, so it arrives as an IM push; the awaited answer
        // line carries result 1 for this order id.
        String pushed = backend.buy("13800000051", "A2E1", 1);
        await(() -> printed("(order " + pushed + "): 1 保存成功"));
        assertEquals("1", cached(pushed).getTckCt());
        assertTrue(cached(pushed).getIsNewMsg());
    }

    @Test
    public void tasksTheAppCannotSaveAreAnsweredWithTheirFault() throws Exception {
        signUp("13800000052");
        connect();
        im.task("13800000052", 1, "{\"actNm\":\"无单号\"}");
        // The two parts must appear on the same line, so an answer to an earlier task with another
        // result does not satisfy this wait.
        await(() -> printed("13800000052 answered task", ": 3 订单id为空"));
        im.task("13800000052", 1, "[1]");
        await(() -> printed("13800000052 answered task", ": 4 订单数据类型错误"));
        im.task("13800000052", 0, "{}");
        await(() -> printed("13800000052 answered task", ": 2 服务器返回0错误状态"));
        // A sticky restart after the process was killed brings no task: the service starts without one.
        Robolectric.buildService(MessageService.class).create().get().onStartCommand(null, 0, 1);
    }

    @Test
    public void aSellerWithoutOrdersIsReadyForThem() throws Exception {
        signUp("13800000054");
        connect();
        await(() -> printed("13800000054 is ready for orders"));
    }

    @Test
    public void aKnownDeviceKeepsItsCacheAndAHomeNoticeIsStored() throws Exception {
        signUp("13800000053");
        String order = backend.buy("13800000053", "A1E1", 1);
        connect();
        // Waits until the first session has both cached the order and answered its task, so the
        // logout below does not cut that work short.
        await(() -> cached(order) != null && printed("13800000053 answered task"));
        WebSocketControl.getInstance().logout("again");
        await(() -> XSQNetService.getSocket().getState() == WebSocketClient.ConnState.Disconnect);
        connect();
        // Two logons but only one "new device" line means the second logon is treated as a known
        // device, and the cached order is still there.
        assertEquals(2, count("13800000053 logged on"));
        assertEquals(1, count("new device"));
        assertTrue(cached(order) != null);

        im.notice("13800000053", "1", "今晚演出延迟半小时入场");
        // Waits until the notice is stored; get(0) below expects it to be the first stored entry.
        await(() -> !GreenDaoUtils.getInstance().getMainMsgData().isEmpty());
        assertEquals("今晚演出延迟半小时入场", GreenDaoUtils.getInstance().getMainMsgData().get(0).getCategory_msg());
    }

    @Test
    public void aRefusedLogonLeavesTheConnectionDownAndSendsNothing() {
        // No seller was signed up here, so this token belongs to no session and ImStub refuses the
        // logon.
        WebSocketControl.getInstance().login("no-such-session");
        await(() -> printed("IM logon refused"));
        await(() -> XSQNetService.getSocket().getState() == WebSocketClient.ConnState.Disconnect);
        assertFalse(WebSocketControl.getInstance().isConnected());
        assertFalse(WebSocketControl.getInstance().notifyPushMsg(1));
        assertEquals("", WebSocketUtils.getUUID());
    }
}
