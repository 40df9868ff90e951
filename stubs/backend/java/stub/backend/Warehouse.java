// Stand-in for the app's own server, which is not part of this project.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static stub.backend.Market.round;
import static stub.backend.Market.fixed;
import static stub.backend.BackendStub.ok;
import static stub.backend.BackendStub.page;
import static stub.backend.BackendStub.refuse;

/**
 * Stand-in for the app's own server: the seller's ticket warehouse (the listings of Market, by
 * event and by price level; taking them off and putting them back on sale, deleting, modifying,
 * pinning them to the top) and the buyers' ticket requests that sellers grab.
 * <p>
 * Listing.state: "1" on sale, "2" off the shelf, "3" sold out, "4" premium price under review,
 * "6" premium price refused (the warehouse's filter "5"). Listing.details keys read here, besides
 * the add-ticket form's fields (TicketModel: areaCd and areaDesc, the seating area's code and name,
 * line, seats, tags, deliveryTime, courierType): tckTp ("2" normal, "1" last-minute, "4" pass),
 * deposit (what the seller paid for it), isRcmd ("1" pinned), reasonDesc (why a premium was
 * refused). Listing.count is the tickets still on sale; those sold are the orders' (see sold).
 * Listings are newer the later they stand in Market.listings.
 */
class Warehouse {

    static final String ON_SALE = "1";
    static final String OFF = "2";
    static final String SOLD_OUT = "3";
    static final String PREMIUM_REVIEW = "4";
    static final String PREMIUM_REFUSED = "6";

    /** The share of a listing's value the seller pays as deposit, and the platform's commission. */
    static final double DEPOSIT_RATE = 0.1;
    static final double COMMISSION_RATE = 0.05;
    /** A price above this many times the face price is a premium, reviewed before it sells. */
    static final double PREMIUM_FACTOR = 2;
    /** The pins to the top each seller may claim. */
    static final int PIN_ALLOWANCE = 3;
    /** How long a seller has to pay the deposit of a request he locked. */
    static final Duration LOCK_TIME = Duration.ofMinutes(15);


    /** A buyer's request for tickets, which one seller may lock, pay the deposit for and take. */
    static class Seek {
        final String id;
        final String sn;
        final Market.Session session;
        final Market.Price price;
        final int count;
        final double unitPrice;
        final boolean last;
        final double bail;
        final LocalDateTime created;
        Accounts.Account lockedBy;
        LocalDateTime payEnd;
        boolean taken;

        Seek(String id, String sn, Market.Session session, Market.Price price, int count, double unitPrice, boolean last,
             double bail, LocalDateTime created) {
            this.id = id;
            this.sn = sn;
            this.session = session;
            this.price = price;
            this.count = count;
            this.unitPrice = unitPrice;
            this.last = last;
            this.bail = bail;
            this.created = created;
        }

        double sum() {
            return unitPrice * count;
        }

        boolean lockedBy(Accounts.Account user, LocalDateTime now) {
            return lockedBy == user && now.isBefore(payEnd);
        }

        boolean open(LocalDateTime now) {
            return !taken && (lockedBy == null || !now.isBefore(payEnd));
        }
    }

    private final BackendStub stub;
    private final Market market;
    private final Map<String, Seek> seeks = new LinkedHashMap<>();
    /** Per account: the pins it holds and the pins it has claimed. */
    private final Map<String, int[]> pins = new HashMap<>();

    Warehouse(BackendStub stub) {
        this.stub = stub;
        this.market = stub.market;
        stub.on("/agent/ticket/data/postUserActivitiesList", true, this::activities);
        stub.on("/agent/ticket/data/postUserTickets", true, this::tickets);
        stub.on("/agent/ticket/act/getActivityInfo", true, this::activityInfo);
        stub.on("/agent/ticket/data/postChangeTicketState", true, this::changeState);
        stub.on("/agent/ticket/data/postSettleTicketChange", true, this::settleChange);
        stub.on("/agent/ticket/data/postTicketChange", true, this::change);
        stub.on("/agent/ticket/data/getMyTopNum", true, this::myPins);
        stub.on("/agent/ticket/data/getTopNum", true, this::claimPins);
        stub.on("/agent/ticket/data/setUserTckTop", true, this::pin);
        stub.on("/agent/ticket/grab/seekTckList", true, this::seekList);
        stub.on("/agent/ticket/grab/notPaidSeekTck", true, this::notPaid);
        stub.on("/agent/ticket/grab/lockingSeekTck", true, this::lock);
        stub.on("/agent/ticket/grab/releaseSeekTck", true, this::release);
        stub.on("/agent/ticket/grab/seekTckDetails", true, this::seekDetails);
        stub.on("/agent/ticket/grab/grabTckConfirm", true, this::grab);
    }

    // ---- what other parties do, and seed data ----

    /** A listing on sale as the add-ticket flow makes it; area is 0 (none) or 1..3. */
    Market.Listing list(Accounts.Account seller, String sessionId, int tier, int count, double price, int area,
                        String line, String seats) {
        Market.Session session = market.session(sessionId);
        Market.Listing listing = new Market.Listing(market.id("T"), seller, session, session.prices.get(tier - 1));
        listing.sellPrice = price;
        listing.count = count;
        listing.state = ON_SALE;
        listing.details.put("tckTp", "2");
        listing.details.put("deposit", fixed(deposit(price, count)));
        if (area > 0) {
            String code = new java.util.ArrayList<>(session.event.venue.areas.keySet()).get(area - 1);
            listing.details.put("areaCd", code);
            listing.details.put("areaDesc", session.event.venue.areas.get(code));
        }
        putIfGiven(listing.details, "line", line);
        putIfGiven(listing.details, "seats", seats);
        market.listings.put(listing.id, listing);
        return listing;
    }

    /** A buyer's request; its deposit is DEPOSIT_RATE of its sum. */
    Seek seek(String sessionId, int tier, int count, double unitPrice, boolean last) {
        Market.Session session = market.session(sessionId);
        String id = market.id("S");
        Seek seek = new Seek(id, "QP" + id.substring(1), session, session.prices.get(tier - 1), count, unitPrice, last,
                round(unitPrice * count * DEPOSIT_RATE), LocalDateTime.now());
        seeks.put(id, seek);
        return seek;
    }

    /** The platform's review of a premium price: on sale, or refused for the reason. */
    void premium(String listingId, boolean pass, String reason) {
        Market.Listing listing = market.listings.get(listingId);
        if (listing == null || !PREMIUM_REVIEW.equals(listing.state)) {
            throw new IllegalArgumentException("no premium under review: " + listingId);
        }
        listing.state = pass ? ON_SALE : PREMIUM_REFUSED;
        listing.details.put("reasonDesc", pass ? "" : reason);
    }

    // ---- the warehouse ----

    private List<Market.Listing> mine(Accounts.Account user) {
        List<Market.Listing> list = new ArrayList<>();
        for (Market.Listing listing : market.listings.values()) {
            if (listing.seller == user) {
                list.add(listing);
            }
        }
        return list;
    }

    /** The listing state a filter code asks for: "5" is the refused premium. */
    private static boolean inState(Market.Listing listing, String filter) {
        return "5".equals(filter) ? PREMIUM_REFUSED.equals(listing.state) : filter.equals(listing.state);
    }

    private static boolean ended(Market.Event event) {
        for (Market.Session session : event.sessions) {
            if (session.time.isAfter(LocalDateTime.now())) {
                return false;
            }
        }
        return true;
    }

    /** Interface 202: the events the seller lists tickets for, one page, by the filters sent. */
    private JsonObject activities(BackendStub.Call call) {
        String type = or(call.get("actTp"), "0");
        String state = or(call.get("ticketsStatus"), "0");
        String actState = or(call.get("activityStatus"), "0");
        String key = call.get("keyWord");
        Map<Market.Event, List<Market.Listing>> byEvent = new LinkedHashMap<>();
        Map<Market.Event, Integer> newest = new HashMap<>();
        List<Market.Listing> mine = mine(call.user);
        for (int i = 0; i < mine.size(); i++) {
            byEvent.computeIfAbsent(mine.get(i).session.event, e -> new ArrayList<>()).add(mine.get(i));
            newest.put(mine.get(i).session.event, i);
        }
        List<JsonObject> rows = new ArrayList<>();
        List<Object[]> sortKeys = new ArrayList<>();
        for (Map.Entry<Market.Event, List<Market.Listing>> entry : byEvent.entrySet()) {
            Market.Event event = entry.getKey();
            List<Market.Listing> listings = entry.getValue();
            boolean ended = ended(event);
            if (key != null && !event.name.contains(key) && !event.venue.name.contains(key)
                    || "1".equals(actState) && ended || "2".equals(actState) && !ended) {
                continue;
            }
            int inState = 0, stock = 0, sold = 0;
            boolean ofType = "0".equals(type), last = false, pass = false;
            String first = null, lastShow = null;
            for (Market.Listing listing : listings) {
                String tckTp = or(listing.details.get("tckTp"), "2");
                ofType |= tckTp.equals(type);
                last |= "1".equals(tckTp);
                pass |= "4".equals(tckTp);
                if ("0".equals(state) || inState(listing, state)) {
                    inState++;
                }
                int soldHere = market.sold(listing);
                sold += soldHere;
                stock += listing.count;
                String show = listing.session.time.format(Market.MINUTE);
                first = first == null || show.compareTo(first) < 0 ? show : first;
                lastShow = lastShow == null || show.compareTo(lastShow) > 0 ? show : lastShow;
            }
            if (!ofType || inState == 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("actId", event.id);
            row.addProperty("eventId", "");
            row.addProperty("actNm", event.name);
            row.addProperty("actDt", first.equals(lastShow) ? first : first + " ~ " + lastShow);
            row.addProperty("actPls", event.venue.name);
            row.addProperty("isLast", last ? "1" : "0");
            row.addProperty("isPass", pass ? "1" : "0");
            row.addProperty("isEnd", ended ? "1" : "0");
            row.addProperty("tckTp", type);
            JsonArray amont = new JsonArray();
            amont.add(String.valueOf(inState));
            amont.add(String.valueOf(stock));
            amont.add(String.valueOf(sold));
            row.add("amont", amont);
            rows.add(row);
            sortKeys.add(new Object[]{newest.get(event), first});
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            order.add(i);
        }
        // 1: the newest listing first; 2: the soonest show first.
        order.sort("2".equals(call.get("sortType"))
                ? Comparator.comparing((Integer i) -> (String) sortKeys.get(i)[1])
                : Comparator.comparing((Integer i) -> (Integer) sortKeys.get(i)[0]).reversed());
        JsonArray data = new JsonArray();
        for (int i : page(order, call.get("page"), call.get("rowNum"))) {
            data.add(rows.get(i));
        }
        JsonObject answer = ok(rows.isEmpty() ? "暂无挂票" : "");
        answer.add("data", data);
        return answer;
    }

    /** Interface 201: one event's listings in a state, grouped by the price level of each session. */
    private JsonObject tickets(BackendStub.Call call) {
        String state = or(call.get("state"), ON_SALE);
        List<String> sessions = ids(call.get("eventId"));
        List<String> faces = ids(call.get("facePricePid"));
        Map<Market.Price, List<Market.Listing>> groups = new LinkedHashMap<>();
        for (Market.Listing listing : mine(call.user)) {
            if (listing.session.event.id.equals(call.get("actId")) && inState(listing, state)
                    && (sessions.isEmpty() || sessions.contains(listing.session.id))
                    && (faces.isEmpty() || faces.contains(listing.price.id))) {
                groups.computeIfAbsent(listing.price, p -> new ArrayList<>()).add(listing);
            }
        }
        JsonArray data = new JsonArray();
        for (Market.Price price : page(new ArrayList<>(groups.keySet()), call.get("page"), call.get("rowNum"))) {
            JsonObject group = new JsonObject();
            group.addProperty("code", price.id);
            group.addProperty("desc", price.desc);
            group.addProperty("price", fixed(price.face));
            group.addProperty("priceLimit", fixed(price.face));
            group.addProperty("maxPrice", fixed(price.face * PREMIUM_FACTOR));
            group.addProperty("isNeedCheck", "0");
            JsonArray tickets = new JsonArray();
            for (Market.Listing listing : groups.get(price)) {
                tickets.add(ticket(listing));
            }
            group.add("tickets", tickets);
            data.add(group);
        }
        JsonObject answer = ok("");
        answer.add("data", data);
        answer.addProperty("alertData", "修改后的挂单价格和数量将立即生效");
        return answer;
    }

    private JsonObject ticket(Market.Listing listing) {
        Map<String, String> d = listing.details;
        JsonObject detail = new JsonObject();
        detail.addProperty("ticId", listing.id);
        detail.addProperty("eventId", listing.session.id);
        detail.addProperty("dId", listing.price.id);
        detail.addProperty("datetime", listing.session.time.format(Market.MINUTE));
        detail.addProperty("state", listing.state);
        detail.addProperty("reasonDesc", d.get("reasonDesc"));
        detail.addProperty("isRcmd", or(d.get("isRcmd"), "0"));
        JsonArray tags = new JsonArray();
        // the kind, the ticket type and the delivery way as the add-ticket form sets them
        String courier = d.get("courierType");
        for (String tag : new String[]{"1".equals(d.get("tckTp")) ? "isTckLast" : "4".equals(d.get("tckTp")) ? "isPassed" : null,
                String.valueOf(d.get("tags")).contains("1") ? "isPaper" : null,
                String.valueOf(d.get("tags")).contains("2") ? "isTckElectronic" : null,
                AddTickets.DELIVERY_ON_SITE.equals(d.get("deliveryTime")) ? "isSpot" : null,
                AddTickets.DELIVERY_EXPRESS.equals(d.get("deliveryTime")) ? "isCourier" : null,
                courier == null ? null : courier.equals("1") ? "isSfExp" : courier.equals("2") ? "isPostFree" : "isExpNormal"}) {
            if (tag != null) {
                JsonObject t = new JsonObject();
                t.addProperty("tag", tag);
                tags.add(t);
            }
        }
        detail.add("ticTags", tags);
        JsonObject area = new JsonObject();
        area.addProperty("area", d.get("areaCd"));
        area.addProperty("desc", d.get("areaDesc"));
        area.addProperty("line", d.get("line"));
        // the screens take each seat's last character for its unit: "12,13" goes out as "12座,13座"
        area.addProperty("seats", d.get("seats") == null ? null : (d.get("seats") + ",").replace(",", "座,").replaceAll(",$", ""));
        detail.add("areaInfo", area);
        int sold = market.sold(listing);
        detail.addProperty("tckCt", sold + "," + (sold + listing.count) + "," + listing.count);
        detail.addProperty("tckPrc", fixed(listing.sellPrice));
        detail.addProperty("tckBkg", or(d.get("deposit"), fixed(deposit(listing.sellPrice, sold + listing.count))));
        detail.addProperty("priceUnit", "张");
        detail.addProperty("facePrice", fixed(listing.price.face));
        detail.addProperty("guideFacePrice", "￥" + fixed(listing.price.face));
        detail.addProperty("expireTime", listing.session.time.format(Market.MINUTE));
        JsonObject ticket = new JsonObject();
        ticket.add("detail", detail);
        return ticket;
    }

    /** Interface 210: the sessions and price levels of an event's listings in a state. */
    private JsonObject activityInfo(BackendStub.Call call) {
        String state = call.get("eventTp");
        ActivityInfo info = new ActivityInfo();
        for (Market.Listing listing : mine(call.user)) {
            if (listing.session.event.id.equals(call.get("actCode")) && (state == null || inState(listing, state))) {
                info.add(listing.session, listing.price, fixed(listing.price.face));
            }
        }
        return info.answer();
    }

    /**
     * The answer of the getActivityInfo filters (this one and the old distribution stock's): each
     * session and price level added, once, in the order first added.
     */
    static final class ActivityInfo {
        private final Map<String, JsonObject> sessions = new LinkedHashMap<>();
        private final Map<String, JsonObject> prices = new LinkedHashMap<>();

        /** Adds the session and the price level, its face price shown as face. */
        void add(Market.Session session, Market.Price price, String face) {
            JsonObject s = new JsonObject();
            s.addProperty("eventId", session.id);
            s.addProperty("dateTime", session.time.format(Market.MINUTE));
            sessions.put(session.id, s);
            JsonObject p = new JsonObject();
            p.addProperty("dId", price.id);
            p.addProperty("pId", price.id);
            p.addProperty("price", face);
            prices.put(price.id, p);
        }

        JsonObject answer() {
            JsonObject data = new JsonObject();
            data.add("event", array(sessions.values()));
            data.add("price", array(prices.values()));
            JsonObject answer = ok("");
            answer.add("data", data);
            return answer;
        }
    }

    /** The listings named by a comma list of ids, all the caller's. */
    private List<Market.Listing> named(BackendStub.Call call, String ids) {
        List<Market.Listing> list = new ArrayList<>();
        for (String id : ids(ids)) {
            Market.Listing listing = market.listings.get(id);
            if (listing == null || listing.seller != call.user) {
                throw refuse("挂单不存在");
            }
            list.add(listing);
        }
        if (list.isEmpty()) {
            throw refuse("请选择挂单");
        }
        return list;
    }

    /** Interface 205: optTp "0" off the shelf, "1" back on sale (pay password), "-1" delete. */
    private JsonObject changeState(BackendStub.Call call) {
        String ticId = call.get("ticId");
        List<Market.Listing> listings = named(call, ticId);
        String opt = call.get("optTp");
        if ("1".equals(opt)) {
            payPassword(call, ticId, call.get("security"));
        }
        for (Market.Listing listing : listings) {
            if ("0".equals(opt) && !ON_SALE.equals(listing.state)) {
                throw refuse("只有在售的挂单可以下架");
            } else if ("1".equals(opt) && !OFF.equals(listing.state)) {
                throw refuse("只有已下架的挂单可以上架");
            } else if ("1".equals(opt) && !listing.session.time.isAfter(LocalDateTime.now())) {
                throw refuse("演出已结束，不能上架");
            } else if (!"0".equals(opt) && !"1".equals(opt) && !"-1".equals(opt)) {
                throw refuse("不支持的操作");
            }
        }
        for (Market.Listing listing : listings) {
            if ("-1".equals(opt)) {
                market.listings.remove(listing.id);
            } else {
                listing.state = "0".equals(opt) ? OFF : ON_SALE;
                // A pin ends when its listing goes off the shelf.
                listing.details.remove("isRcmd");
            }
        }
        return ok("");
    }

    /** The listing, price and count a modification asks for; what is not sent stays. */
    private Market.Listing modified(BackendStub.Call call) {
        return named(call, call.get("ticId")).get(0);
    }

    private static double price(BackendStub.Call call, Market.Listing listing) {
        double price = call.get("price") == null ? listing.sellPrice : Double.parseDouble(call.get("price"));
        if (price <= 0) {
            throw refuse("定价不能为 0");
        }
        return price;
    }

    /** The listing's tickets in all, sold and on sale, as a modification asks for them. */
    private int count(BackendStub.Call call, Market.Listing listing) {
        int count = call.get("count") == null ? market.total(listing) : (int) Double.parseDouble(call.get("count"));
        if (count < Math.max(1, market.sold(listing))) {
            throw refuse("票数不能少于已售票数");
        }
        return count;
    }

    /** Interface 214: what a modification costs: the deposit to add (or get back) and the prices. */
    private JsonObject settleChange(BackendStub.Call call) {
        Market.Listing listing = modified(call);
        double price = price(call, listing);
        int count = count(call, listing);
        JsonObject answer = ok("");
        answer.addProperty("offset", fixed(deposit(price, count) - deposit(listing.sellPrice, market.total(listing))));
        answer.add("slePrice", pair(listing.sellPrice, price));
        answer.add("sltPrice", pair(settle(listing.sellPrice), settle(price)));
        return answer;
    }

    /**
     * Interface 215: modifies a listing, after the pay password (security: md5(ticId + price +
     * the password's md5)); a higher deposit is paid from the wallet. A premium price goes to review.
     */
    private JsonObject change(BackendStub.Call call) {
        Market.Listing listing = modified(call);
        double price = price(call, listing);
        int count = count(call, listing);
        payPassword(call, call.get("ticId") + (call.get("price") == null ? "" : call.get("price")), call.get("security"));
        String area = call.get("smvId");
        String areaDesc = area == null ? null : listing.session.event.venue.areas.get(area);
        if (area != null) {
            if (areaDesc == null) {
                throw refuse("区域不存在");
            }
        }
        Market.Wallet wallet = market.wallet(call.user);
        double oldDeposit = Double.parseDouble(or(listing.details.get("deposit"), fixed(deposit(listing.sellPrice, market.total(listing)))));
        double extra = round(deposit(price, count) - oldDeposit);
        if (extra > wallet.balance) {
            throw refuse("钱包余额不足，需补缴保证金￥" + fixed(extra));
        }
        if (extra != 0) {
            wallet.freeze(extra, null);
        }
        listing.sellPrice = price;
        listing.count = count - market.sold(listing);
        listing.details.put("deposit", fixed(oldDeposit + extra));
        if (area != null) {
            listing.details.put("areaCd", area);
            listing.details.put("areaDesc", areaDesc);
        }
        putIfGiven(listing.details, "line", call.get("rows"));
        listing.details.put("isFlash", or(call.get("isFlash"), "0"));
        if (price > listing.price.face * PREMIUM_FACTOR) {
            listing.state = PREMIUM_REVIEW;
            listing.details.remove("isRcmd");
        } else if (PREMIUM_REVIEW.equals(listing.state) || PREMIUM_REFUSED.equals(listing.state)) {
            listing.state = ON_SALE;
        }
        if (listing.count == 0) {
            listing.state = SOLD_OUT;
        }
        return ok("修改成功");
    }

    // ---- pins to the top ----

    private int[] pins(Accounts.Account user) {
        return pins.computeIfAbsent(user.account, key -> new int[2]);
    }

    /** Interface 209: the pins the seller holds and those he may still claim. */
    private JsonObject myPins(BackendStub.Call call) {
        int[] pins = pins(call.user);
        JsonObject data = new JsonObject();
        data.addProperty("stillHaveNum", String.valueOf(pins[0]));
        data.addProperty("excNum", String.valueOf(PIN_ALLOWANCE - pins[1]));
        JsonObject answer = ok("");
        answer.add("data", data);
        return answer;
    }

    /** Interface 208: claims num pins of the allowance. */
    private JsonObject claimPins(BackendStub.Call call) {
        int[] pins = pins(call.user);
        int num = Integer.parseInt(or(call.get("num"), "0"));
        if (num <= 0) {
            throw refuse("请输入兑换次数");
        } else if (num > PIN_ALLOWANCE - pins[1]) {
            throw refuse("可领取次数不足");
        }
        pins[0] += num;
        pins[1] += num;
        return ok("领取成功");
    }

    /**
     * Interface 207: pins a listing on sale, spending one pin. A session less than a day away asks
     * first (301); the answer with frmCode 301 goes on.
     */
    private JsonObject pin(BackendStub.Call call) {
        Market.Listing listing = named(call, call.get("tckId")).get(0);
        if (!ON_SALE.equals(listing.state)) {
            throw refuse("只有在售的挂单可以置顶");
        } else if ("1".equals(listing.details.get("isRcmd"))) {
            throw refuse("该挂单已置顶");
        } else if (pins(call.user)[0] <= 0) {
            throw refuse("置顶次数不足");
        } else if (listing.session.time.isBefore(LocalDateTime.now().plusDays(1)) && !"301".equals(call.get("frmCode"))) {
            throw new BackendStub.Refusal("301", "当前场次距离下线小于24小时，是否继续使用？若继续使用则挂单下线后置顶券失效。");
        }
        pins(call.user)[0]--;
        listing.details.put("isRcmd", "1");
        return ok("置顶成功");
    }

    // ---- grabbing buyers' requests ----

    private JsonObject seekRow(Seek seek) {
        JsonObject row = new JsonObject();
        row.addProperty("seekTckId", seek.id);
        row.addProperty("actNm", seek.session.event.name);
        row.addProperty("tckCtUnit", seek.count + "张");
        row.addProperty("desc", seek.price.desc);
        row.addProperty("tckPrc", fixed(seek.unitPrice));
        row.addProperty("facePrc", fixed(seek.price.face));
        row.addProperty("sum", fixed(seek.sum()));
        row.addProperty("event", seek.session.time.format(Market.MINUTE));
        row.addProperty("veNm", seek.session.event.venue.name);
        row.addProperty("deliveryTime", seek.last ? "演出当天现场派票" : "演出前3天");
        row.addProperty("extraMsg", seek.last ? "现场交易" : "快递配送");
        row.addProperty("isLast", seek.last ? 1 : 0);
        return row;
    }

    /** Interface 112: the open requests (none locked by another seller), newest first, by key. */
    private JsonObject seekList(BackendStub.Call call) {
        LocalDateTime now = LocalDateTime.now();
        String key = call.get("key");
        List<Seek> open = new ArrayList<>();
        for (Seek seek : seeks.values()) {
            if (seek.open(now) && (key == null || seek.session.event.name.contains(key)
                    || seek.session.event.venue.name.contains(key))) {
                open.add(0, seek);
            }
        }
        JsonArray data = new JsonArray();
        for (Seek seek : page(open, call.get("page"), call.get("rowNum"))) {
            data.add(seekRow(seek));
        }
        JsonObject answer = ok("");
        answer.add("data", data);
        return answer;
    }

    private Seek unpaid(Accounts.Account user) {
        for (Seek seek : seeks.values()) {
            if (!seek.taken && seek.lockedBy(user, LocalDateTime.now())) {
                return seek;
            }
        }
        return null;
    }

    private static JsonObject seekId(Seek seek) {
        JsonObject answer = ok("");
        answer.addProperty("seekTckId", seek.id);
        return answer;
    }

    /** Interface 114: the request the seller locked and has not paid for; refused when none. */
    private JsonObject notPaid(BackendStub.Call call) {
        Seek seek = unpaid(call.user);
        if (seek == null) {
            throw refuse("没有待支付的抢票订单");
        }
        return seekId(seek);
    }

    /** Interface 134: locks an open request for the seller for LOCK_TIME. */
    private JsonObject lock(BackendStub.Call call) {
        Seek seek = seeks.get(call.get("seekTckId"));
        LocalDateTime now = LocalDateTime.now();
        Seek unpaid = unpaid(call.user);
        if (unpaid != null && unpaid != seek) {
            throw new BackendStub.Refusal("-402", "您有一条待支付保证金的抢票订单，请先完成或取消");
        } else if (seek == null || !seek.open(now) && !seek.lockedBy(call.user, now)) {
            throw new BackendStub.Refusal("-401", "手慢了，该求票已被其他卖家抢走");
        }
        seek.lockedBy = call.user;
        seek.payEnd = now.plus(LOCK_TIME);
        return seekId(seek);
    }

    /** The request the seller holds locked, or the refusal the app shows. */
    private Seek locked(BackendStub.Call call, String id) {
        Seek seek = seeks.get(id);
        if (seek == null || seek.taken || !seek.lockedBy(call.user, LocalDateTime.now())) {
            throw new BackendStub.Refusal("-401", "订单已失效，请重新抢单");
        }
        return seek;
    }

    /** Interface 113: gives a locked request back. */
    private JsonObject release(BackendStub.Call call) {
        Seek seek = locked(call, call.get("seekTckId"));
        seek.lockedBy = null;
        seek.payEnd = null;
        return ok("已取消");
    }

    /** Interface 132: the locked request in full, with the time left to pay. */
    private JsonObject seekDetails(BackendStub.Call call) {
        Seek seek = locked(call, call.get("seekTckId"));
        JsonObject data = seekRow(seek);
        double commission = round(seek.sum() * COMMISSION_RATE);
        data.addProperty("seekTckSn", seek.sn);
        data.addProperty("tckBkg", fixed(commission));
        data.addProperty("realSum", fixed(seek.sum() - commission));
        data.addProperty("payEndTime", seek.payEnd.format(Market.TIME));
        data.addProperty("serverTime", LocalDateTime.now().format(Market.TIME));
        data.addProperty("isBailPay", seek.bail > 0 ? "1" : "0");
        data.addProperty("createTime", seek.created.format(Market.TIME));
        data.addProperty("bailPayAmt", fixed(seek.bail));
        data.addProperty("reparationNm", "卖家违约赔付保证金￥" + fixed(seek.bail));
        JsonObject answer = ok("");
        answer.add("data", data);
        return answer;
    }

    /**
     * Interface 133: takes the locked request (token: the AES of {seekTckId, payPwd, pwdType,
     * locationCode}). The deposit is paid from the wallet with the pay password; the seller's
     * tickets become a sold-out listing and an order to ship.
     */
    private JsonObject grab(BackendStub.Call call) {
        JsonObject token;
        try {
            token = JsonParser.parseString(BackendStub.unaes(call.get("token"))).getAsJsonObject();
        } catch (RuntimeException e) {
            throw refuse("数据异常");
        }
        Seek seek = seeks.get(token.get("seekTckId").getAsString());
        if (seek != null && seek.lockedBy == call.user && !seek.taken && !LocalDateTime.now().isBefore(seek.payEnd)) {
            throw new BackendStub.Refusal("-402", "订单已超时，已自动取消");
        }
        seek = locked(call, token.get("seekTckId").getAsString());
        if (!seek.last && !token.has("locationCode")) {
            throw refuse("请设置发货地");
        }
        Market.Wallet wallet = market.wallet(call.user);
        if (seek.bail > 0) {
            String pwd = token.has("payPwd") ? token.get("payPwd").getAsString() : "";
            if (wallet.payPassword == null || !wallet.payPassword.equals(Market.md5(pwd))) {
                throw new BackendStub.Refusal("-403", "支付密码错误");
            } else if (wallet.balance < seek.bail) {
                throw refuse("钱包余额不足，请先充值");
            }
            wallet.freeze(seek.bail, null);
        }
        seek.taken = true;
        Market.Listing listing = list(call.user, seek.session.id, seek.session.prices.indexOf(seek.price) + 1, seek.count,
                seek.unitPrice, 0, null, null);
        listing.state = SOLD_OUT;
        listing.count = 0;
        listing.details.put("deposit", fixed(seek.bail));
        Market.Order order = new Market.Order(market.id("O"), call.user, listing, seek.count, seek.sum(), LocalDateTime.now());
        order.details.put("type", "grab");
        order.details.put("seekTckSn", seek.sn);
        if (token.has("locationCode")) {
            order.details.put("locationCode", token.get("locationCode").getAsString());
        }
        order.status = Orders.kind(order).toDeliver;
        market.orders.put(order.id, order);
        return ok("抢票成功");
    }

    // ---- rules and helpers ----

    /** Checks security = md5(prefix + the pay password's md5), as the app signs a paid action. */
    private void payPassword(BackendStub.Call call, String prefix, String security) {
        market.wallet(call.user).check(prefix, security);
    }

    static double deposit(double price, int count) {
        return round(price * count * DEPOSIT_RATE);
    }

    private static double settle(double price) {
        return round(price * (1 - COMMISSION_RATE));
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list == null ? new String[0] : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static JsonArray pair(double before, double after) {
        JsonArray list = new JsonArray();
        list.add(fixed(before) + "," + fixed(after));
        return list;
    }

    private static JsonArray array(Iterable<JsonObject> items) {
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        return list;
    }

    private static void putIfGiven(Map<String, String> details, String key, String value) {
        if (value != null && !value.isEmpty()) {
            details.put(key, value);
        }
    }

    private static String or(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }
}
