// Stand-in for the app's own server, which is not part of this project.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static stub.backend.Market.round;
import static stub.backend.Market.money;
import static stub.backend.BackendStub.number;
import static stub.backend.BackendStub.ok;
import static stub.backend.BackendStub.refuse;

/**
 * Stand-in for the app's own server: the seller's orders. Lists and searches them with
 * the tabs and filters of the order screens, answers an order's detail, takes the delivery of
 * paper tickets by express and of e-tickets (codes or screenshots), the seller's acceptance or
 * refund of a partner's order, the postponement of an on-site delivery, the shipment's tracking
 * and the after-sales case. A buyer's order, receipt and complaint are the other party's actions;
 * an order made by grabbing a buyer's request carries the detail type=grab (the grab tab).
 * <p>
 * An order's status is its msgcode as the order screens read it: the delivery kind (on-site,
 * e-ticket, express) times the stage, as below. The areas that make orders set the kind's code
 * (toDeliver of Kind) and read the status through kind and stage. Orders made elsewhere get their
 * order number and buyer from their id.
 */
class Orders {

    /** The delivery kinds, each with its msgcodes: to deliver, delivered, complete, cancelled. */
    enum Kind {
        ONSITE("1", "5", "8", "11", "5"), ETICKET("2", "6", "9", "12", "4"), EXPRESS("4", "7", "10", "13", null);

        final String toDeliver, delivered, complete, cancelled;
        /** The shippingType filter's code (1 包邮 2 顺丰到付 3 普通快递 4 电子码 5 现场派票 6 闪送). */
        final String shipping;

        Kind(String toDeliver, String delivered, String complete, String cancelled, String shipping) {
            this.toDeliver = toDeliver;
            this.delivered = delivered;
            this.complete = complete;
            this.cancelled = cancelled;
            this.shipping = shipping;
        }
    }

    /** A partner's order waiting for the seller to accept it, and one that waited too long. */
    static final String AWAITING_ACCEPT = "14";
    static final String TIMED_OUT = "15";
    /** The paper tickets' delivery way handed over at the venue (listing detail deliveryTime). */
    private static final String ON_SITE_WAY = "8";
    /** The express companies: code, name, customer line (the EXPRESS system parameter). */
    static final String[][] EXPRESS = {{"SF", "顺丰速运", "95338"}, {"YTO", "圆通速递", "95554"},
            {"ZTO", "中通快递", "95311"}, {"EMS", "中国邮政EMS", "11183"}};

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("MM-dd HH:mm");

    /** One step of an after-sales case. */
    private static class Step {
        final String role;
        final String time;
        final String content;
        final List<String> images;

        Step(String role, String content, List<String> images) {
            this.role = role;
            this.time = LocalDateTime.now().format(Market.TIME);
            this.content = content;
            this.images = images;
        }
    }

    private final BackendStub stub;
    private final Market market;
    /** The after-sales case of each order that has one, its steps oldest first. */
    private final Map<Market.Order, List<Step>> cases = new HashMap<>();

    Orders(BackendStub stub) {
        this.stub = stub;
        this.market = stub.market;
        stub.on("/agent/order/index/postUserOrdersNew", true, this::list);
        stub.on("/agent/order/index/postUserOrderDetailNew", true, call -> {
            JsonObject answer = render(order(call));
            answer.addProperty("rspCd", "200");
            answer.addProperty("rspDesc", "");
            return answer;
        });
        stub.on("/agent/order/index/postSendTickets", true, this::send);
        stub.on("/agent/order/index/stubHubTWTckConfirmOrRefund", true, this::acceptOrRefund);
        stub.on("/agent/order/index/postOrderDelayPrepare", true, this::delayPrepare);
        stub.on("/agent/order/index/postShippingInfo", true, this::shipping);
        stub.on("/agent/order/index/postCustomerService", true, this::progress);
        stub.on("/agent/order/index/customerservSellInfo", true, this::appeal);
    }

    // ---- the other parties ----

    /**
     * A buyer orders count tickets of the seller's, delivered the kind's way (onsite, eticket,
     * express, or partner: an express order from a partner platform that the seller must accept
     * first). The seller's listing of that kind with enough tickets is used, or a new one is put on
     * sale as the add-ticket flow would make it.
     */
    Market.Order order(Accounts.Account seller, String kind, int count) {
        boolean partner = kind.equals("partner");
        Kind way = partner ? Kind.EXPRESS : Kind.valueOf(kind.toUpperCase(Locale.ROOT));
        Market.Listing listing = null;
        for (Market.Listing each : market.listings.values()) {
            if (each.seller == seller && Warehouse.ON_SALE.equals(each.state) && each.count >= count && kind(each) == way) {
                listing = each;
            }
        }
        if (listing == null) {
            listing = list(seller, way, count);
        }
        Market.Order order = market.orders.get(stub.buy(listing.id, count));
        if (partner) {
            order.status = AWAITING_ACCEPT;
            order.details.put("partner", "StubHub");
        }
        return order;
    }

    /**
     * A listing of the nearest session two days away or more (so that its delivery may still be
     * postponed), on sale as the add-ticket flow leaves it.
     */
    private Market.Listing list(Accounts.Account seller, Kind way, int count) {
        Market.Session session = null;
        for (Market.Event event : market.events.values()) {
            for (Market.Session each : event.sessions) {
                if (!each.time.toLocalDate().isBefore(LocalDate.now().plusDays(2)) && (session == null || each.time.isBefore(session.time))) {
                    session = each;
                }
            }
        }
        Market.Price price = session.prices.get(1);
        Market.Listing listing = new Market.Listing(market.id("T"), seller, session, price);
        listing.sellPrice = price.face;
        listing.count = count;
        listing.state = Warehouse.ON_SALE;
        listing.details.put("tags", way == Kind.ETICKET ? "2" : "1");
        if (way == Kind.ETICKET) {
            listing.details.put("elecTckDelivery", "2");
        } else {
            listing.details.put("deliveryTime", way == Kind.ONSITE ? ON_SITE_WAY : "1");
        }
        if (way == Kind.EXPRESS) {
            listing.details.put("courierType", "1");
        }
        listing.details.put("total", String.valueOf(count));
        listing.details.put("account", money(listing.sellPrice));
        listing.details.put("seriseType", "1");
        listing.details.put("saleTp", "0");
        listing.details.put("reparation", "1");
        listing.details.put("deposit", Market.fixed(listing.sellPrice * count * 0.1));
        listing.details.put("created", LocalDateTime.now().format(Market.TIME));
        market.listings.put(listing.id, listing);
        return listing;
    }

    /** The buyer of a delivered or completed order asks for after-sales; the platform steps in. */
    void complain(String orderId, String reason) {
        Market.Order order = market.orders.get(orderId);
        if (order == null || !order.status.equals(kind(order).delivered) && !order.status.equals(kind(order).complete)) {
            throw new IllegalArgumentException("order " + orderId + " is not delivered");
        } else if (cases.containsKey(order)) {
            throw new IllegalArgumentException("order " + orderId + " already has an after-sales case");
        }
        List<Step> steps = new ArrayList<>();
        steps.add(new Step("买家", reason, new ArrayList<>()));
        steps.add(new Step("平台客服", "平台已介入，请卖家在48小时内提交申诉说明及发货凭证", new ArrayList<>()));
        cases.put(order, steps);
        order.details.put("aftersale", "open");
        order.details.put("complaint", reason);
    }

    /** The buyer confirms receiving a delivered order: it is complete and waits for settlement. */
    void receive(String orderId) {
        Market.Order order = market.orders.get(orderId);
        if (order == null || !order.status.equals(kind(order).delivered)) {
            throw new IllegalArgumentException("order " + orderId + " is not delivered");
        }
        order.status = kind(order).complete;
        order.details.put("confirmed", LocalDateTime.now().format(Market.TIME));
    }

    // ---- lists and detail ----

    private JsonObject list(BackendStub.Call call) {
        List<Market.Order> mine = new ArrayList<>();
        Predicate<Market.Order> filter = filter(call);
        for (Market.Order order : market.orders.values()) {
            if (order.seller == call.user && filter.test(order)) {
                mine.add(order);
            }
        }
        Comparator<Market.Order> newest = Comparator.comparing((Market.Order o) -> o.created).reversed();
        String sort = call.get("unSendOrderSort");
        mine.sort("1".equals(sort) ? Comparator.comparing((Market.Order o) -> o.listing.session.time).thenComparing(newest)
                : "2".equals(sort) ? Comparator.comparing((Market.Order o) -> o.created) : newest);
        int rows = number(call.get("rowNum"), 10);
        int from = (Math.max(1, number(call.get("page"), 1)) - 1) * rows;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(mine.size(), from + rows); i++) {
            page.add(render(mine.get(i)));
        }
        JsonObject answer = ok(mine.isEmpty() ? "暂无订单" : "");
        answer.add("orders", page);
        answer.addProperty("total", mine.size());
        return answer;
    }

    /** The tabs (state), the drop-down filters and the keyword, each only when sent. */
    private Predicate<Market.Order> filter(BackendStub.Call call) {
        Predicate<Market.Order> filter = order -> true;
        String state = call.get("state");
        if ("-1".equals(state)) {
            filter = filter.and(order -> "grab".equals(order.details.get("type")));
        } else if ("0".equals(state)) {
            filter = filter.and(order -> toDeliver(order));
        } else if ("1".equals(state)) {
            filter = filter.and(order -> order.details.containsKey("aftersale"));
        }
        String status = call.get("selStatus");
        if (status != null) {
            filter = filter.and(order -> selStatus(order).contains(status));
        }
        String shipping = call.get("shippingType");
        if (shipping != null) {
            filter = filter.and(order -> shipping.equals(shipping(order)));
        }
        String type = call.get("ticketsType");
        if (type != null) {
            filter = filter.and(order -> type.equals(kind(order) == Kind.ETICKET ? "2" : "1"));
        }
        String key = call.get("keyWord");
        if (key != null) {
            filter = filter.and(order -> (sn(order) + " " + order.id + " " + order.listing.session.event.name
                    + " " + buyer(order) + " " + buyerMobile(order)).contains(key.trim()));
        }
        return filter;
    }

    /** The selStatus codes an order answers to (7 待确认 1 待发货 2 已发货 3 交易完成 4 售后中 5 售后完成 6 交易取消 8 待结算 9 已结算). */
    private static Set<String> selStatus(Market.Order order) {
        Kind kind = kind(order);
        Set<String> codes = new HashSet<>();
        if (order.status.equals(AWAITING_ACCEPT)) {
            codes.add("7");
        } else if (toDeliver(order)) {
            codes.add("1");
        } else if (order.status.equals(kind.delivered)) {
            codes.add("2");
        } else if (order.status.equals(kind.complete)) {
            codes.add("3");
            codes.add("1".equals(order.details.get("settled")) ? "9" : "8");
        } else if (order.status.equals(kind.cancelled)) {
            codes.add("6");
        }
        if ("open".equals(order.details.get("aftersale"))) {
            codes.add("4");
        } else if ("done".equals(order.details.get("aftersale"))) {
            codes.add("5");
        }
        return codes;
    }

    private static String shipping(Market.Order order) {
        Kind kind = kind(order);
        if (kind != Kind.EXPRESS) {
            return kind.shipping;
        }
        // courierType 1 顺丰 (paid on arrival), 2 包邮, 0 the seller's own choice (普通快递)
        String courier = String.valueOf(order.listing.details.get("courierType"));
        return courier.equals("1") ? "2" : courier.equals("2") ? "1" : "3";
    }

    static Kind kind(Market.Listing listing) {
        if (listing.details.get("deliveryTime") == null) {
            return String.valueOf(listing.details.get("tags")).contains("2") ? Kind.ETICKET : Kind.EXPRESS;
        }
        return ON_SITE_WAY.equals(listing.details.get("deliveryTime")) ? Kind.ONSITE : Kind.EXPRESS;
    }

    static Kind kind(Market.Order order) {
        // a grabbed request with no shipping address is handed over at the venue
        boolean handOver = "grab".equals(order.details.get("type")) && !order.details.containsKey("locationCode");
        return handOver ? Kind.ONSITE : kind(order.listing);
    }

    /** Where an order's tickets are: the venue and the listing's seating area and row, else its price tier. */
    static String areaInfo(Market.Listing listing) {
        return listing.session.event.venue.name + " " + (listing.details.containsKey("areaDesc")
                ? listing.details.get("areaDesc") + (listing.details.containsKey("line") ? listing.details.get("line") + "排" : "")
                : listing.price.desc + "票区");
    }

    static boolean toDeliver(Market.Order order) {
        return order.status.equals(kind(order).toDeliver);
    }

    static boolean cancelled(Market.Order order) {
        return order.status.equals(kind(order).cancelled);
    }

    /** The order's stage: 0 to deliver, 1 delivered, 2 complete, 3 in after-sales, -1 none of these. */
    static int stage(Market.Order order) {
        Kind kind = kind(order);
        if (order.details.containsKey("aftersale")) {
            return 3;
        }
        return toDeliver(order) ? 0 : order.status.equals(kind.delivered) ? 1
                : order.status.equals(kind.complete) ? 2 : -1;
    }

    private static String sn(Market.Order order) {
        return order.details.getOrDefault("orderSn", "DD" + order.created.format(DateTimeFormatter.BASIC_ISO_DATE) + order.id.substring(1));
    }

    static String buyer(Market.Order order) {
        return order.details.getOrDefault("buyerName", "买家" + order.id.substring(1));
    }

    private static String buyerMobile(Market.Order order) {
        return order.details.getOrDefault("buyerMobile", String.format("139%08d", Integer.parseInt(order.id.substring(1))));
    }

    /** The order under the fields of the app's Order. */
    private JsonObject render(Market.Order order) {
        Kind kind = kind(order);
        Market.Listing listing = order.listing;
        Map<String, String> d = order.details;
        JsonObject o = new JsonObject();
        o.addProperty("orderId", order.id);
        o.addProperty("orderSn", sn(order));
        o.addProperty("msgcode", order.status);
        o.addProperty("msg", statusText(order));
        o.addProperty("actId", listing.session.event.id);
        o.addProperty("actNm", listing.session.event.name);
        o.addProperty("actImg", "");
        o.addProperty("actDt", listing.session.time.format(Market.TIME));
        o.addProperty("areaInfo", areaInfo(listing));
        o.addProperty("facePrc", money(listing.price.face));
        o.addProperty("tckCt", String.valueOf(order.count));
        o.addProperty("priceUnit", "张");
        o.addProperty("isTckElectronic", kind == Kind.ETICKET ? "1" : "0");
        o.addProperty("isSeriesTag", "1".equals(listing.details.get("seriseType")) ? "1" : "0");
        o.addProperty("isPackageTag", "0");
        o.addProperty("creditTypeTag", new String[]{"0", "50", "100"}[Math.max(0, Math.min(2, number(listing.details.get("reparation"), 1) - 1))]);
        o.addProperty("orderType", "0");
        o.addProperty("buyerName", buyer(order));
        o.addProperty("buyerMobile", buyerMobile(order));
        o.addProperty("serverTime", String.valueOf(System.currentTimeMillis()));
        LocalDateTime deadline = null;
        if (order.status.equals(AWAITING_ACCEPT)) {
            deadline = order.created.plusHours(2);
            o.addProperty("wordReason", d.get("partner") + "订单，请在%1#s内确认接单，逾期将自动退款");
        } else if (toDeliver(order) && kind != Kind.ONSITE) {
            deadline = order.created.plusHours(kind == Kind.ETICKET ? 24 : 48);
            o.addProperty("wordReason", "请在%1#s内" + (kind == Kind.ETICKET ? "发码" : "发货") + "，逾期将按赔付标准赔付买家");
            o.addProperty("deliveryTips", "请于<font color='#ff6d7e'>" + deadline.format(MINUTE) + "</font>前"
                    + (kind == Kind.ETICKET ? "发码" : "发货"));
        } else if (toDeliver(order)) {
            o.addProperty("bottomRedTips", delay(order) != null ? "已延期至" + delay(order) + "派票"
                    : "请于演出当天在现场将票交给买家，并核销买家的取票码");
            o.addProperty("deliveryBtnType", delay(order) != null ? "0" : "1");
        }
        if (deadline != null) {
            o.addProperty("endTime", String.valueOf(deadline.atZone(ZoneId.systemDefault()).toEpochSecond()));
        }
        if (d.containsKey("aftersale")) {
            o.addProperty("complainStatus", "open".equals(d.get("aftersale")) ? "1" : "2");
            o.addProperty("wordReason", "买家申请售后：" + d.get("complaint"));
        }
        if (order.status.equals(kind.complete)) {
            o.addProperty("confirmTime", d.get("confirmed"));
            o.addProperty("settleType", 0);
            o.addProperty("orderSettleStatusDes", "1".equals(d.get("settled")) ? "已结算至账户余额" : "待结算");
        }
        o.add("ticketsInfo", deliveryInfo(order));
        JsonArray opt = new JsonArray();
        opt.add(kv("订单编号", sn(order), 0));
        opt.add(kv("下单时间", order.created.format(Market.TIME), 0));
        opt.add(kv("成交单价", "¥" + money(listing.sellPrice), 0));
        opt.add(kv("订单金额", "¥" + money(order.amount), 0));
        if (d.containsKey("shipped")) {
            opt.add(kv("发货时间", d.get("shipped"), 0));
        }
        o.add("optInfo", opt);
        return o;
    }

    private static String statusText(Market.Order order) {
        Kind kind = kind(order);
        if ("open".equals(order.details.get("aftersale"))) {
            return "售后中";
        } else if (order.status.equals(AWAITING_ACCEPT)) {
            return "待确认";
        } else if (toDeliver(order)) {
            return kind == Kind.ONSITE ? "待现场派票" : "待发货";
        } else if (order.status.equals(kind.delivered)) {
            return "已发货";
        } else if (order.status.equals(kind.complete)) {
            return "交易完成";
        } else if (order.status.equals(kind.cancelled)) {
            return "交易取消";
        }
        return "已超时";
    }

    /** The delivery rows of the detail: the buyer, and what was sent (the carrier's row tracks it). */
    private static JsonArray deliveryInfo(Market.Order order) {
        Map<String, String> d = order.details;
        JsonArray rows = new JsonArray();
        rows.add(kv("买家", buyer(order), 0));
        rows.add(kv("买家电话", buyerMobile(order), 11));
        if (delay(order) != null) {
            rows.add(kv("延期派票", delay(order), 0));
        }
        if (d.containsKey("dlySn")) {
            rows.add(kv("快递公司", express(d.get("dlyCp"))[1], 0));
            rows.add(kv("快递单号", d.get("dlySn"), 12));
        }
        if (d.containsKey("codes")) {
            rows.add(kv(d.containsKey("dlySn") ? "票根号" : "电子票码", d.get("codes"), 1));
        }
        if (d.containsKey("screenshots")) {
            rows.add(kv("电子票截图", d.get("screenshots") + "张", 0));
        }
        return rows;
    }

    private static JsonObject kv(String k, String v, int click) {
        JsonObject kv = new JsonObject();
        kv.addProperty("k", k);
        kv.addProperty("v", v);
        kv.addProperty("click", click);
        return kv;
    }

    /** The caller's order named by orderId. */
    private Market.Order order(BackendStub.Call call) {
        Market.Order order = market.orders.get(call.get("orderId"));
        if (order == null || order.seller != call.user) {
            throw refuse("订单不存在");
        }
        return order;
    }

    // ---- delivery ----

    /**
     * The seller's delivery: paper tickets by express (company, tracking number and one stub
     * number a ticket), or e-tickets as one code a ticket (electronicSendTp 0) or 1 to 10
     * screenshots this stand-in stores (1).
     */
    private JsonObject send(BackendStub.Call call) {
        Market.Order order = order(call);
        Kind kind = kind(order);
        if (!toDeliver(order)) {
            throw refuse("订单当前状态不能发货");
        } else if (kind == Kind.ONSITE) {
            throw refuse("现场派票的订单请在现场核销买家取票码");
        }
        JsonArray tickets;
        try {
            tickets = JsonParser.parseString(call.get("tckInfo")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw refuse("请填写配票信息");
        }
        boolean electronic = "true".equals(call.get("isTckElectronic"));
        if (electronic != (kind == Kind.ETICKET)) {
            throw refuse(kind == Kind.ETICKET ? "该订单为电子票，请发码" : "该订单为纸质票，请快递发货");
        }
        if (electronic && "1".equals(call.get("electronicSendTp"))) {
            List<String> images = texts(tickets, "photo");
            if (images.isEmpty() || images.size() > 10 || images.stream().anyMatch(url -> !url.startsWith(stub.baseUrl() + "/img/"))) {
                throw refuse("请上传1至10张电子票截图");
            }
            order.details.put("screenshots", String.valueOf(images.size()));
        } else {
            List<String> codes = texts(tickets, "tckId");
            if (codes.size() != order.count || codes.contains("")) {
                throw refuse("请填写全部" + order.count + "张票的" + (electronic ? "电子票码" : "票根号"));
            } else if (new HashSet<>(codes).size() < codes.size()) {
                throw refuse("配票重复，请确认");
            }
            if (!electronic) {
                String sn = call.get("dlySn");
                if (express(call.get("dlyCp")) == null) {
                    throw refuse("请选择快递公司");
                } else if (sn == null || !sn.matches("[0-9A-Za-z]{6,30}")) {
                    throw refuse("请填写正确的快递单号");
                }
                order.details.put("dlyCp", call.get("dlyCp"));
                order.details.put("dlySn", sn);
            }
            order.details.put("codes", String.join("，", codes));
        }
        order.status = kind.delivered;
        order.details.put("shipped", LocalDateTime.now().format(Market.TIME));
        stub.print("order " + order.id + " delivered to " + buyer(order));
        return ok(electronic ? "配票成功" : "发货成功");
    }

    private static List<String> texts(JsonArray tickets, String field) {
        List<String> texts = new ArrayList<>();
        for (JsonElement ticket : tickets) {
            JsonElement value = ticket.isJsonObject() ? ticket.getAsJsonObject().get(field) : null;
            texts.add(value == null || value.isJsonNull() ? "" : value.getAsString().trim());
        }
        return texts;
    }

    static String[] express(String code) {
        for (String[] company : EXPRESS) {
            if (company[0].equals(code)) {
                return company;
            }
        }
        return null;
    }

    /** The seller accepts (type 1) or refunds (type 2) a partner's order waiting for acceptance. */
    private JsonObject acceptOrRefund(BackendStub.Call call) {
        Market.Order order = order(call);
        if (!order.status.equals(AWAITING_ACCEPT)) {
            throw refuse("订单已处理，请刷新");
        } else if ("1".equals(call.get("type"))) {
            order.status = kind(order).toDeliver;
            return ok("已接单，请按时发货");
        } else if ("2".equals(call.get("type"))) {
            order.status = kind(order).cancelled;
            order.listing.count += order.count;
            order.listing.state = Warehouse.SOLD_OUT.equals(order.listing.state) ? Warehouse.ON_SALE : order.listing.state;
            stub.print("order " + order.id + " refunded ¥" + money(order.amount) + " to " + buyer(order));
            return ok("已退款，订单已取消");
        }
        throw refuse("操作类型有误");
    }

    // ---- postponing an on-site delivery ----

    /** The on-site order of the caller that may still be postponed. */
    private Market.Order onsite(BackendStub.Call call) {
        Market.Order order = order(call);
        if (kind(order) != Kind.ONSITE || !toDeliver(order)) {
            throw refuse("该订单不能延期派票");
        }
        return order;
    }

    /**
     * When a postponed delivery happens (the add-ticket area's deposit confirmation postpones it):
     * the day, or the hand-over's times; null when not postponed.
     */
    private static String delay(Market.Order order) {
        Map<String, String> d = order.details;
        return !"1".equals(d.get("postponed")) ? null : d.containsKey("delayTo") ? d.get("delayTo")
                : d.get("deliveryStartTime") + "至" + d.get("deliveryEndTime");
    }

    /** Tips instead of the picker when the order was postponed already; else the range to pick from. */
    private JsonObject delayPrepare(BackendStub.Call call) {
        Market.Order order = onsite(call);
        LocalDate first = LocalDate.now().plusDays(1);
        LocalDate last = order.listing.session.time.toLocalDate();
        JsonObject answer = ok("");
        if (delay(order) != null) {
            answer.addProperty("data", "该订单已延期");
            answer.addProperty("tips", "已延期至" + delay(order) + "派票，不能再次延期");
        } else if (first.isAfter(last)) {
            answer.addProperty("data", "不能延期");
            answer.addProperty("tips", "演出前一天起不能再延期派票");
        } else {
            answer.addProperty("data", "");
            answer.addProperty("beginTime", first.format(DAY));
            answer.addProperty("endTime", last.format(DAY));
            answer.addProperty("eventData", String.valueOf(order.listing.session.time.atZone(ZoneId.systemDefault()).toEpochSecond()));
            answer.addProperty("isLastEndtime", AddTickets.lastHandOver(order.listing.session).format(Market.MINUTE));
        }
        return answer;
    }

    // ---- tracking ----

    private JsonObject shipping(BackendStub.Call call) {
        if ("1".equals(call.get("orderType"))) {
            return stub.distribution.shipping(call);
        }
        Market.Order order = order(call);
        Map<String, String> d = order.details;
        if (!d.containsKey("dlySn")) {
            throw refuse("该订单没有快递信息");
        }
        String[] company = express(d.get("dlyCp"));
        boolean received = order.status.equals(kind(order).complete);
        JsonArray steps = new JsonArray();
        if (received) {
            steps.add(step(d.get("confirmed"), "买家已签收"));
        }
        steps.add(step(d.get("shipped"), "卖家已发货，" + company[1] + "已揽收，运单号" + d.get("dlySn")));
        JsonObject answer = ok("");
        answer.addProperty("status", received ? "已签收" : "运输中");
        answer.addProperty("statusCode", received ? 2 : 1);
        answer.addProperty("expName", company[1]);
        answer.addProperty("expNum", d.get("dlySn"));
        answer.addProperty("expTel", company[2]);
        answer.addProperty("flashOrder", false);
        answer.add("data", steps);
        return answer;
    }

    private static JsonObject step(String time, String remark) {
        JsonObject step = new JsonObject();
        step.addProperty("handleTime", time);
        step.addProperty("handleRemark", remark);
        return step;
    }

    // ---- after-sales ----

    private List<Step> steps(Market.Order order) {
        List<Step> steps = cases.get(order);
        if (steps == null) {
            throw refuse("该订单没有售后记录");
        }
        return steps;
    }

    private JsonObject progress(BackendStub.Call call) {
        Market.Order order = order(call);
        JsonArray data = new JsonArray();
        for (Step step : steps(order)) {
            JsonObject item = new JsonObject();
            item.addProperty("roleName", step.role);
            item.addProperty("createTime", step.time);
            item.addProperty("content", step.content);
            JsonArray images = new JsonArray();
            step.images.forEach(images::add);
            item.add("images", images);
            data.add(item);
        }
        JsonObject answer = ok("");
        answer.addProperty("status", "open".equals(order.details.get("aftersale")) ? 0 : 1);
        answer.add("data", data);
        return answer;
    }

    /** The seller's appeal or further note on the open case, with the proof images it uploaded. */
    private JsonObject appeal(BackendStub.Call call) {
        Market.Order order = order(call);
        List<Step> steps = steps(order);
        if (!"open".equals(order.details.get("aftersale"))) {
            throw refuse("售后已处理完毕");
        } else if (call.get("reason") == null || call.get("reason").trim().isEmpty()) {
            throw refuse("请输入申诉理由");
        } else if (call.get("reason").length() > 100) {
            throw refuse("申诉理由不能超过100字");
        }
        List<String> images = new ArrayList<>();
        JsonElement list = JsonParser.parseString(String.valueOf(call.get("images")));
        if (list.isJsonArray()) {
            for (JsonElement image : list.getAsJsonArray()) {
                images.add(image.getAsString());
            }
        }
        steps.add(new Step("卖家", call.get("reason").trim(), images));
        stub.print("order " + order.id + " appeal: " + call.get("reason").trim() + (images.isEmpty() ? "" : " (" + images.size() + " images)"));
        return ok("提交成功");
    }

    // ---- helpers ----

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

}
