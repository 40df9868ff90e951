// Stand-in for the app's own server, which is not part of this project.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.backend.BackendStub.ok;
import static stub.backend.BackendStub.refuse;

/**
 * Stand-in for the app's own server: the endpoints of the messaging jobs. Today's live events
 * (the sessions on today, each with its IM group and the sellers' notice), the notice over HTTP
 * when the IM is not connected, and the seller's orders for the app's local order cache. The IM
 * server (ImStub) works on the same state.
 */
class Messaging {

    private final BackendStub backend;
    /** The IM stand-in, once one is started for this backend. */
    ImStub im;

    Messaging(BackendStub backend) {
        this.backend = backend;
        backend.on("/agent/activity/liveEvents", true, this::liveEvents);
        backend.on("/agent/index/activity/pubNotice", true, this::pubNotice);
        backend.on("/agent/order/index/postUserLocalOrders", true, this::localOrders);
    }

    /** The sessions on today, in the market's order. */
    List<Market.Session> today() {
        List<Market.Session> today = new ArrayList<>();
        for (Market.Event event : backend.market.events.values()) {
            for (Market.Session session : event.sessions) {
                if (session.time.toLocalDate().equals(LocalDate.now())) {
                    today.add(session);
                }
            }
        }
        return today;
    }

    /** The IM group of a session: its place among all sessions, from 1. */
    int group(Market.Session session) {
        int group = 0;
        for (Market.Event event : backend.market.events.values()) {
            for (Market.Session s : event.sessions) {
                group++;
                if (s == session) {
                    return group;
                }
            }
        }
        throw refuse("场次不存在");
    }

    /** The session of an IM group, or null. */
    Market.Session session(int group) {
        int n = 0;
        for (Market.Event event : backend.market.events.values()) {
            for (Market.Session s : event.sessions) {
                if (++n == group) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Only a seller whose qualification has passed may tell the buyers a notice. */
    static boolean mayNotice(Accounts.Account user) {
        return AccountState.PASS.equals(user.accSt);
    }

    private JsonObject liveEvents(BackendStub.Call call) {
        int page = Math.max(1, Integer.parseInt(call.get("page")));
        int rows = Integer.parseInt(call.get("rowNum"));
        List<Market.Session> today = today();
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * rows; i < today.size() && i < page * rows; i++) {
            Market.Session session = today.get(i);
            JsonObject event = new JsonObject();
            event.addProperty("eventId", session.id);
            event.addProperty("groupId", group(session));
            event.addProperty("actNm", session.event.name);
            event.addProperty("actDt", session.time.format(Market.TIME));
            event.addProperty("veNm", session.event.venue.name);
            event.addProperty("notice", session.notice);
            event.addProperty("lat", session.event.venue.lat);
            event.addProperty("lon", session.event.venue.lng);
            data.add(event);
        }
        JsonObject answer = ok("");
        answer.add("data", data);
        return answer;
    }

    private JsonObject pubNotice(BackendStub.Call call) {
        Market.Session session = backend.market.session(String.valueOf(call.get("eventId")));
        if (!mayNotice(call.user)) {
            throw refuse("没有更新公告的权限");
        }
        session.notice = call.get("notice");
        if (im != null) {
            im.noticeChanged(group(session), session.notice, null);
        }
        return ok("发布成功");
    }

    /** The seller's orders after the one named (all when none is), as many as asked, oldest first. */
    private JsonObject localOrders(BackendStub.Call call) {
        String after = call.get("orderId");
        int rows = Integer.parseInt(call.get("rowNum"));
        boolean past = after == null || after.isEmpty();
        JsonArray orders = new JsonArray();
        for (Market.Order order : backend.market.orders.values()) {
            if (past && order.seller == call.user && orders.size() < rows) {
                orders.add(orderInfo(order));
            }
            past |= order.id.equals(after);
        }
        if (im != null) {
            im.fetched(call.user);
        }
        JsonObject answer = ok("");
        answer.add("orders", orders);
        return answer;
    }

    /** An order as the app's local order cache (OrderInfo) keeps it. */
    static JsonObject orderInfo(Market.Order order) {
        JsonObject info = new JsonObject();
        for (Map.Entry<String, String> detail : order.details.entrySet()) {
            info.addProperty(detail.getKey(), detail.getValue());
        }
        Market.Session session = order.listing.session;
        info.addProperty("orderId", order.id);
        info.addProperty("orderSn", order.id);
        info.addProperty("actId", session.event.id);
        info.addProperty("actNm", session.event.name);
        info.addProperty("actDt", session.time.format(Market.TIME));
        info.addProperty("tckCt", String.valueOf(order.count));
        info.addProperty("facePrc", Market.money(order.listing.price.face));
        info.addProperty("priceUnit", "张");
        info.addProperty("areaInfo", Orders.areaInfo(order.listing));
        info.addProperty("msgcode", order.status);
        info.addProperty("pubTime", order.created.format(Market.TIME));
        info.addProperty("serverTime", LocalDateTime.now().format(Market.TIME));
        return info;
    }

    /**
     * A buyer orders tickets of the seller's at a session: of the seller's listing on sale there
     * with enough tickets, or of a new listing at the lowest face price. The order waits for the
     * seller to deliver it.
     */
    String buy(String account, String sessionId, int count) {
        Accounts.Account seller = backend.accounts.find(account);
        Market.Session session = backend.market.session(sessionId);
        Market.Listing listing = null;
        for (Market.Listing l : backend.market.listings.values()) {
            if (l.seller == seller && l.session == session && Warehouse.ON_SALE.equals(l.state) && l.count >= count) {
                listing = l;
            }
        }
        if (listing == null) {
            listing = new Market.Listing(backend.market.id("L"), seller, session, session.prices.get(0));
            listing.sellPrice = listing.price.face;
            listing.count = count;
            listing.state = Warehouse.ON_SALE;
            backend.market.listings.put(listing.id, listing);
        }
        return backend.buy(listing.id, count);
    }
}
