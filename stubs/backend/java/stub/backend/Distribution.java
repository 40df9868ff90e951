// Stand-in for the app's own server, which is not part of this project.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stub.backend.BackendStub.blank;
import static stub.backend.BackendStub.ok;
import static stub.backend.BackendStub.page;
import static stub.backend.BackendStub.refuse;

/**
 * Stand-in for the app's own server: distribution. Sellers apply to be distributors (reviewed by
 * the platform), publish resources (tickets of one face price, or packages of several) on Market's
 * events, and other sellers buy them: orders are paid from Market's wallets (or by the payment
 * stand-ins, which leave them unpaid), shipped by the distributor and confirmed by the buyer, which
 * pays the distributor. The old distribution screens work on the same resources and orders,
 * through their own paths beside the shared ones.
 */
class Distribution {

    /** The ACCOUNTING_TYPE of a distribution payment or income (BackendStub.sysParams). */
    private static final String DIS_SETTLED = "8";

    /** Distributor status codes (disStatus) as the app reads them. */
    static final int NONE = 0, PASSED = 1, REVIEWING = 2, REFUSED = 3;
    /** Resource states as the app's listing filters name them: on sale, off the shelf, sold out. */
    static final int ON_SALE = 1, OFF_SHELF = 2, SOLD_OUT = 3;
    /** Order stages: waiting for payment, to ship, shipped, finished, cancelled (orderType 9). */
    static final int UNPAID = 0, TO_SHIP = 1, SHIPPED = 2, FINISHED = 3, CANCELLED = 9;
    /** Delivery ways (express codes): shipped to the buyer, picked up on site, either. */
    static final String EXPRESS = "1", PICKUP = "2", EITHER = "3";
    /** The platform's share of a sale. */
    static final BigDecimal COMMISSION = new BigDecimal("0.05");
    static final Duration PAY_TIME = Duration.ofMinutes(15);
    /** The share of an order the old pay screens may pay first as a deposit, the balance then due within PAY_TIME. */
    static final BigDecimal DEPOSIT = new BigDecimal("0.2");
    /** Wallet payment types of the distribution purchase (EnumRechargeStyle2). */
    static final String WALLET = "27", ALIPAY = "28", WECHAT = "31";

    static class Distributor {
        int status = NONE;
        String remark = "";
        /** The submitted application, under the field names of the app's DisInfoAgent. */
        JsonObject agent;
    }

    /** One price tier in a resource: for a package, how many of its tickets one copy holds. */
    static class Line {
        final Market.Session session;
        final Market.Price price;
        int quantity;

        Line(Market.Session session, Market.Price price, int quantity) {
            this.session = session;
            this.price = price;
            this.quantity = quantity;
        }
    }

    /** A distribution resource: copies of one tier (sellType 1) or of a package (sellType 2). */
    static class Resource {
        final String id;
        final Accounts.Account seller;
        final int sellType;
        final List<Line> lines = new ArrayList<>();
        String title;
        int left;
        int sold;
        int min;
        BigDecimal price;
        String expireTime;
        String exInfo;
        String deliveryTime;
        String salesType;
        String trProvince;
        String trCity;
        /** The old screens' regions: the trade's county and the seller's province, city and county. */
        String trCounty;
        String sellerProvince;
        String sellerCity;
        String sellerCounty;
        int status = ON_SALE;
        /** The further face prices of an old release form's settlement, handed in with this one. */
        final List<Resource> batch = new ArrayList<>();

        Resource(String id, Accounts.Account seller, int sellType) {
            this.id = id;
            this.seller = seller;
            this.sellType = sellType;
        }

        /** The face value of one copy. */
        BigDecimal face() {
            BigDecimal face = BigDecimal.ZERO;
            for (Line line : lines) {
                face = face.add(BigDecimal.valueOf(line.price.face).multiply(BigDecimal.valueOf(line.quantity)));
            }
            return face;
        }

        int ticketsPerCopy() {
            int n = 0;
            for (Line line : lines) {
                n += line.quantity;
            }
            return n;
        }

        String unit() {
            return sellType == 2 ? "套" : "张";
        }
    }

    static class Order {
        final String id;
        final String sn;
        final Resource resource;
        final Accounts.Account buyer;
        final int count;
        final BigDecimal amount;
        final LocalDateTime created;
        String pattern;
        String name;
        String mobile;
        String state;
        String city;
        String county;
        String address;
        int stage = UNPAID;
        String waybill;
        String payType;
        /** The after-sales request or appeal, once made. */
        JsonObject complaint;
        /** The deposit paid (old pay screens), the balance due by payBy. */
        BigDecimal deposit = BigDecimal.ZERO;
        LocalDateTime due;

        Order(String id, String sn, Resource resource, Accounts.Account buyer, int count, LocalDateTime created) {
            this.id = id;
            this.sn = sn;
            this.resource = resource;
            this.buyer = buyer;
            this.count = count;
            this.amount = resource.price.multiply(BigDecimal.valueOf(count));
            this.created = created;
            this.due = created.plus(PAY_TIME);
        }

        LocalDateTime payBy() {
            return due;
        }
    }

    private final BackendStub stub;
    private final Market market;
    private final Map<String, Distributor> distributors = new HashMap<>();
    private final Map<String, Resource> resources = new LinkedHashMap<>();
    /** Each seller's resource being published: previewed, not yet handed in (disSaleId). */
    private final Map<String, Resource> pending = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();

    Distribution(BackendStub stub) {
        this.stub = stub;
        this.market = stub.market;
        stub.on("/agent/distribution/member/getDisRights", true, this::rights);
        stub.on("/agent/distribution/tickets/postSysParams", true, call -> params(distributor(call.user)));
        stub.on("/agent/distribution/member/postPersonInfo", true, call -> info(call, false));
        stub.on("/agent/distribution/member/postOrgInfo", true, call -> info(call, true));
        stub.on("/agent/distribution/member/accPersonDis", true, call -> apply(call, false));
        stub.on("/agent/distribution/member/postAccOpenOrg", true, call -> apply(call, true));
        stub.on("/agent/ticket/act/priceDetailNew", true, this::prices);
        stub.on("/agent/distribution/tickets/postPrepareV39", true, this::prepare);
        stub.on("/agent/distribution/tickets/postUnSettlementV39", true, call -> {
            Resource draft = pending.get(call.user.account);
            if (draft == null) {
                throw refuse("没有未完成的发布");
            }
            return preview(draft);
        });
        stub.on("/agent/distribution/tickets/postCancelSettlement", true, call -> {
            draft(call);
            pending.remove(call.user.account);
            return ok("已取消发布");
        });
        stub.on("/agent/distribution/tickets/postHandTickets", true, this::handIn);
        stub.on("/agent/distribution/tickets/postUserTicketsListNew", true, this::myResources);
        stub.on("/agent/distribution/tickets/postTicketsDetailNew", true, call -> {
            JsonObject answer = ok("");
            answer.add("data", detail(mine(call)));
            return answer;
        });
        stub.on("/agent/distribution/tickets/postEditTickets", true, this::edit);
        stub.on("/agent/distribution/tickets/getTicketChange", true, this::change);
        stub.on("/agent/distribution/tickets/postTicketChangeNew", true, this::revise);
        stub.on("/agent/distribution/order/getOrderList", true, this::soldOrders);
        stub.on("/agent/distribution/order/postUserOrderDetailNew", true, call -> soldOrder(sold(call)));
        stub.on("/agent/distribution/order/disOrderDelivery", true, this::deliver);
        stub.on("/agent/distribution/order/postDisComplaints", true, this::complain);
        stub.on("/agent/distribution/buy/postDisBuyTckList", true, this::market);
        stub.on("/agent/distribution/buy/postDisBuyTckDetail", true, this::offer);
        stub.on("/agent/distribution/buy/createOrder", true, this::createOrder);
        stub.on("/agent/distribution/order/postOrderTime", true, this::orderTime);
        stub.on("/agent/distribution/buy/getPayType", true, call -> {
            JsonObject answer = ok("");
            answer.add("data", BackendStub.entries(new String[]{"ptype", "name"},
                    WALLET, "余额支付", ALIPAY, "支付宝", WECHAT, "微信支付"));
            return answer;
        });
        stub.on("/agent/distribution/buy/createPay", true, this::pay);
        stub.on("/agent/distribution/buy/postDisBuyOrderList", true, this::boughtOrders);
        stub.on("/agent/distribution/buy/postDisBuyOrderDetail", true, call -> {
            JsonObject answer = ok("");
            answer.add("data", boughtOrder(bought(call)));
            return answer;
        });
        stub.on("/agent/distribution/order/disOrderFinish", true, this::finish);
        // The old distribution screens on the same resources and orders, as they ask for them.
        stub.on("/agent/distribution/buy/postDisActList", true, this::oldActivities);
        stub.on("/agent/distribution/buy/postDisEvnList", true, this::oldSessions);
        stub.on("/agent/distribution/buy/postDisTicList", true, this::oldOffers);
        stub.on("/agent/distribution/buy/postDisPricList", true, call -> {
            JsonArray data = new JsonArray();
            for (Market.Price price : market.session(call.get("eventId")).prices) {
                JsonObject item = new JsonObject();
                item.addProperty("dId", price.id);
                item.addProperty("title", price.desc);
                item.addProperty("facePrice", money(BigDecimal.valueOf(price.face)));
                data.add(item);
            }
            JsonObject answer = ok("");
            answer.add("data", data);
            return answer;
        });
        stub.on("/agent/distribution/order/cancleOrder", true, call -> {
            Order order = bought(call);
            if (order.stage != UNPAID) {
                throw refuse(order.stage == CANCELLED ? "订单已取消" : "订单已支付，不能取消");
            }
            cancel(order);
            return ok("订单已取消");
        });
        stub.on("/agent/distribution/order/getBuyOrderList", true, this::oldBoughtOrders);
        stub.on("/agent/distribution/order/getBuyOrderDetail", true, call -> {
            JsonObject answer = ok("");
            answer.add("data", oldOrder(bought(call), true));
            return answer;
        });
        stub.on("/agent/distribution/order/postUserOrderDetail", true, call -> {
            JsonObject answer = ok("");
            answer.add("data", oldOrder(sold(call), false));
            return answer;
        });
        stub.on("/agent/distribution/tickets/postUserTicketsList", true, this::oldStock);
        stub.on("/agent/distribution/tickets/postTicketsList", true, this::oldStockTickets);
        stub.on("/agent/distribution/tickets/getActivityInfo", true, this::oldStockFilter);
        stub.on("/agent/distribution/tickets/postPrepare", true, this::oldPrepare);
        stub.on("/agent/distribution/tickets/postTicketEditView", true, call -> oldChange(call, false));
        stub.on("/agent/distribution/tickets/postTicketChange", true, call -> oldChange(call, true));
    }

    // ---- the platform and other parties ----

    void review(String account, boolean pass, String reason) {
        Distributor distributor = distributors.get(account);
        if (distributor == null || distributor.status != REVIEWING) {
            throw new IllegalStateException(account + " has no distributor application under review");
        }
        distributor.status = pass ? PASSED : REFUSED;
        distributor.remark = pass ? "" : reason;
    }

    /**
     * Another distributor offers count copies of a session's first price tier at price each; the
     * account is a registered one or another party's.
     */
    String publish(Accounts.Account seller, String sessionId, int count, String price) {
        Market.Session session = market.session(sessionId);
        Resource resource = new Resource(market.id("DR"), seller, 1);
        resource.lines.add(new Line(session, session.prices.get(0), 1));
        resource.title = session.event.name + " " + session.prices.get(0).desc + "门票";
        resource.left = count;
        resource.min = 1;
        resource.price = new BigDecimal(price);
        resource.deliveryTime = "1";
        resource.salesType = EITHER;
        resource.trProvince = "110000";
        resource.trCity = "110100";
        resources.put(resource.id, resource);
        return resource.id;
    }

    /** A buyer orders count copies of a resource and pays with the payment service. */
    String buy(Accounts.Account buyer, String ticketsId, int count) {
        Order order = order(buyer, resource(ticketsId), count);
        order.pattern = PICKUP.equals(order.resource.salesType) ? PICKUP : EXPRESS;
        order.name = "张三";
        order.mobile = buyer.account;
        order.state = "110000";
        order.city = "110100";
        order.county = "110105";
        order.address = "朝阳区工体北路1号";
        paid(order, ALIPAY);
        return order.id;
    }

    /** The distributor of the order ships it: by the waybill when it is shipped, else tells the buyer. */
    void ship(String orderId, String waybill) {
        Order order = orders.get(orderId);
        if (order == null || order.stage != TO_SHIP) {
            throw new IllegalStateException("no order " + orderId + " to ship");
        }
        order.waybill = EXPRESS.equals(order.pattern) ? waybill : null;
        order.stage = SHIPPED;
    }

    /** The buyer of the order confirms its receipt. */
    void confirm(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalStateException("no order " + orderId);
        }
        finish(order);
    }

    // ---- distributor qualification ----

    private Distributor distributor(Accounts.Account user) {
        return distributors.computeIfAbsent(user.account, key -> new Distributor());
    }

    private JsonObject rights(BackendStub.Call call) {
        Distributor distributor = distributor(call.user);
        JsonObject answer = ok("");
        answer.addProperty("versionCd", version());
        answer.addProperty("disStatus", distributor.status);
        answer.addProperty("remark", distributor.status == NONE ? "成为分销商后即可发布和采购分销门票"
                : distributor.status == REVIEWING ? "您的分销申请正在审核中" : distributor.remark);
        answer.addProperty("hasBank", blank(string(call.user.info, "bankAccountNo")) ? "0" : "1");
        return answer;
    }

    /** The distribution parameters: delivery dates and ways, agreement, commission. */
    private JsonObject params(Distributor distributor) {
        JsonObject answer = ok("");
        answer.addProperty("versionCd", version());
        answer.addProperty("disStatus", distributor.status);
        answer.addProperty("disStatusRemark", distributor.remark);
        answer.addProperty("disAgreement", stub.baseUrl() + "/dis/agreement.html");
        answer.addProperty("tckTips", "分销门票由分销商负责发货，请按约定时间交付");
        answer.addProperty("broke", true);
        answer.addProperty("inventory", 1);
        answer.addProperty("minQuantity", 1);
        answer.addProperty("amplitude_i", 1);
        answer.addProperty("amplitude_m", 1);
        answer.add("express", BackendStub.entries(new String[]{"code", "name", "desc"},
                EXPRESS, "快递配送", "分销商寄送到买家地址",
                PICKUP, "现场自取", "买家到分销商所在城市自取",
                EITHER, "快递配送或现场自取", "买家下单时选择"));
        JsonArray salesTypes = new JsonArray();
        for (String[] type : new String[][]{{EXPRESS, EXPRESS}, {PICKUP, PICKUP}, {EITHER, EXPRESS, PICKUP}}) {
            JsonObject salesType = new JsonObject();
            salesType.addProperty("code", type[0]);
            JsonArray ways = new JsonArray();
            for (int i = 1; i < type.length; i++) {
                ways.add(type[i]);
            }
            salesType.add("express", ways);
            salesTypes.add(salesType);
        }
        answer.add("salesTypes", salesTypes);
        JsonArray sendDts = new JsonArray();
        for (String[] date : new String[][]{{"1", "付款后3天内发货", "现票，买家付款后3天内交付"},
                {"2", "演出前3天发货", "预售，演出开始前3天内交付"}}) {
            JsonObject sendDt = new JsonObject();
            sendDt.addProperty("code", date[0]);
            sendDt.addProperty("select", date[1]);
            sendDt.addProperty("desc", date[2]);
            JsonArray delivery = new JsonArray();
            for (String way : new String[]{"快递配送", "现场自取", "快递配送或现场自取"}) {
                JsonObject item = new JsonObject();
                item.addProperty("select", way);
                JsonArray desc = new JsonArray();
                desc.add(date[1]);
                item.add("desc", desc);
                delivery.add(item);
            }
            sendDt.add("delivery", delivery);
            sendDts.add(sendDt);
        }
        answer.add("sendDts", sendDts);
        return answer;
    }

    private static String version() {
        return "dis1";
    }

    /**
     * The application form's data: what was submitted (isNew 0), or for a new application what
     * the seller's qualification already says (isNew 1); the bank account is the qualification's.
     */
    private JsonObject info(BackendStub.Call call, boolean org) {
        Distributor distributor = distributor(call.user);
        JsonObject profile = call.user.info;
        JsonObject agent;
        if ("0".equals(call.get("isNew"))) {
            if (distributor.agent == null) {
                throw refuse("您还没有提交分销申请");
            }
            agent = distributor.agent.deepCopy();
        } else {
            agent = new JsonObject();
            if (org) {
                agent.addProperty("orgNm", string(profile, "companyName"));
            } else {
                agent.addProperty("name", string(profile, "realName"));
                agent.addProperty("phone", call.user.account);
                agent.addProperty("idCard", string(profile, "identification"));
            }
        }
        JsonObject bank = new JsonObject();
        bank.addProperty("mainBank", string(profile, "mainBank"));
        bank.addProperty("subBank", string(profile, "subBank"));
        bank.addProperty("accountNm", string(profile, "bankAccountName"));
        bank.addProperty("accountNum", string(profile, "bankAccountNo"));
        JsonObject answer = ok("");
        answer.add("agent", agent);
        answer.add("bank", bank);
        return answer;
    }

    private JsonObject apply(BackendStub.Call call, boolean org) {
        Distributor distributor = distributor(call.user);
        if (distributor.status == PASSED) {
            throw refuse("您已是分销商");
        } else if (distributor.status == REVIEWING) {
            throw refuse("您的分销申请正在审核中");
        } else if (!AccountState.PASS.equals(call.user.accSt)) {
            throw refuse("请先通过卖家资质审核");
        }
        JsonObject agent;
        try {
            agent = JsonParser.parseString(BackendStub.unaes(call.get("data"))).getAsJsonObject();
        } catch (RuntimeException e) {
            throw refuse("申请资料格式有误");
        }
        if (org) {
            require(agent, "cityCode", "orgNm", "orgPh", "cateType", "bsLisNo", "bsLisImg");
            if ("0".equals(string(agent, "cateType"))) {
                require(agent, "taxNo", "taxImg", "pmtNo", "pmtImg");
            }
        } else {
            require(agent, "cityCode", "name", "phone", "idCard", "idCardImg1", "idCardImg2");
        }
        distributor.agent = agent;
        distributor.status = REVIEWING;
        distributor.remark = "";
        return ok("分销申请已提交，请等待审核");
    }

    // ---- publishing ----

    /** The face prices of a session; all of them may be sent on both delivery dates. */
    private JsonObject prices(BackendStub.Call call) {
        Market.Session session = market.session(call.get("eventId"));
        JsonArray data = new JsonArray();
        for (Market.Price price : session.prices) {
            JsonObject item = new JsonObject();
            item.addProperty("dId", price.id);
            item.addProperty("pId", session.id);
            item.addProperty("title", price.desc);
            item.addProperty("facePrice", money(BigDecimal.valueOf(price.face)));
            item.addProperty("pkgTcks", 1);
            data.add(item);
        }
        JsonObject normal = new JsonObject();
        normal.add("flag", flags());
        normal.add("data", data);
        JsonObject answer = ok("");
        answer.add("normalPrice", normal);
        return answer;
    }

    private JsonObject prepare(BackendStub.Call call) {
        if (distributor(call.user).status != PASSED) {
            throw refuse("您暂无分销权限");
        }
        int sellType = number(call.get("sellType"), "发布类型");
        if (sellType != 1 && sellType != 2) {
            throw refuse("发布类型有误");
        }
        Resource draft = new Resource(market.id("DS"), call.user, sellType);
        try {
            if (sellType == 1) {
                JsonObject ticket = JsonParser.parseString(call.get("tickets")).getAsJsonObject();
                Market.Session session = market.session(string(ticket, "eventId"));
                draft.lines.add(new Line(session, price(session, string(ticket, "dId")), 1));
            } else {
                for (JsonElement act : JsonParser.parseString(call.get("packageInfo")).getAsJsonArray()) {
                    for (Map.Entry<String, JsonElement> event : act.getAsJsonObject().getAsJsonObject("events").entrySet()) {
                        Market.Session session = market.session(event.getKey());
                        for (JsonElement tier : event.getValue().getAsJsonArray()) {
                            int quantity = number(string(tier.getAsJsonObject(), "quantity"), "票数");
                            if (quantity <= 0) {
                                throw refuse("请输入每个票面价的张数");
                            }
                            draft.lines.add(new Line(session, price(session, string(tier.getAsJsonObject(), "dId")), quantity));
                        }
                    }
                }
            }
        } catch (IllegalStateException | NullPointerException | UnsupportedOperationException
                 | com.google.gson.JsonParseException e) {
            throw refuse("门票信息有误");
        }
        if (draft.lines.isEmpty()) {
            throw refuse("请选择活动");
        }
        settle(draft, call);
        pending.put(call.user.account, draft);
        return preview(draft);
    }

    /** Checks and takes the sale settings the publish and revise forms send. */
    private void settle(Resource resource, BackendStub.Call call) {
        if (blank(call.get("title"))) {
            throw refuse("请输入标题");
        }
        int left = number(call.get("leftQuantity"), "库存");
        int min = resource.sellType == 1 ? number(call.get("minQuantity"), "起售数量") : 1;
        BigDecimal price = amount(call.get("disPrice"), "分销价");
        if (left <= 0) {
            throw refuse("库存必须大于0");
        } else if (min <= 0 || min > left) {
            throw refuse("起售数量须在1到库存之间");
        } else if (!"1".equals(call.get("deliveryTime")) && !"2".equals(call.get("deliveryTime"))) {
            throw refuse("请选择交票时间");
        } else if (!EXPRESS.equals(call.get("salesType")) && !PICKUP.equals(call.get("salesType"))
                && !EITHER.equals(call.get("salesType"))) {
            throw refuse("请选择配送方式");
        } else if (!EXPRESS.equals(call.get("salesType")) && (blank(call.get("trProvinceCode")) || blank(call.get("trCityCode")))) {
            throw refuse("请选择自取城市");
        }
        resource.title = call.get("title");
        resource.left = left;
        resource.min = min;
        resource.price = price;
        resource.expireTime = call.get("expireTime");
        resource.exInfo = call.get("exInfo");
        resource.deliveryTime = call.get("deliveryTime");
        resource.salesType = call.get("salesType");
        resource.trProvince = EXPRESS.equals(resource.salesType) ? "" : call.get("trProvinceCode");
        resource.trCity = EXPRESS.equals(resource.salesType) ? "" : call.get("trCityCode");
    }

    private static Market.Price price(Market.Session session, String dId) {
        for (Market.Price price : session.prices) {
            if (price.id.equals(dId)) {
                return price;
            }
        }
        throw refuse("票面价不存在");
    }

    /** The settlement of a resource about to be published (DisPreviewResponse). */
    private JsonObject preview(Resource draft) {
        JsonObject answer = ok("");
        answer.addProperty("disSaleId", draft.id);
        answer.addProperty("title", draft.title);
        answer.addProperty("sellType", String.valueOf(draft.sellType));
        answer.addProperty("price", money(draft.price));
        answer.addProperty("facePrice", money(draft.face()));
        answer.addProperty("quantity", String.valueOf(draft.left));
        answer.addProperty("unit", draft.unit());
        answer.addProperty("minQuantity", draft.sellType == 1 ? String.valueOf(draft.min) : "");
        answer.addProperty("totalNum", String.valueOf(draft.ticketsPerCopy() * draft.left));
        settlement(answer, "totalPrice", draft.price.multiply(BigDecimal.valueOf(draft.left)));
        answer.addProperty("deliveryTime", draft.deliveryTime);
        answer.addProperty("expireTime", draft.expireTime);
        answer.addProperty("sendType", draft.salesType);
        answer.addProperty("trProvinceCode", draft.trProvince);
        answer.addProperty("trCityCode", draft.trCity);
        answer.addProperty("exInfo", draft.exInfo);
        addTickets(answer, draft);
        return answer;
    }

    private JsonObject handIn(BackendStub.Call call) {
        Resource draft = draft(call);
        pending.remove(call.user.account);
        Resource resource = published(draft);
        for (Resource more : draft.batch) {
            published(more);
        }
        JsonObject answer = ok("发布成功");
        answer.add("share", share(resource));
        return answer;
    }

    private Resource published(Resource draft) {
        Resource resource = new Resource(market.id("DR"), draft.seller, draft.sellType);
        resource.lines.addAll(draft.lines);
        resource.title = draft.title;
        resource.left = draft.left;
        resource.min = draft.min;
        resource.price = draft.price;
        resource.expireTime = draft.expireTime;
        resource.exInfo = draft.exInfo;
        resource.deliveryTime = draft.deliveryTime;
        resource.salesType = draft.salesType;
        resource.trProvince = draft.trProvince;
        resource.trCity = draft.trCity;
        resource.trCounty = draft.trCounty;
        resource.sellerProvince = draft.sellerProvince;
        resource.sellerCity = draft.sellerCity;
        resource.sellerCounty = draft.sellerCounty;
        resources.put(resource.id, resource);
        stub.print("distribution resource " + resource.id + " published by " + draft.seller.account);
        return resource;
    }

    private Resource draft(BackendStub.Call call) {
        Resource draft = pending.get(call.user.account);
        if (draft == null || !draft.id.equals(call.get("disSaleId"))) {
            throw refuse("发布信息已失效，请重新发布");
        }
        return draft;
    }

    // ---- my resources ----

    private Resource resource(String id) {
        Resource resource = id == null ? null : resources.get(id);
        if (resource == null) {
            throw refuse("分销资源不存在");
        }
        return resource;
    }

    private Resource mine(BackendStub.Call call) {
        Resource resource = resource(call.get("ticketsId"));
        if (resource.seller != call.user) {
            throw refuse("无权操作该分销资源");
        }
        return resource;
    }

    private JsonObject myResources(BackendStub.Call call) {
        String sellType = call.get("sellType");
        String status = call.get("status");
        List<Resource> list = new ArrayList<>();
        for (Resource resource : resources.values()) {
            if (resource.seller == call.user && (blank(sellType) || "0".equals(sellType) || sellType.equals(String.valueOf(resource.sellType)))
                    && (blank(status) || status.equals(String.valueOf(resource.status)))) {
                list.add(resource);
            }
        }
        JsonArray data = new JsonArray();
        for (Resource resource : page(list, call.get("page"), call.get("rowNum"))) {
            JsonObject item = new JsonObject();
            item.addProperty("ticketsId", resource.id);
            item.addProperty("title", resource.title);
            item.addProperty("sellType", resource.sellType);
            item.addProperty("status", resource.status);
            item.addProperty("leftQuantity", String.valueOf(resource.left));
            item.addProperty("isSelledQuantity", String.valueOf(resource.sold));
            item.addProperty("priceUnit", resource.unit());
            item.addProperty("facePrice", money(resource.face()));
            item.addProperty("eventDt", resource.lines.get(0).session.time.format(Market.TIME));
            JsonArray names = new JsonArray();
            for (Market.Event event : events(resource)) {
                names.add(event.name);
            }
            item.add("actName", names);
            data.add(item);
        }
        JsonObject answer = ok("");
        answer.add("data", data);
        return answer;
    }

    /** A resource as its distributor sees it (DisGoodsDetailModel). */
    private JsonObject detail(Resource resource) {
        JsonObject data = new JsonObject();
        data.addProperty("status", resource.status);
        data.addProperty("sellType", resource.sellType);
        data.addProperty("title", resource.title);
        data.addProperty("facePrice", money(resource.face()));
        data.addProperty("priceUnit", resource.unit());
        data.addProperty("leftQuantity", String.valueOf(resource.left));
        data.addProperty("dealPrice", money(resource.price));
        data.addProperty("sumCommission", money(commission(resource.price)));
        data.addProperty("isSelledQuantity", String.valueOf(resource.sold));
        addTickets(data, resource);
        JsonArray info = new JsonArray();
        info.add(kv("交票时间", "1".equals(resource.deliveryTime) ? "付款后3天内发货" : "演出前3天发货"));
        info.add(kv("配送方式", wayName(resource.salesType)));
        if (!blank(resource.expireTime)) {
            info.add(kv("截止日期", resource.expireTime));
        }
        if (!blank(resource.exInfo)) {
            info.add(kv("赠品", resource.exInfo));
        }
        data.add("ticketsInfo", info);
        data.add("shareInfo", share(resource));
        return data;
    }

    private JsonObject edit(BackendStub.Call call) {
        Resource resource = mine(call);
        String optTp = String.valueOf(call.get("optTp"));
        switch (optTp) {
            case "-1":
                if (resource.status != ON_SALE) {
                    throw refuse("该分销不在出售中");
                }
                resource.status = OFF_SHELF;
                return ok("下架成功");
            case "1":
                if (resource.status != OFF_SHELF) {
                    throw refuse("该分销不在已下架中");
                } else if (resource.left <= 0) {
                    throw refuse("库存不足，不能上架");
                }
                resource.status = ON_SALE;
                return ok("上架成功");
            case "9":
                if (resource.status == ON_SALE) {
                    throw refuse("请先下架再删除");
                }
                for (Order order : orders.values()) {
                    if (order.resource == resource && order.stage != FINISHED && order.stage != CANCELLED) {
                        throw refuse("该分销还有未完成的订单，不能删除");
                    }
                }
                resources.remove(resource.id);
                return ok("删除成功");
            default:
                throw refuse("操作类型有误");
        }
    }

    private JsonObject change(BackendStub.Call call) {
        Resource resource = mine(call);
        JsonObject answer = ok("");
        answer.addProperty("expireTime", resource.expireTime);
        answer.addProperty("deliveryTimeCode", resource.deliveryTime);
        answer.addProperty("salesTypeCode", resource.salesType);
        answer.addProperty("exInfo", resource.exInfo);
        answer.addProperty("trProvinceCode", resource.trProvince);
        answer.addProperty("trCityCode", resource.trCity);
        answer.add("priceFlag", flags());
        return answer;
    }

    /**
     * Saves a revised resource: the sale settings, and for a package the changed ticket counts
     * ("package": {eventId: {dId: count}}).
     */
    private JsonObject revise(BackendStub.Call call) {
        Resource resource = mine(call);
        if (resource.status != ON_SALE) {
            throw refuse("只有出售中的分销可以修改");
        }
        Map<Line, Integer> counts = new HashMap<>();
        if (resource.sellType == 2 && !blank(call.get("package"))) {
            try {
                JsonObject events = JsonParser.parseString(call.get("package")).getAsJsonObject();
                for (Map.Entry<String, JsonElement> event : events.entrySet()) {
                    for (Map.Entry<String, JsonElement> tier : event.getValue().getAsJsonObject().entrySet()) {
                        Line line = line(resource, event.getKey(), tier.getKey());
                        int quantity = number(tier.getValue().getAsString(), "票数");
                        if (quantity <= 0) {
                            throw refuse("请输入每个票面价的张数");
                        }
                        counts.put(line, quantity);
                    }
                }
            } catch (IllegalStateException | com.google.gson.JsonParseException e) {
                throw refuse("门票信息有误");
            }
        }
        Resource revised = new Resource(resource.id, resource.seller, resource.sellType);
        settle(revised, call);
        counts.forEach((line, quantity) -> line.quantity = quantity);
        resource.title = revised.title;
        resource.left = revised.left;
        resource.min = revised.min;
        resource.price = revised.price;
        resource.expireTime = revised.expireTime;
        resource.exInfo = revised.exInfo;
        resource.deliveryTime = revised.deliveryTime;
        resource.salesType = revised.salesType;
        resource.trProvince = revised.trProvince;
        resource.trCity = revised.trCity;
        return ok("修改成功");
    }

    private static Line line(Resource resource, String eventId, String dId) {
        for (Line line : resource.lines) {
            if (line.session.id.equals(eventId) && line.price.id.equals(dId)) {
                return line;
            }
        }
        throw refuse("门票信息有误");
    }

    // ---- buying ----

    private JsonObject market(BackendStub.Call call) {
        String disType = call.get("disType");
        List<Resource> list = new ArrayList<>();
        for (Resource resource : resources.values()) {
            if (resource.status == ON_SALE && resource.seller != call.user
                    && (blank(disType) || disType.equals(String.valueOf(resource.sellType)))) {
                list.add(resource);
            }
        }
        JsonArray data = new JsonArray();
        for (Resource resource : page(list, call.get("pageNum"), call.get("rowNum"))) {
            JsonObject item = new JsonObject();
            item.addProperty("ticketsId", resource.id);
            item.addProperty("disTitle", resource.title);
            item.addProperty("disCount", discount(resource));
            item.addProperty("dealPrice", money(resource.price));
            item.addProperty("sellType", String.valueOf(resource.sellType));
            item.addProperty("priceUnit", resource.unit());
            item.addProperty("leftQuantity", String.valueOf(resource.left));
            item.addProperty("minQuantity", String.valueOf(resource.min));
            JsonArray names = new JsonArray();
            for (Market.Event event : events(resource)) {
                names.add(event.name);
            }
            item.add("disActName", names);
            data.add(item);
        }
        JsonObject answer = ok("");
        answer.add("data", data);
        return answer;
    }

    /** A resource as a buyer sees it (ProcurementDetailModel). */
    private JsonObject offer(BackendStub.Call call) {
        Resource resource = resource(call.get("ticketsId"));
        if (resource.status != ON_SALE) {
            throw refuse("该分销已停止出售");
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", resource.title);
        data.addProperty("disCount", discount(resource));
        data.addProperty("disExInfo", resource.exInfo);
        data.addProperty("salesType", resource.salesType);
        data.addProperty("deliveryTime", Integer.parseInt(resource.deliveryTime));
        data.addProperty("dealPrice", money(resource.price));
        data.addProperty("facePrice", money(resource.face()));
        data.addProperty("leftQuantity", String.valueOf(resource.left));
        data.addProperty("minQuantity", String.valueOf(resource.min));
        data.addProperty("sellType", resource.sellType);
        data.addProperty("totalQuantity", String.valueOf(resource.ticketsPerCopy()));
        data.addProperty("priceUnit", resource.unit());
        if (!blank(resource.trCity)) {
            JsonObject address = new JsonObject();
            address.addProperty("provinceCode", resource.trProvince);
            address.addProperty("cityCode", resource.trCity);
            data.add("sellerTrAddress", address);
        }
        addTickets(data, resource);
        JsonObject answer = ok("");
        answer.add("data", data);
        return answer;
    }

    private Order order(Accounts.Account buyer, Resource resource, int count) {
        if (resource.status != ON_SALE) {
            throw refuse("该分销已停止出售");
        } else if (resource.seller == buyer) {
            throw refuse("不能采购自己发布的分销");
        } else if (count < resource.min) {
            throw refuse("采购数量不能少于" + resource.min + resource.unit());
        } else if (count > resource.left) {
            throw refuse("库存不足，最多可采购" + resource.left + resource.unit());
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        String id = market.id("DO");
        Order order = new Order(id, "FX" + now.format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd")) + id.substring(2),
                resource, buyer, count, now);
        resource.left -= count;
        resource.sold += count;
        if (resource.left == 0) {
            resource.status = SOLD_OUT;
        }
        orders.put(order.id, order);
        return order;
    }

    private JsonObject createOrder(BackendStub.Call call) {
        sweep();
        Order order = order(call.user, resource(call.get("ticketsId")), number(call.get("quantity"), "采购数量"));
        String pattern = call.get("pattern");
        List<String> ways = EITHER.equals(order.resource.salesType) ? List.of(EXPRESS, PICKUP) : List.of(order.resource.salesType);
        try {
            if (!ways.contains(pattern)) {
                throw refuse("请选择配送方式");
            } else if (blank(call.get("name")) || blank(call.get("mobile"))) {
                throw refuse("请填写收货人和联系电话");
            } else if (EXPRESS.equals(pattern) && (blank(call.get("countyCode")) || blank(call.get("address")))) {
                throw refuse("请填写收货地址");
            }
        } catch (BackendStub.Refusal refusal) {
            cancel(order);
            orders.remove(order.id);
            throw refusal;
        }
        order.pattern = pattern;
        order.name = call.get("name");
        order.mobile = call.get("mobile");
        order.state = call.get("stateCode");
        order.city = call.get("cityCode");
        order.county = call.get("countyCode");
        order.address = call.get("address");
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.id);
        data.addProperty("orderSn", order.sn);
        data.addProperty("actName", order.resource.title);
        data.addProperty("facePrice", money(order.resource.face()));
        data.addProperty("quantity", String.valueOf(order.count));
        data.addProperty("payFee", money(order.amount));
        data.addProperty("payExpireDT", order.payBy().format(Market.TIME));
        JsonObject answer = ok("下单成功");
        answer.add("data", data);
        return answer;
    }

    private JsonObject orderTime(BackendStub.Call call) {
        Order order = bought(call);
        if (order.stage != UNPAID) {
            throw refuse(order.stage == CANCELLED ? "订单已超时取消" : "订单已支付");
        }
        JsonObject data = new JsonObject();
        data.addProperty("endTime", order.payBy().format(Market.TIME));
        data.addProperty("serverTime", LocalDateTime.now().format(Market.TIME));
        data.addProperty("payFee", money(order.amount));
        data.addProperty("deoFee", money(deposit(order)));
        data.addProperty("facePrice", money(order.resource.face()));
        data.addProperty("facePriceInt", money(order.resource.price));
        data.addProperty("msg", "请在15分钟内完成支付");
        data.addProperty("msg2", "支付定金后，请在15分钟内支付尾款");
        JsonObject answer = ok("");
        answer.add("data", data);
        return answer;
    }

    /**
     * Pays an order (token: the AES of {orderId, payType, payPwd, pwdType, isDepo}): from the
     * wallet with the payment password (kept as the MD5 the password screens send), or by Alipay
     * or WeChat, whose stand-ins the app asks. isDepo 2 pays the deposit only, 3 the balance after
     * it, anything else all that is still due.
     */
    private JsonObject pay(BackendStub.Call call) {
        JsonObject token;
        try {
            token = JsonParser.parseString(BackendStub.unaes(call.get("token"))).getAsJsonObject();
        } catch (RuntimeException e) {
            throw refuse("支付信息有误");
        }
        sweep();
        Order order = orders.get(string(token, "orderId"));
        if (order == null || order.buyer != call.user) {
            throw refuse("订单不存在");
        } else if (order.stage == CANCELLED) {
            throw refuse("订单已超时取消");
        } else if (order.stage != UNPAID) {
            throw refuse("订单已支付");
        }
        String payType = string(token, "payType");
        boolean depositOnly = "2".equals(string(token, "isDepo"));
        if (depositOnly && order.deposit.signum() > 0) {
            throw refuse("定金已支付，请支付尾款");
        } else if ("3".equals(string(token, "isDepo")) && order.deposit.signum() == 0) {
            throw refuse("请先支付定金");
        }
        BigDecimal due = depositOnly ? deposit(order) : order.amount.subtract(order.deposit);
        JsonObject data = new JsonObject();
        data.addProperty("payType", payType);
        data.addProperty("payFee", money(due));
        data.addProperty("transNo", order.sn);
        if (WALLET.equals(payType)) {
            Market.Wallet wallet = market.wallet(call.user);
            if (wallet.payPassword == null) {
                throw refuse("请先设置支付密码");
            } else if (!wallet.payPassword.equals(Market.md5(string(token, "payPwd")))) {
                throw refuse("支付密码错误");
            } else if (BigDecimal.valueOf(wallet.balance).compareTo(due) < 0) {
                throw refuse("余额不足");
            }
            wallet.balance = BigDecimal.valueOf(wallet.balance).subtract(due).doubleValue();
            wallet.book(DIS_SETTLED, due.negate().doubleValue(), order.id);
            if (depositOnly) {
                order.deposit = due;
                order.due = LocalDateTime.now().withNano(0).plus(PAY_TIME);
            } else {
                paid(order, payType);
            }
            data.addProperty("code", "0");
        } else if (ALIPAY.equals(payType) || WECHAT.equals(payType)) {
            data.addProperty("code", "1");
            data.addProperty("sign", "order=" + order.sn + "&fee=" + money(due));
            data.addProperty("wxPrePayInfo", "{\"prepayid\":\"" + order.sn + "\"}");
        } else {
            throw refuse("请选择支付方式");
        }
        JsonObject answer = ok("");
        answer.add("data", data);
        return answer;
    }

    /** The deposit of an order: what was paid, or the share that may be paid. */
    private static BigDecimal deposit(Order order) {
        return order.deposit.signum() > 0 ? order.deposit : order.amount.multiply(DEPOSIT).setScale(2, RoundingMode.HALF_UP);
    }

    private void paid(Order order, String payType) {
        order.stage = TO_SHIP;
        order.payType = payType;
        stub.print("distribution order " + order.id + " paid by " + order.buyer.account);
    }

    // ---- orders: sold and bought ----

    /** Unpaid orders whose time is up are cancelled, their copies back on sale. */
    private void sweep() {
        LocalDateTime now = LocalDateTime.now();
        for (Order order : orders.values()) {
            if (order.stage == UNPAID && now.isAfter(order.payBy())) {
                cancel(order);
            }
        }
    }

    /** Cancels an unpaid order: its copies go back on sale, a paid deposit back to the buyer's wallet. */
    private void cancel(Order order) {
        if (order.deposit.signum() > 0) {
            Market.Wallet wallet = market.wallet(order.buyer);
            wallet.balance = BigDecimal.valueOf(wallet.balance).add(order.deposit).doubleValue();
            wallet.book(DIS_SETTLED, order.deposit.doubleValue(), order.id);
        }
        order.stage = CANCELLED;
        order.resource.left += order.count;
        order.resource.sold -= order.count;
        if (order.resource.status == SOLD_OUT) {
            order.resource.status = ON_SALE;
        }
    }

    private Order sold(BackendStub.Call call) {
        sweep();
        Order order = orders.get(String.valueOf(call.get("orderId")));
        if (order == null || order.resource.seller != call.user) {
            throw refuse("订单不存在");
        }
        return order;
    }

    private Order bought(BackendStub.Call call) {
        sweep();
        Order order = orders.get(String.valueOf(call.get("orderId")));
        if (order == null || order.buyer != call.user) {
            throw refuse("订单不存在");
        }
        return order;
    }

    /** The seller's tabs: 0 (or none, as the old search sends) all paid orders, 1 to ship, 2 shipped, 3 finished; of the keyword (keyWord) when given. */
    private JsonObject soldOrders(BackendStub.Call call) {
        sweep();
        String state = call.get("state");
        List<Order> list = filter(order -> order.resource.seller == call.user && order.stage != UNPAID
                && order.stage != CANCELLED && (blank(state) || "0".equals(state) || state.equals(String.valueOf(order.stage)))
                && found(order, call.get("keyWord")));
        JsonArray data = new JsonArray();
        for (Order order : page(list, call.get("page"), call.get("rowNum"))) {
            JsonObject item = new JsonObject();
            listed(item, order);
            item.addProperty("statType", stageText(order));
            item.addProperty("actNm", events(order.resource).get(0).name);
            data.add(item);
        }
        JsonObject answer = ok("");
        answer.add("orders", data);
        answer.addProperty("total", String.valueOf(list.size()));
        return answer;
    }

    private JsonObject soldOrder(Order order) {
        Resource resource = order.resource;
        BigDecimal broker = commission(order.amount);
        JsonObject answer = ok("");
        answer.addProperty("orderId", order.id);
        answer.addProperty("orderSn", order.sn);
        answer.addProperty("msg", stageText(order));
        answer.addProperty("title", resource.title);
        answer.addProperty("sellType", resource.sellType);
        answer.addProperty("orderDate", order.created.format(Market.TIME));
        answer.addProperty("exInfo", resource.exInfo);
        answer.addProperty("priceUnit", resource.unit());
        answer.addProperty("packageTotalPrice", money(resource.face().multiply(BigDecimal.valueOf(order.count))));
        answer.addProperty("packageTotalQty", String.valueOf(resource.ticketsPerCopy() * order.count));
        answer.addProperty("packageUnitPrice", money(resource.price));
        answer.addProperty("packageQty", String.valueOf(order.count));
        answer.addProperty("canShip", order.stage == TO_SHIP ? 1 : 0);
        answer.addProperty("canAppeals", order.stage != CANCELLED && order.complaint == null ? 1 : 0);
        answer.addProperty("deliveryType", order.pattern);
        answer.addProperty("totalMoney", money(order.amount));
        answer.addProperty("broker", money(broker));
        answer.addProperty("realMoney", money(order.amount.subtract(broker)));
        answer.addProperty("tips", order.stage == TO_SHIP ? (EXPRESS.equals(order.pattern)
                ? "买家已付款，请尽快寄出门票并填写快递单号" : "买家已付款，门票备好后请告知买家自取") : "");
        answer.add("address", receiver(order));
        if (order.stage == SHIPPED || order.stage == FINISHED) {
            JsonObject logistics = new JsonObject();
            logistics.addProperty("handleRemark", shipment(order));
            answer.add("logisticsMsg", logistics);
        }
        if (resource.sellType == 1) {
            JsonObject ticket = ticket(resource);
            ticket.addProperty("totalQuantity", String.valueOf(order.count));
            ticket.addProperty("orderSum", money(order.amount));
            answer.add("tickets", ticket);
        } else {
            answer.add("ticketsPackage", pack(resource));
        }
        return answer;
    }

    private JsonObject deliver(BackendStub.Call call) {
        Order order = sold(call);
        if (order.stage != TO_SHIP) {
            throw refuse(order.stage == UNPAID ? "买家尚未付款" : "该订单已发货");
        }
        if ("1".equals(call.get("type"))) {
            if (!EXPRESS.equals(order.pattern)) {
                throw refuse("该订单由买家自取，请告知买家取票");
            } else if (blank(call.get("exsheetId"))) {
                throw refuse("请输入快递单号");
            }
            order.waybill = call.get("exsheetId").trim();
        } else if ("2".equals(call.get("type"))) {
            if (!PICKUP.equals(order.pattern)) {
                throw refuse("该订单需快递配送，请填写快递单号");
            }
            stub.print("SMS " + order.mobile + " distribution order " + order.sn + " is ready for pickup");
        } else {
            throw refuse("发货方式有误");
        }
        order.stage = SHIPPED;
        return ok("发货成功");
    }

    /** An after-sales request of the buyer (faqType 1) or an appeal of the seller (2). */
    private JsonObject complain(BackendStub.Call call) {
        String faqType = String.valueOf(call.get("faqType"));
        Order order = "2".equals(faqType) ? sold(call) : bought(call);
        if (order.stage == UNPAID || order.stage == CANCELLED) {
            throw refuse("该订单不能申请售后");
        } else if (order.complaint != null) {
            throw refuse("该订单已提交过" + ("2".equals(faqType) ? "申诉" : "售后申请"));
        } else if ("1".equals(faqType) && blank(call.get("custType"))) {
            throw refuse("请选择售后原因");
        }
        JsonObject complaint = new JsonObject();
        complaint.addProperty("faqType", faqType);
        complaint.addProperty("custType", call.get("custType"));
        complaint.addProperty("remark", call.get("remark"));
        if (!blank(call.get("exFile")) && !call.get("exFile").trim().startsWith("[")) {
            // The old screens send the one picture's address.
            JsonArray files = new JsonArray();
            files.add(call.get("exFile").trim());
            complaint.add("exFile", files);
        } else if (!blank(call.get("exFile"))) {
            try {
                complaint.add("exFile", JsonParser.parseString(call.get("exFile")).getAsJsonArray());
            } catch (RuntimeException e) {
                throw refuse("图片信息有误");
            }
        }
        order.complaint = complaint;
        int photos = complaint.has("exFile") ? complaint.getAsJsonArray("exFile").size() : 0;
        stub.print("distribution order " + order.id + ("2".equals(faqType) ? " appealed by the seller" : " after-sales requested by the buyer")
                + " with " + photos + " photos");
        return ok("提交成功");
    }

    /** The buyer's tabs (isPay): 0 all, 1 waiting for payment, 2 paid. */
    private JsonObject boughtOrders(BackendStub.Call call) {
        sweep();
        String isPay = String.valueOf(call.get("isPay"));
        List<Order> list = filter(order -> order.buyer == call.user && ("0".equals(isPay)
                || "1".equals(isPay) && order.stage == UNPAID
                || "2".equals(isPay) && order.stage != UNPAID && order.stage != CANCELLED));
        JsonArray data = new JsonArray();
        for (Order order : page(list, call.get("page"), call.get("rowNum"))) {
            JsonObject item = new JsonObject();
            listed(item, order);
            item.addProperty("actNm", events(order.resource).get(0).name);
            item.addProperty("isPay", order.stage == UNPAID || order.stage == CANCELLED ? 0 : 1);
            item.addProperty("payType", order.stage == UNPAID ? "1" : "");
            data.add(item);
        }
        JsonObject answer = ok("");
        answer.add("orders", data);
        return answer;
    }

    /** Whether the order's number, event or title holds the keyword (any order when none is given). */
    private static boolean found(Order order, String key) {
        return blank(key) || order.sn.contains(key.trim()) || order.resource.title.contains(key.trim())
                || events(order.resource).stream().anyMatch(event -> event.name.contains(key.trim()));
    }

    private void listed(JsonObject item, Order order) {
        Resource resource = order.resource;
        item.addProperty("orderId", order.id);
        item.addProperty("orderSn", order.sn);
        item.addProperty("msg", stageText(order));
        item.addProperty("title", resource.title);
        item.addProperty("sellType", resource.sellType);
        item.addProperty("actDt", resource.lines.get(0).session.time.format(Market.TIME));
        item.addProperty("facePrc", money(resource.face()));
        item.addProperty("orderDt", order.created.format(Market.TIME));
        item.addProperty("tckPrc", money(resource.price));
        item.addProperty("priceUnit", resource.unit());
        item.addProperty("tckCt", String.valueOf(order.count));
        item.addProperty("sum", money(order.amount));
    }

    /** An order as its buyer sees it (DisOrderDetailModel). */
    private JsonObject boughtOrder(Order order) {
        Resource resource = order.resource;
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.id);
        data.addProperty("orderSn", order.sn);
        data.addProperty("title", resource.title);
        data.addProperty("exInfo", resource.exInfo);
        data.addProperty("isPay", order.stage == UNPAID || order.stage == CANCELLED ? "0" : "1");
        data.addProperty("priceUnit", resource.unit());
        data.addProperty("deliveryType", order.pattern);
        data.addProperty("sellType", resource.sellType);
        data.addProperty("msg", stageText(order));
        data.addProperty("orderType", order.stage == UNPAID || order.stage == TO_SHIP ? 0
                : order.stage == SHIPPED ? 1 : order.stage == FINISHED ? 2 : 9);
        long left = Duration.between(LocalDateTime.now(), order.payBy()).getSeconds();
        data.addProperty("expireDiffTime", order.stage == UNPAID ? Math.max(0, left) : 0);
        data.addProperty("wordReason", order.stage == UNPAID ? "请在#$%&内完成支付，超时订单将自动取消"
                : order.stage == TO_SHIP ? "已付款，等待分销商发货" : order.stage == SHIPPED ? "分销商已发货，收到门票后请确认收货"
                : order.stage == FINISHED ? "交易完成" : "订单超时未支付，已取消");
        data.addProperty("isApplyAfterSales", order.stage != UNPAID && order.stage != CANCELLED && order.complaint == null ? 1 : 0);
        data.addProperty("orderDt", order.created.format(Market.TIME));
        data.addProperty("actDt", resource.lines.get(0).session.time.format(Market.TIME));
        data.addProperty("tckPrc", money(resource.price));
        data.addProperty("facePrc", money(resource.face().multiply(BigDecimal.valueOf(order.count))));
        data.addProperty("orderSum", money(order.amount));
        data.addProperty("total", String.valueOf(resource.ticketsPerCopy() * order.count));
        data.addProperty("tckCt", String.valueOf(order.count));
        if (order.stage == SHIPPED || order.stage == FINISHED) {
            JsonObject logistics = new JsonObject();
            logistics.addProperty("handleRemark", shipment(order));
            data.add("logisticsMsg", logistics);
        }
        if (resource.sellType == 1) {
            JsonObject ticket = ticket(resource);
            ticket.addProperty("leftQuantity", String.valueOf(order.count));
            ticket.addProperty("orderSum", money(order.amount));
            data.add("tickets", ticket);
        } else {
            data.add("ticketsPackage", pack(resource));
        }
        data.add("buyerInfo", receiver(order));
        JsonArray seller = new JsonArray();
        seller.add(kv("分销商", resource.seller.nickName != null ? resource.seller.nickName : resource.seller.account));
        seller.add(kv("联系电话", resource.seller.account));
        data.add("sellerInfo", seller);
        return data;
    }

    private JsonObject finish(BackendStub.Call call) {
        finish(bought(call));
        return ok("已确认收货");
    }

    /** Receipt confirmed: the distributor is paid what the sale brings after commission. */
    private void finish(Order order) {
        if (order.stage != SHIPPED) {
            throw refuse(order.stage == FINISHED ? "订单已完成" : "分销商尚未发货");
        }
        order.stage = FINISHED;
        BigDecimal income = order.amount.subtract(commission(order.amount));
        Market.Wallet wallet = market.wallet(order.resource.seller);
        wallet.balance = BigDecimal.valueOf(wallet.balance).add(income).doubleValue();
        wallet.book(DIS_SETTLED, income.doubleValue(), order.id);
    }

    /** The shipment of a distribution order (orderType 1), as the logistics screen reads it. */
    JsonObject shipping(BackendStub.Call call) {
        Order order = orders.get(String.valueOf(call.get("orderId")));
        if (order == null || order.buyer != call.user && order.resource.seller != call.user) {
            throw refuse("订单不存在");
        }
        JsonObject answer = ok("");
        answer.addProperty("status", stageText(order));
        answer.addProperty("statusCode", order.stage);
        answer.addProperty("expName", EXPRESS.equals(order.pattern) ? "快递" : "现场自取");
        answer.addProperty("expNum", order.waybill == null ? "" : order.waybill);
        JsonArray data = new JsonArray();
        if (order.stage == SHIPPED || order.stage == FINISHED) {
            JsonObject step = new JsonObject();
            step.addProperty("handleTime", order.created.format(Market.TIME));
            step.addProperty("handleRemark", shipment(order));
            data.add(step);
        }
        answer.add("data", data);
        return answer;
    }

    // ---- the old distribution screens ----

    /**
     * The resources of one face price on sale that the caller may buy and that pass the test: the
     * old screens list tickets by session and face price, and know no packages.
     */
    private List<Resource> oldOffers(BackendStub.Call call, Predicate<Resource> test) {
        List<Resource> list = new ArrayList<>();
        for (Resource resource : resources.values()) {
            if (resource.sellType == 1 && resource.status == ON_SALE && resource.seller != call.user && test.test(resource)) {
                list.add(resource);
            }
        }
        return list;
    }

    /** The events of those offers (keyword key), with the range of their distribution prices. */
    private JsonObject oldActivities(BackendStub.Call call) {
        String key = call.get("key");
        Map<Market.Event, List<Resource>> found = new LinkedHashMap<>();
        for (Resource resource : oldOffers(call, r -> blank(key) || r.lines.get(0).session.event.name.contains(key))) {
            found.computeIfAbsent(resource.lines.get(0).session.event, event -> new ArrayList<>()).add(resource);
        }
        JsonArray data = new JsonArray();
        for (Market.Event event : page(new ArrayList<>(found.keySet()), call.get("pageNum"), call.get("rowNum"))) {
            BigDecimal low = null;
            BigDecimal high = null;
            for (Resource resource : found.get(event)) {
                low = low == null || resource.price.compareTo(low) < 0 ? resource.price : low;
                high = high == null || resource.price.compareTo(high) > 0 ? resource.price : high;
            }
            JsonObject item = new JsonObject();
            item.addProperty("actCode", event.id);
            item.addProperty("actName", event.name);
            JsonObject venue = new JsonObject();
            venue.addProperty("veName", event.venue.name);
            item.add("venue", venue);
            item.addProperty("rangeOfPrice", "¥" + money(low) + "-" + money(high));
            item.addProperty("actStatus", "1");
            data.add(item);
        }
        JsonObject answer = ok("");
        answer.add("data", data);
        return answer;
    }

    /** The sessions of an event (actCode) that have offers. */
    private JsonObject oldSessions(BackendStub.Call call) {
        List<Market.Session> sessions = new ArrayList<>();
        for (Resource resource : oldOffers(call, r -> r.lines.get(0).session.event.id.equals(call.get("actCode")))) {
            if (!sessions.contains(resource.lines.get(0).session)) {
                sessions.add(resource.lines.get(0).session);
            }
        }
        JsonArray data = new JsonArray();
        for (Market.Session session : sessions) {
            JsonObject item = new JsonObject();
            item.addProperty("eventId", session.id);
            item.addProperty("pId", "");
            item.addProperty("title", session.time.format(Market.MINUTE));
            item.addProperty("dateTime", session.time.format(Market.MINUTE));
            item.addProperty("actName", session.event.name);
            data.add(item);
        }
        JsonObject answer = ok("");
        answer.add("data", data);
        return answer;
    }

    /** The offers of a session (eventId), of one face price when dId is given; typePrice 1 the cheapest first. */
    private JsonObject oldOffers(BackendStub.Call call) {
        String dId = call.get("dId");
        List<Resource> list = oldOffers(call, r -> r.lines.get(0).session.id.equals(call.get("eventId"))
                && (blank(dId) || r.lines.get(0).price.id.equals(dId)));
        if ("1".equals(call.get("typePrice"))) {
            list.sort((a, b) -> a.price.compareTo(b.price));
        }
        JsonArray data = new JsonArray();
        for (Resource resource : page(list, call.get("pageNum"), call.get("pageSize"))) {
            JsonObject item = new JsonObject();
            item.addProperty("ticketsId", resource.id);
            item.addProperty("facePrice", money(resource.face()));
            item.addProperty("disPrice", money(resource.price));
            item.addProperty("discount", oldDiscount(resource));
            item.addProperty("totalQuantity", String.valueOf(resource.left));
            item.addProperty("minQuantity", String.valueOf(resource.min));
            item.addProperty("salesType", resource.salesType);
            item.addProperty("priceUnit", resource.unit());
            item.addProperty("trProvinceCode", resource.trProvince);
            item.addProperty("trCityCode", resource.trCity);
            item.addProperty("deliveryTime", resource.deliveryTime);
            data.add(item);
        }
        JsonObject answer = ok("");
        answer.add("data", data);
        return answer;
    }

    /** An order's state as the old purchase screens name it: 3 unpaid (4 its deposit paid), 0 to ship, 1 shipped, 2 received, 6 cancelled. */
    private static String oldBuyerState(Order order) {
        switch (order.stage) {
            case UNPAID:
                return order.deposit.signum() > 0 ? "4" : "3";
            case TO_SHIP:
                return "0";
            case SHIPPED:
                return "1";
            case FINISHED:
                return "2";
            default:
                return "6";
        }
    }

    /**
     * The buyer's orders in the old purchase screens' tab (actState; 3, waiting for payment, with
     * those whose balance is due), all when none is given; of the keyword (key) when given.
     */
    private JsonObject oldBoughtOrders(BackendStub.Call call) {
        sweep();
        String state = call.get("actState");
        List<Order> list = filter(order -> order.buyer == call.user && (blank(state) || state.equals(oldBuyerState(order))
                || "3".equals(state) && order.stage == UNPAID) && found(order, call.get("key")));
        JsonArray data = new JsonArray();
        for (Order order : page(list, call.get("page"), call.get("rowNum"))) {
            data.add(oldOrder(order, true));
        }
        JsonObject answer = ok("");
        answer.add("orders", data);
        return answer;
    }

    /**
     * An order as the old order screens read it (BaseOrderModel): for its buyer (orderType in the
     * old purchase states), or for its distributor (orderType the stage: 1 to ship, 2 shipped, 3
     * finished; iscomplain 1 while an appeal may be made).
     */
    private JsonObject oldOrder(Order order, boolean bought) {
        Resource resource = order.resource;
        Market.Session session = resource.lines.get(0).session;
        String state = bought ? oldBuyerState(order) : String.valueOf(order.stage);
        BigDecimal broker = bought ? BigDecimal.ZERO : commission(order.amount);
        boolean open = order.stage != UNPAID && order.stage != CANCELLED && order.complaint == null;
        JsonObject info = new JsonObject();
        listed(info, order);
        info.addProperty("actId", session.event.id);
        info.addProperty("actNm", session.event.name);
        info.addProperty("eventId", session.id);
        info.addProperty("orderType", state);
        info.addProperty("statType", state);
        info.addProperty("deliveryType", order.pattern);
        info.addProperty("iscomplain", !bought && open ? "1" : "0");
        info.addProperty("isApplyAfterSales", bought && open ? "1" : "0");
        info.addProperty("payType", bought && order.stage == UNPAID ? order.deposit.signum() > 0 ? "2" : "1" : "");
        info.addProperty("orderSum", money(order.amount));
        info.addProperty("tckBkg", money(broker));
        info.addProperty("realSum", money(order.amount.subtract(broker)));
        if (order.complaint != null) {
            info.addProperty("wordReason", ("2".equals(string(order.complaint, "faqType")) ? "申诉：" : "售后：")
                    + string(order.complaint, "remark"));
        }
        if (order.stage == SHIPPED || order.stage == FINISHED) {
            JsonObject logistics = new JsonObject();
            logistics.addProperty("handleRemark", shipment(order));
            info.add("logisticsMsg", logistics);
        }
        if (bought && order.stage == UNPAID) {
            info.addProperty("endTime", order.payBy().format(Market.TIME));
            info.addProperty("severTime", LocalDateTime.now().format(Market.TIME));
        }
        JsonArray receiver = options(receiver(order));
        if (bought) {
            JsonArray seller = new JsonArray();
            seller.add(kv("分销商", resource.seller.nickName != null ? resource.seller.nickName : resource.seller.account));
            seller.add(kv("联系电话", resource.seller.account));
            info.add("sellerInfo", options(seller));
            info.add("buyerInfo", receiver);
        } else {
            info.add("optInfo", receiver);
        }
        return info;
    }

    /** Key-value rows as the old screens' OptInfo rows (t, c, in the order g). */
    private static JsonArray options(JsonArray kvs) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < kvs.size(); i++) {
            JsonObject option = new JsonObject();
            option.addProperty("t", string(kvs.get(i).getAsJsonObject(), "k"));
            option.addProperty("c", string(kvs.get(i).getAsJsonObject(), "v"));
            option.addProperty("g", String.valueOf(i));
            list.add(option);
        }
        return list;
    }

    /** The caller's resources of one face price that pass the old stock filters (ticketsStatus, activityStatus, keywords). */
    private List<Resource> oldStockOf(BackendStub.Call call) {
        String status = call.get("ticketsStatus");
        String shows = call.get("activityStatus");
        String keywords = call.get("keywords");
        List<Resource> list = new ArrayList<>();
        for (Resource resource : resources.values()) {
            Market.Session session = resource.lines.get(0).session;
            boolean ended = !session.time.isAfter(LocalDateTime.now());
            if (resource.seller == call.user && resource.sellType == 1
                    && (blank(status) || "0".equals(status) || status.equals(String.valueOf(resource.status)))
                    && (blank(shows) || "0".equals(shows) || "1".equals(shows) != ended)
                    && (blank(keywords) || session.event.name.contains(keywords))) {
                list.add(resource);
            }
        }
        return list;
    }

    /** The distributor's stock by session (StockModel): resources, copies left and sold; the value on and off sale. */
    private JsonObject oldStock(BackendStub.Call call) {
        Map<Market.Session, List<Resource>> sessions = new LinkedHashMap<>();
        for (Resource resource : oldStockOf(call)) {
            sessions.computeIfAbsent(resource.lines.get(0).session, key -> new ArrayList<>()).add(resource);
        }
        JsonArray data = new JsonArray();
        for (Market.Session session : page(new ArrayList<>(sessions.keySet()), call.get("page"), call.get("rowNum"))) {
            int left = 0;
            int sold = 0;
            BigDecimal onSale = BigDecimal.ZERO;
            BigDecimal offSale = BigDecimal.ZERO;
            for (Resource resource : sessions.get(session)) {
                left += resource.left;
                sold += resource.sold;
                BigDecimal value = resource.price.multiply(BigDecimal.valueOf(resource.left));
                if (resource.status == ON_SALE) {
                    onSale = onSale.add(value);
                } else {
                    offSale = offSale.add(value);
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("actCode", session.event.id);
            item.addProperty("actNm", session.event.name);
            item.addProperty("eventId", session.id);
            item.addProperty("actTime", session.time.format(Market.MINUTE));
            item.addProperty("veName", session.event.venue.name);
            JsonArray amount = new JsonArray();
            amount.add(String.valueOf(sessions.get(session).size()));
            amount.add(String.valueOf(left));
            amount.add(String.valueOf(sold));
            item.add("amount", amount);
            JsonArray value = new JsonArray();
            value.add(money(onSale));
            value.add(money(offSale));
            item.add("money", value);
            data.add(item);
        }
        JsonObject answer = ok("");
        answer.add("data", data);
        return answer;
    }

    /**
     * The distributor's resources of an event (actId) in a state (actState), of the sessions
     * (eventId) and face prices (facePricePid, comma lists) when given, grouped by face price (DisHangTicketG).
     */
    private JsonObject oldStockTickets(BackendStub.Call call) {
        String state = call.get("actState");
        String eventId = call.get("eventId");
        String dId = call.get("facePricePid");
        Map<Market.Price, JsonArray> byPrice = new LinkedHashMap<>();
        for (Resource resource : resources.values()) {
            Line line = resource.lines.get(0);
            if (resource.seller == call.user && resource.sellType == 1 && line.session.event.id.equals(call.get("actId"))
                    && (blank(state) || state.equals(String.valueOf(resource.status)))
                    && (blank(eventId) || Arrays.asList(eventId.split(",")).contains(line.session.id))
                    && (blank(dId) || Arrays.asList(dId.split(",")).contains(line.price.id))) {
                JsonObject ticket = new JsonObject();
                ticket.addProperty("ticId", resource.id);
                ticket.addProperty("state", String.valueOf(resource.status));
                ticket.addProperty("datetime", line.session.time.format(Market.MINUTE));
                // Sold, all, left: the screen shows left/all.
                ticket.addProperty("tckCt", resource.sold + "," + (resource.left + resource.sold) + "," + resource.left);
                ticket.addProperty("tckPrc", money(resource.price));
                ticket.addProperty("tckBkg", money(commission(resource.price)));
                ticket.addProperty("priceUnit", resource.unit());
                ticket.addProperty("minOrderNum", String.valueOf(resource.min));
                ticket.addProperty("tradeTp", resource.salesType);
                ticket.addProperty("deliveryTime", resource.deliveryTime);
                ticket.add("sellerAddr", address(resource.sellerProvince, resource.sellerCity, resource.sellerCounty));
                ticket.add("tradeAddr", address(resource.trProvince, resource.trCity, resource.trCounty));
                ticket.add("flag", flags());
                byPrice.computeIfAbsent(line.price, key -> new JsonArray()).add(ticket);
            }
        }
        JsonArray groups = new JsonArray();
        byPrice.forEach((price, tickets) -> {
            JsonObject group = new JsonObject();
            group.addProperty("desc", price.desc);
            group.addProperty("price", money(BigDecimal.valueOf(price.face)));
            group.addProperty("sum", String.valueOf(tickets.size()));
            group.add("tictets", tickets);
            groups.add(group);
        });
        JsonObject answer = ok("");
        answer.add("data", groups);
        return answer;
    }

    /** The sessions and face prices of the distributor's resources of an event (actCode) in a stock tab's state (eventTp), to filter the stock by. */
    private JsonObject oldStockFilter(BackendStub.Call call) {
        String state = call.get("eventTp");
        Warehouse.ActivityInfo info = new Warehouse.ActivityInfo();
        for (Resource resource : resources.values()) {
            Line line = resource.lines.get(0);
            if (resource.seller == call.user && resource.sellType == 1 && line.session.event.id.equals(call.get("actCode"))
                    && (blank(state) || state.equals(String.valueOf(resource.status)))) {
                info.add(line.session, line.price, money(BigDecimal.valueOf(line.price.face)));
            }
        }
        return info.answer();
    }

    /**
     * The old release form's settlement (AddDistributionFragment): for the session (eventId), one
     * resource a face price sent (tickets: facePrice, totalQuantity, minQuantity, disPrice, the
     * regions and salesType), handed in together by postHandTickets.
     */
    private JsonObject oldPrepare(BackendStub.Call call) {
        if (distributor(call.user).status != PASSED) {
            throw refuse("您暂无分销权限");
        }
        Market.Session session = market.session(call.get("eventId"));
        List<Resource> drafts = new ArrayList<>();
        try {
            for (JsonElement element : JsonParser.parseString(call.get("tickets")).getAsJsonArray()) {
                JsonObject ticket = element.getAsJsonObject();
                Market.Price price = null;
                for (Market.Price tier : session.prices) {
                    if (new BigDecimal(string(ticket, "facePrice")).compareTo(BigDecimal.valueOf(tier.face)) == 0) {
                        price = tier;
                    }
                }
                if (price == null) {
                    throw refuse("票面价不存在");
                }
                Resource draft = new Resource(market.id("DS"), call.user, 1);
                draft.lines.add(new Line(session, price, 1));
                draft.title = session.event.name + " " + price.desc + "门票";
                // The old form knows no delivery date: tickets in hand, sent within 3 days of payment.
                draft.deliveryTime = "1";
                oldSettings(draft, key -> string(ticket, "leftQuantity".equals(key) ? "totalQuantity" : key));
                drafts.add(draft);
            }
        } catch (IllegalStateException | NullPointerException | NumberFormatException | com.google.gson.JsonParseException e) {
            throw refuse("门票信息有误");
        }
        if (drafts.isEmpty()) {
            throw refuse("请至少填写一个票面价");
        }
        Resource first = drafts.get(0);
        first.batch.addAll(drafts.subList(1, drafts.size()));
        pending.put(call.user.account, first);
        BigDecimal total = BigDecimal.ZERO;
        JsonArray tickets = new JsonArray();
        for (Resource draft : drafts) {
            total = total.add(draft.price.multiply(BigDecimal.valueOf(draft.left)));
            JsonObject ticket = new JsonObject();
            ticket.addProperty("facePrice", money(draft.face()));
            ticket.addProperty("totalQuantity", String.valueOf(draft.left));
            ticket.addProperty("minQuantity", String.valueOf(draft.min));
            ticket.addProperty("disPrice", money(draft.price));
            ticket.addProperty("discount", oldDiscount(draft));
            ticket.addProperty("sellerProvinceCode", draft.sellerProvince);
            ticket.addProperty("sellerCityCode", draft.sellerCity);
            ticket.addProperty("sellerCounty", draft.sellerCounty);
            ticket.addProperty("trProvinceCode", draft.trProvince);
            ticket.addProperty("trCityCode", draft.trCity);
            ticket.addProperty("trCounty", draft.trCounty);
            ticket.addProperty("salesType", draft.salesType);
            ticket.addProperty("priceUnit", draft.unit());
            ticket.addProperty("deliveryTime", draft.deliveryTime);
            tickets.add(ticket);
        }
        JsonObject byActivity = new JsonObject();
        byActivity.add(session.event.id, tickets);
        JsonObject answer = ok("");
        answer.addProperty("disSaleId", first.id);
        answer.addProperty("actName", session.event.name);
        answer.addProperty("eventId", session.id);
        answer.addProperty("eventName", session.time.format(Market.MINUTE));
        answer.add("tickets", byActivity);
        settlement(answer, "total", total);
        return answer;
    }

    /**
     * The old modify form (DistributionModifyTckActivity) of an on-sale resource of one face price:
     * its settlement (postTicketEditView), or the change saved (postTicketChange). Its count
     * (leftQuantity) is the resource's total, sold copies included, as the old stock rows show it.
     */
    private JsonObject oldChange(BackendStub.Call call, boolean save) {
        Resource resource = mine(call);
        if (resource.status != ON_SALE || resource.sellType != 1) {
            throw refuse("只有出售中的单票分销可以修改");
        }
        Resource changed = new Resource(resource.id, resource.seller, 1);
        changed.lines.addAll(resource.lines);
        changed.sold = resource.sold;
        if (!save) {
            changed.left = number(call.get("leftQuantity"), "库存总量") - resource.sold;
            changed.price = amount(call.get("disPrice"), "分销价");
            if (changed.left <= 0) {
                throw refuse("库存总量须大于已售的" + resource.sold + resource.unit());
            }
            JsonObject answer = ok("");
            settlement(answer, "total", changed.price.multiply(BigDecimal.valueOf(changed.left)));
            answer.addProperty("eventName", resource.lines.get(0).session.time.format(Market.MINUTE));
            answer.addProperty("priceUnit", resource.unit());
            answer.addProperty("facePrice", money(resource.face()));
            answer.addProperty("discount", oldDiscount(changed));
            return answer;
        }
        oldSettings(changed, call::get);
        if (!"1".equals(call.get("deliveryTime")) && !"2".equals(call.get("deliveryTime"))) {
            throw refuse("请选择交票时间");
        }
        resource.left = changed.left;
        resource.min = changed.min;
        resource.price = changed.price;
        resource.salesType = changed.salesType;
        resource.deliveryTime = call.get("deliveryTime");
        resource.sellerProvince = changed.sellerProvince;
        resource.sellerCity = changed.sellerCity;
        resource.sellerCounty = changed.sellerCounty;
        resource.trProvince = changed.trProvince;
        resource.trCity = changed.trCity;
        resource.trCounty = changed.trCounty;
        return ok("修改成功");
    }

    /** Checks and takes an old form's sale settings: the count (less the copies sold), minimum, price, way and regions. */
    private static void oldSettings(Resource resource, java.util.function.Function<String, String> field) {
        int left = number(field.apply("leftQuantity"), "库存总量") - resource.sold;
        int min = number(field.apply("minQuantity"), "起订量");
        BigDecimal price = amount(field.apply("disPrice"), "分销价");
        String way = field.apply("salesType");
        if (left <= 0) {
            throw refuse(resource.sold > 0 ? "库存总量须大于已售的" + resource.sold + resource.unit() : "库存必须大于0");
        } else if (min <= 0 || min > left) {
            throw refuse("起订量须在1到库存之间");
        } else if (!EXPRESS.equals(way) && !PICKUP.equals(way) && !EITHER.equals(way)) {
            throw refuse("请选择交易方式");
        } else if (!region(field.apply("sellerProvinceCode")) || !region(field.apply("sellerCityCode"))
                || !region(field.apply("sellerCounty"))) {
            throw refuse("请选择卖家所在地");
        } else if (!EXPRESS.equals(way) && (!region(field.apply("trProvinceCode")) || !region(field.apply("trCityCode")))) {
            throw refuse("请选择当面交易城市");
        }
        resource.left = left;
        resource.min = min;
        resource.price = price;
        resource.salesType = way;
        resource.sellerProvince = field.apply("sellerProvinceCode");
        resource.sellerCity = field.apply("sellerCityCode");
        resource.sellerCounty = field.apply("sellerCounty");
        resource.trProvince = field.apply("trProvinceCode");
        resource.trCity = field.apply("trCityCode");
        resource.trCounty = field.apply("trCounty");
    }

    private static boolean region(String code) {
        return code != null && Market.REGIONS.containsKey(code.trim());
    }

    /** A region as the old stock rows give it (Address); a part not known is code -1, as the old forms hold "none". */
    private static JsonObject address(String province, String city, String county) {
        JsonObject address = new JsonObject();
        String[][] parts = {{"province", province}, {"city", city}, {"county", county}};
        for (String[] part : parts) {
            boolean known = region(part[1]);
            address.addProperty(part[0] + "Code", known ? part[1] : "-1");
            address.addProperty(part[0] + "Name", known ? Market.REGIONS.get(part[1]) : "");
        }
        return address;
    }

    // ---- rendering ----

    private List<Order> filter(Predicate<Order> test) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (test.test(order)) {
                list.add(0, order);
            }
        }
        return list;
    }

    private static String stageText(Order order) {
        switch (order.stage) {
            case UNPAID:
                return "待付款";
            case TO_SHIP:
                return "待发货";
            case SHIPPED:
                return "已发货";
            case FINISHED:
                return "已完成";
            default:
                return "已取消";
        }
    }

    private static String shipment(Order order) {
        return EXPRESS.equals(order.pattern) ? "已寄出，快递单号：" + order.waybill : "已通知买家到现场自取";
    }

    private static String wayName(String code) {
        return EXPRESS.equals(code) ? "快递配送" : PICKUP.equals(code) ? "现场自取" : "快递配送或现场自取";
    }

    private static JsonArray receiver(Order order) {
        JsonArray list = new JsonArray();
        list.add(kv("收货人", order.name));
        list.add(kv("联系电话", order.mobile));
        list.add(kv("配送方式", wayName(order.pattern)));
        if (EXPRESS.equals(order.pattern)) {
            list.add(kv("收货地址", order.address));
        }
        return list;
    }

    private static JsonObject kv(String k, String v) {
        JsonObject kv = new JsonObject();
        kv.addProperty("k", k);
        kv.addProperty("v", v);
        return kv;
    }

    private static List<Market.Event> events(Resource resource) {
        List<Market.Event> events = new ArrayList<>();
        for (Line line : resource.lines) {
            if (!events.contains(line.session.event)) {
                events.add(line.session.event);
            }
        }
        return events;
    }

    /** The resource's tickets: "tickets" for one face price, "ticketsPackage" for a package. */
    private static void addTickets(JsonObject target, Resource resource) {
        if (resource.sellType == 1) {
            target.add("tickets", ticket(resource));
        } else {
            target.add("ticketsPackage", pack(resource));
        }
    }

    /** One face price's tickets (DisTicketModel). */
    private static JsonObject ticket(Resource resource) {
        Line line = resource.lines.get(0);
        JsonObject ticket = new JsonObject();
        ticket.addProperty("actCode", line.session.event.id);
        ticket.addProperty("actName", line.session.event.name);
        ticket.addProperty("eventId", line.session.id);
        ticket.addProperty("eventName", line.session.time.format(Market.MINUTE));
        ticket.addProperty("eventDatetime", line.session.time.format(Market.TIME));
        ticket.addProperty("veName", line.session.event.venue.name);
        ticket.addProperty("dId", line.price.id);
        ticket.addProperty("facePrice", money(BigDecimal.valueOf(line.price.face)));
        ticket.addProperty("price", money(BigDecimal.valueOf(line.price.face)));
        ticket.addProperty("priceUnit", resource.unit());
        ticket.addProperty("dealPrice", money(resource.price));
        ticket.addProperty("leftQuantity", String.valueOf(resource.left));
        ticket.addProperty("totalQuantity", String.valueOf(resource.left + resource.sold));
        ticket.addProperty("minQuantity", String.valueOf(resource.min));
        ticket.addProperty("hot", "已售" + resource.sold + resource.unit());
        return ticket;
    }

    /** A package's activities, events and face prices (DisPackageModel). */
    private static JsonObject pack(Resource resource) {
        Map<Market.Event, Map<Market.Session, List<Line>>> tree = new LinkedHashMap<>();
        for (Line line : resource.lines) {
            tree.computeIfAbsent(line.session.event, key -> new LinkedHashMap<>())
                    .computeIfAbsent(line.session, key -> new ArrayList<>()).add(line);
        }
        JsonArray activities = new JsonArray();
        tree.forEach((event, sessions) -> {
            JsonObject activity = new JsonObject();
            activity.addProperty("actCode", event.id);
            activity.addProperty("actName", event.name);
            JsonArray events = new JsonArray();
            sessions.forEach((session, lines) -> {
                JsonObject item = new JsonObject();
                item.addProperty("eventId", session.id);
                item.addProperty("eventName", session.time.format(Market.MINUTE));
                item.addProperty("eventDatetime", session.time.format(Market.TIME));
                item.addProperty("veName", event.venue.name);
                JsonArray prices = new JsonArray();
                for (Line line : lines) {
                    JsonObject price = new JsonObject();
                    price.addProperty("dId", line.price.id);
                    price.addProperty("facePrice", money(BigDecimal.valueOf(line.price.face)));
                    price.addProperty("price", money(BigDecimal.valueOf(line.price.face)));
                    price.addProperty("priceUnit", "张");
                    price.addProperty("quantity", String.valueOf(line.quantity));
                    price.addProperty("pkgTcks", 1);
                    prices.add(price);
                }
                item.add("prices", prices);
                events.add(item);
            });
            activity.add("events", events);
            activities.add(activity);
        });
        JsonObject pack = new JsonObject();
        pack.addProperty("hot", "已售" + resource.sold + resource.unit());
        pack.add("activities", activities);
        return pack;
    }

    private JsonObject share(Resource resource) {
        JsonObject share = new JsonObject();
        share.addProperty("title", resource.title);
        share.addProperty("content", "分销价¥" + money(resource.price) + "/" + resource.unit() + "，剩余" + resource.left + resource.unit());
        share.addProperty("imgUrl", "");
        share.addProperty("url", stub.baseUrl() + "/dis?ticketsId=" + resource.id);
        return share;
    }

    /** The deal price against the face value, as "8.5折". */
    private static String discount(Resource resource) {
        BigDecimal face = resource.face();
        return face.signum() == 0 ? "" : resource.price.multiply(BigDecimal.TEN).divide(face, 1, RoundingMode.HALF_UP) + "折";
    }

    /** The discount as the old screens read it, a number ("8.5"). */
    private static String oldDiscount(Resource resource) {
        return discount(resource).replace("折", "");
    }

    private static BigDecimal commission(BigDecimal amount) {
        return amount.multiply(COMMISSION).setScale(2, RoundingMode.HALF_UP);
    }

    /** The flag list ("1", "2") the screens read beside a resource's prices. */
    private static JsonArray flags() {
        JsonArray flags = new JsonArray();
        flags.add("1");
        flags.add("2");
        return flags;
    }

    /** A publish settlement's sum (under totalKey), the platform's commission and what the distributor gets. */
    private static void settlement(JsonObject answer, String totalKey, BigDecimal total) {
        BigDecimal broker = commission(total);
        answer.addProperty(totalKey, money(total));
        answer.addProperty("broker", money(broker));
        answer.addProperty("realMoney", money(total.subtract(broker)));
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int number(String text, String what) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            throw refuse("请输入正确的" + what);
        }
    }

    private static BigDecimal amount(String text, String what) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            if (amount.signum() <= 0) {
                throw refuse(what + "必须大于0");
            }
            return amount;
        } catch (NumberFormatException | NullPointerException e) {
            throw refuse("请输入正确的" + what);
        }
    }

    private static void require(JsonObject data, String... keys) {
        for (String key : keys) {
            if (blank(string(data, key))) {
                throw refuse("申请资料不完整，请填写完整后提交");
            }
        }
    }

    private static String string(JsonObject data, String key) {
        JsonElement value = data == null ? null : data.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

}
