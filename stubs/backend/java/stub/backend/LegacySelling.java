// Stand-in for the app's own server, which is not part of this project.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static stub.backend.Market.round;
import static stub.backend.Market.fixed;
import static stub.backend.BackendStub.ok;
import static stub.backend.BackendStub.page;
import static stub.backend.BackendStub.refuse;

/**
 * Stand-in for the app's own server: the endpoints of the old generation's selling, order and
 * wallet screens (the old network layer, network/ and utils/RequestUtil). A seller finds an event,
 * settles a sale (it waits unpaid here until confirmed or cancelled), pays its deposit from the
 * wallet with the pay password, and so makes listings in the market. Several paths are also the
 * current screens' paths: see share(). The old distribution screens run on Distribution.
 */
class LegacySelling {

    /** The compensation levels: code, name, and the deposit they ask as a share of the sale. */
    private static final String[][] LEVELS = {{"1", "一级赔付（售价10%）", "0.1"},
            {"2", "二级赔付（售价20%）", "0.2"}, {"3", "三级赔付（售价30%）", "0.3"}};
    /** What the platform keeps of a sale. */
    private static final double BROKER_RATE = 0.05;
    /** The ticket attributes of the tags (EnumTicketAttribute). */
    private static final String ELECTRONIC = "2";
    private static final String LAST = "3";
    /** The account type of an agency (EnumUserTp.AGEBCY), which lists without a deposit. */
    private static final String AGENCY = "2";
    /** The wallet pays the deposit (bailTp 1). */
    private static final String BAIL_WALLET = "1";
    /** The wallet's accounting type (system parameter accountingType) of a withdrawal. */
    private static final String WITHDRAWAL = "1";

    /** A settled sale not paid yet. */
    private static class Sale {
        final String id;
        final Accounts.Account seller;
        final Market.Session session;
        final Market.Price price;
        final String tags;
        final JsonArray tickets;
        final String contactMob;
        final String deployTm;
        final double sum;
        final double deposit;

        Sale(String id, Accounts.Account seller, Market.Session session, Market.Price price, String tags,
             JsonArray tickets, String contactMob, String deployTm, double sum, double deposit) {
            this.id = id;
            this.seller = seller;
            this.session = session;
            this.price = price;
            this.tags = tags;
            this.tickets = tickets;
            this.contactMob = contactMob;
            this.deployTm = deployTm;
            this.sum = sum;
            this.deposit = deposit;
        }
    }

    private final BackendStub stub;
    private final Market market;
    private final Map<String, Sale> sales = new LinkedHashMap<>();
    /** The bank accounts each seller withdrew to, in the order first used. */
    private final Map<Accounts.Account, List<String>> accounts = new LinkedHashMap<>();

    LegacySelling(BackendStub stub) {
        this.stub = stub;
        this.market = stub.market;
        // The old screens ask for all categories as groupId 0, and search by keyWord.
        share("/agent/ticket/act/postActivies", call -> "0".equals(call.get("groupId")) || call.get("keyWord") != null, this::activities);
        share("/agent/ticket/act/activityEvents", call -> call.get("activityId") != null, this::sessions);
        share("/agent/ticket/act/priceDetail", call -> call.get("isCross") != null, this::prices);
        share("/agent/ticket/index/postUnpaySettlement", null, this::unpaid);
        share("/agent/ticket/index/postSettlement", null, this::settle);
        share("/agent/ticket/index/postCancelSettlement", this::mine, call -> {
            sales.remove(sale(call).id);
            return ok("已取消");
        });
        share("/agent/ticket/money/postBailPayInfo", this::mine, this::bailPayInfo);
        share("/agent/ticket/index/postSaleConfirm", this::mine, this::confirm);
        // The old network layer sends an absent value as the text "null" (see given), smvId among them.
        share("/agent/ticket/data/postSettleTicketChange", call -> "null".equals(call.get("smvId")), call -> change(call, false));
        share("/agent/ticket/data/postTicketChange", call -> "null".equals(call.get("smvId")), call -> change(call, true));
        share("/agent/order/index/postUserOrderDetail", null, call -> {
            JsonObject answer = ok("");
            for (Map.Entry<String, JsonElement> field : orderDetail(order(call)).entrySet()) {
                answer.add(field.getKey(), field.getValue());
            }
            return answer;
        });
        share("/agent/member/money/postHisAccounts", null, call -> {
            JsonArray list = new JsonArray();
            for (String account : accounts.getOrDefault(call.user, new ArrayList<>())) {
                JsonObject item = new JsonObject();
                item.addProperty("code", account);
                item.addProperty("display", masked(account));
                list.add(item);
            }
            JsonObject answer = ok("");
            answer.add("accounts", list);
            return answer;
        });
        share("/agent/member/money/postWithdrawal", null, this::withdraw);
        share("/agent/member/money/postWalletData", null, this::statement);
    }

    /**
     * Serves the path. Where another area's class registered it before (for the current screens),
     * that one keeps it, and this one answers only the calls that legacy tells apart as the old
     * screens' (none when legacy is null).
     */
    private void share(String path, Predicate<BackendStub.Call> legacy, BackendStub.Endpoint endpoint) {
        BackendStub.Endpoint other = stub.endpoint(path);
        if (other == null) {
            stub.on(path, true, endpoint);
        } else if (legacy != null) {
            stub.on(path, true, call -> legacy.test(call) ? endpoint.answer(call) : other.answer(call));
        }
    }

    /** The compensation levels offered per user type and ticket type (system parameter indemnifyLevel). */
    static JsonArray indemnifyLevels() {
        JsonArray levels = new JsonArray();
        for (String code : new String[]{"1-0", "1-1", "2-0", "2-1"}) {
            JsonObject level = new JsonObject();
            level.addProperty("code", code);
            JsonArray remark = new JsonArray();
            for (String[] l : LEVELS) {
                JsonObject item = new JsonObject();
                item.addProperty("code", l[0]);
                item.addProperty("name", l[1]);
                remark.add(item);
            }
            level.add("remark", remark);
            levels.add(level);
        }
        return levels;
    }

    // ---- events ----

    private JsonObject activities(BackendStub.Call call) {
        List<Market.Event> found = new ArrayList<>();
        String group = call.get("groupId");
        String keyWord = call.get("keyWord");
        for (Market.Event event : market.events.values()) {
            if ((group == null || "0".equals(group) || event.group.equals(group))
                    && (keyWord == null || event.name.contains(keyWord) || event.venue.name.contains(keyWord))
                    && (call.get("venuesId") == null || event.venue.id.equals(call.get("venuesId")))
                    && (call.get("date") == null || event.sessions.stream().anyMatch(
                    s -> s.time.toLocalDate().toString().equals(call.get("date"))))) {
                found.add(event);
            }
        }
        if ("2".equals(call.get("sortId")) || "3".equals(call.get("sortId"))) {
            found.sort((a, b) -> Double.compare(lowest(a), lowest(b)));
            if ("2".equals(call.get("sortId"))) {
                java.util.Collections.reverse(found);
            }
        }
        JsonArray list = new JsonArray();
        for (Market.Event event : page(found, call.get("page"), call.get("rowNum"))) {
            JsonObject item = new JsonObject();
            item.addProperty("actId", event.id);
            item.addProperty("name", event.name);
            item.addProperty("price", priceText(event));
            item.addProperty("hot", 3);
            list.add(item);
        }
        JsonObject answer = ok("");
        answer.add("activities", list);
        answer.addProperty("total", String.valueOf(found.size()));
        return answer;
    }

    /** The sessions still to come (activityId as the old network layer sends it, or actCode), each typ 2 (open to listing). */
    private JsonObject sessions(BackendStub.Call call) {
        Market.Event event = market.events.get(call.get("activityId") != null ? call.get("activityId") : call.get("actCode"));
        if (event == null) {
            throw refuse("演出不存在");
        }
        JsonArray list = new JsonArray();
        for (Market.Session session : event.sessions) {
            if (session.time.isAfter(LocalDateTime.now())) {
                JsonObject item = new JsonObject();
                item.addProperty("code", session.id);
                item.addProperty("datetime", session.time.format(Market.MINUTE));
                item.addProperty("eventId", session.id);
                item.addProperty("title", session.time.format(Market.MINUTE));
                item.addProperty("typ", "2");
                list.add(item);
            }
        }
        JsonObject answer = ok("");
        answer.add("events", list);
        return answer;
    }

    private JsonObject prices(BackendStub.Call call) {
        Market.Session session = market.session(call.get("eventId"));
        JsonArray list = new JsonArray();
        for (Market.Price price : session.prices) {
            JsonObject item = new JsonObject();
            item.addProperty("code", price.id);
            item.addProperty("price", fixed(price.face));
            item.addProperty("desc", price.desc);
            item.addProperty("isPackage", "0");
            item.addProperty("isLast", "0");
            item.addProperty("eventDatetime", session.time.format(Market.TIME));
            list.add(item);
        }
        JsonObject answer = ok("");
        answer.add("data", list);
        return answer;
    }

    // ---- settling and paying a sale ----

    /** The tickets checked and summed: the sale's amount and its deposit. */
    private JsonObject settle(BackendStub.Call call) {
        Market.Session session = market.session(call.get("eventId"));
        if (!session.time.isAfter(LocalDateTime.now())) {
            throw refuse("该场次已结束");
        }
        Market.Price price = session.prices.stream().filter(p -> p.id.equals(call.get("dId"))).findFirst()
                .orElseThrow(() -> refuse("票档不存在"));
        String tags = call.get("tags") == null ? "" : call.get("tags");
        JsonArray tickets;
        try {
            tickets = JsonParser.parseString(call.get("tickets")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw refuse("请填写票券信息");
        }
        if (tickets.size() == 0) {
            throw refuse("请填写票券信息");
        }
        double sum = 0;
        double deposit = 0;
        for (JsonElement element : tickets) {
            JsonObject ticket = element.getAsJsonObject();
            double sellPrice = number(ticket, "account");
            double total = number(ticket, "total");
            if (sellPrice <= 0 || total < 1) {
                throw refuse("售价和张数需大于0");
            }
            sum += sellPrice * total;
            deposit += sellPrice * total * rate(text(ticket, "reparation"));
        }
        if ((tags.contains(ELECTRONIC) || tags.contains(LAST)) && !String.valueOf(call.get("contactMob")).matches("1\\d{10}")) {
            throw refuse("请填写现场联系人手机号");
        }
        Sale sale = new Sale(market.id("S"), call.user, session, price, tags, tickets, call.get("contactMob"),
                call.get("deployTm"), round(sum), round(deposit));
        sales.values().removeIf(s -> s.seller == call.user);
        sales.put(sale.id, sale);
        JsonObject answer = ok("");
        answer.addProperty("saleId", sale.id);
        amounts(answer, sale);
        return answer;
    }

    private static double rate(String reparation) {
        for (String[] level : LEVELS) {
            if (level[0].equals(reparation)) {
                return Double.parseDouble(level[2]);
            }
        }
        throw refuse("请选择赔付等级");
    }

    private static void amounts(JsonObject answer, Sale sale) {
        double broker = round(sale.sum * BROKER_RATE);
        answer.addProperty("sum", fixed(sale.sum));
        answer.addProperty("broker", fixed(broker));
        answer.addProperty("real", fixed(round(sale.sum - broker)));
        answer.addProperty("isDeposit", sale.deposit > 0 ? "1" : "0");
    }

    private boolean mine(BackendStub.Call call) {
        return sales.containsKey(call.get("saleId"));
    }

    private Sale sale(BackendStub.Call call) {
        Sale sale = sales.get(call.get("saleId"));
        if (sale == null || sale.seller != call.user) {
            throw refuse("上票信息不存在或已取消");
        }
        return sale;
    }

    /** The seller's sale settled and not paid, which the old choose-event screen offers to resume. */
    private JsonObject unpaid(BackendStub.Call call) {
        Sale sale = sales.values().stream().filter(s -> s.seller == call.user).findFirst()
                .orElseThrow(() -> refuse("没有未支付的上票"));
        JsonObject answer = ok("");
        answer.addProperty("saleId", sale.id);
        answer.addProperty("actName", sale.session.event.name);
        JsonObject event = new JsonObject();
        event.addProperty("eventId", sale.session.id);
        event.addProperty("eventDt", sale.session.time.format(Market.MINUTE));
        answer.add("eventInfo", event);
        JsonObject price = new JsonObject();
        price.addProperty("code", sale.price.id);
        price.addProperty("price", fixed(sale.price.face));
        price.addProperty("desc", sale.price.desc);
        answer.add("priceInfo", price);
        answer.addProperty("tags", sale.tags);
        answer.add("tickets", sale.tickets);
        answer.addProperty("contactMob", sale.contactMob);
        answer.addProperty("deployTm", sale.deployTm);
        amounts(answer, sale);
        return answer;
    }

    private JsonObject bailPayInfo(BackendStub.Call call) {
        Sale sale = sale(call);
        JsonObject wallet = new JsonObject();
        wallet.addProperty("balance", fixed(market.wallet(call.user).balance));
        wallet.addProperty("pay", fixed(sale.deposit));
        JsonObject answer = ok("");
        answer.add("wallet", wallet);
        return answer;
    }

    /**
     * Confirms the sale: an agency without a deposit, anyone else paying it from the wallet with
     * the pay password (security is md5(saleId + bailTp + md5(password))). Each ticket entry
     * becomes a listing on sale.
     */
    private JsonObject confirm(BackendStub.Call call) {
        Sale sale = sale(call);
        String bailTp = call.get("bailTp");
        boolean agency = AGENCY.equals(call.user.info.get("accountType").getAsString());
        if (bailTp == null && !agency) {
            throw refuse("请选择保证金方式");
        } else if (bailTp != null && !BAIL_WALLET.equals(bailTp)) {
            throw refuse("暂不支持该保证金方式");
        } else if (bailTp != null) {
            Market.Wallet wallet = market.wallet(call.user);
            wallet.check(sale.id + bailTp, call.get("security"));
            if (wallet.balance < sale.deposit) {
                throw new BackendStub.Refusal("105", "钱包余额不足，需缴纳押金" + fixed(sale.deposit) + "元，请先充值");
            }
            wallet.freeze(sale.deposit, null);
        }
        for (JsonElement element : sale.tickets) {
            JsonObject ticket = element.getAsJsonObject();
            Market.Listing listing = new Market.Listing(market.id("L"), sale.seller, sale.session, sale.price);
            listing.sellPrice = number(ticket, "account");
            listing.count = (int) number(ticket, "total");
            listing.state = Warehouse.ON_SALE;
            for (String key : new String[]{"areaCd", "areaDesc", "line", "seats", "isContinue", "saleTp", "reparation"}) {
                if (ticket.has(key) && !ticket.get(key).isJsonNull()) {
                    listing.details.put(key, ticket.get(key).getAsString());
                }
            }
            listing.details.put("tags", sale.tags);
            if (sale.contactMob != null) {
                listing.details.put("contactMob", sale.contactMob);
            }
            listing.details.put("deposit", fixed(number(ticket, "account") * number(ticket, "total") * rate(text(ticket, "reparation"))));
            market.listings.put(listing.id, listing);
        }
        sales.remove(sale.id);
        return ok("上票成功");
    }

    // ---- modifying listings ----

    /**
     * A change of the seller's listings (ticId, comma-separated): a new price and count, or new
     * seats. Settling it answers the deposit to top up (the new price times count at the listing's
     * compensation level, less what is held); making it needs the pay password (security is
     * md5(ticId [+ price] + md5(password))) and a wallet that covers the top-up.
     */
    private JsonObject change(BackendStub.Call call, boolean make) {
        String price = given(call.get("price"));
        String count = given(call.get("count"));
        String seats = given(call.get("seats"));
        List<Market.Listing> listings = new ArrayList<>();
        for (String id : String.valueOf(call.get("ticId")).split(",")) {
            Market.Listing listing = market.listings.get(id);
            if (listing == null || listing.seller != call.user) {
                throw refuse("挂票不存在");
            }
            listings.add(listing);
        }
        if (price != null && parse(price, 0) <= 0 || count != null && parse(count, 0) < 1) {
            throw refuse("售价和张数需大于0");
        }
        double held = 0;
        double needed = 0;
        JsonArray sell = new JsonArray();
        JsonArray settle = new JsonArray();
        for (Market.Listing listing : listings) {
            double newPrice = price == null ? listing.sellPrice : parse(price, 0);
            int newCount = seats != null ? seats.split(",").length : count == null ? listing.count : (int) parse(count, 0);
            held += parse(listing.details.get("deposit"), 0);
            needed += newPrice * newCount * rate(listing.details.get("reparation"));
            sell.add(fixed(listing.sellPrice) + "," + fixed(newPrice));
            settle.add(fixed(listing.sellPrice * (1 - BROKER_RATE)) + "," + fixed(newPrice * (1 - BROKER_RATE)));
        }
        double offset = round(Math.max(0, needed - held));
        if (make) {
            Market.Wallet wallet = market.wallet(call.user);
            String signed = String.valueOf(call.get("ticId")) + (price == null ? "" : price);
            wallet.check(signed, call.get("security"));
            if (wallet.balance < offset) {
                throw new BackendStub.Refusal("105", "钱包余额不足，需补缴押金" + fixed(offset) + "元，请先充值");
            }
            for (Market.Listing listing : listings) {
                listing.sellPrice = price == null ? listing.sellPrice : parse(price, 0);
                listing.count = seats != null ? seats.split(",").length : count == null ? listing.count : (int) parse(count, 0);
                if (seats != null) {
                    listing.details.put("seats", seats);
                }
                listing.details.put("deposit", fixed(listing.sellPrice * listing.count * rate(listing.details.get("reparation"))));
            }
            if (offset > 0) {
                wallet.freeze(offset, null);
            }
            return ok("修改成功");
        }
        JsonObject answer = ok("");
        answer.addProperty("bailOld", fixed(held));
        answer.addProperty("bailNew", fixed(needed));
        answer.addProperty("offset", fixed(offset));
        answer.addProperty("fixOffset", fixed(round(needed - held)));
        answer.add("slePrice", sell);
        answer.add("sltPrice", settle);
        return answer;
    }

    /** A parameter the old layer sent, or null: it sends an absent value as the text "null". */
    private static String given(String value) {
        return value == null || value.isEmpty() || "null".equals(value) ? null : value;
    }

    // ---- the seller's orders ----

    /** The order tab (statType: 0 untreated, 1 handled, 2 history, 3 after-sales) of an order. */
    private static String tab(Market.Order order) {
        if (order.details.containsKey("complaint")) {
            return "3";
        }
        int stage = Orders.stage(order);
        return stage == 2 || Orders.cancelled(order) ? "2" : stage == 1 ? "1" : "0";
    }

    private Market.Order order(BackendStub.Call call) {
        Market.Order order = market.orders.get(call.get("orderId"));
        if (order == null || order.seller != call.user) {
            throw refuse("订单不存在");
        }
        return order;
    }

    private static JsonObject summary(Market.Order order) {
        Market.Session session = order.listing.session;
        JsonObject item = new JsonObject();
        item.addProperty("orderId", order.id);
        item.addProperty("orderSn", order.id);
        item.addProperty("actId", session.event.id);
        item.addProperty("actNm", session.event.name);
        item.addProperty("actDt", session.time.format(Market.MINUTE));
        item.addProperty("eventId", session.id);
        item.addProperty("tckCt", String.valueOf(order.count));
        item.addProperty("msgcode", order.status);
        item.addProperty("statType", tab(order));
        item.addProperty("tckTp", String.valueOf(order.listing.details.get("tags")).contains(LAST) ? "1" : "0");
        return item;
    }

    private static JsonObject orderDetail(Market.Order order) {
        JsonObject info = summary(order);
        Market.Listing listing = order.listing;
        double broker = round(order.amount * BROKER_RATE);
        info.addProperty("orderDt", order.created.format(Market.TIME));
        info.addProperty("facePrc", fixed(listing.price.face));
        info.addProperty("tckPrc", fixed(listing.sellPrice));
        info.addProperty("priceUnit", "张");
        info.addProperty("orderSum", fixed(order.amount));
        info.addProperty("courier", fixed(0));
        info.addProperty("tckBkg", fixed(broker));
        info.addProperty("realSum", fixed(order.amount - broker));
        String tags = String.valueOf(listing.details.get("tags"));
        // The delivery (optTp): 1 express, 2 at the door, 3 last tickets on site, 4 e-tickets.
        info.addProperty("optTp", tags.contains(ELECTRONIC) ? "4" : tags.contains(LAST) ? "3" : "1");
        if (listing.details.containsKey("areaCd")) {
            info.addProperty("areaId", listing.details.get("areaCd"));
            info.addProperty("areaName", listing.details.get("areaDesc"));
            info.addProperty("line", listing.details.get("line"));
            JsonArray seats = new JsonArray();
            for (String seat : String.valueOf(listing.details.get("seats")).split(",")) {
                if (!seat.isEmpty() && !"null".equals(seat)) {
                    JsonObject optTck = new JsonObject();
                    optTck.addProperty("seat", seat);
                    seats.add(optTck);
                }
            }
            info.add("optTck", seats);
        }
        return info;
    }

    // ---- the wallet ----

    /**
     * A withdrawal to a bank account: sn is md5(money + accNum + md5(password)); a history
     * account (hisAccCd) stands for the account number shown masked.
     */
    private JsonObject withdraw(BackendStub.Call call) {
        Market.Wallet wallet = market.wallet(call.user);
        double amount = parse(call.get("money"), 0);
        String accNum = call.get("accNum");
        String account = given(call.get("hisAccCd")) != null ? call.get("hisAccCd") : accNum;
        wallet.check(call.get("money") + accNum, call.get("sn"));
        if (amount <= 0 || amount > wallet.balance) {
            throw refuse("提现金额超出可提金额");
        } else if (account == null || !account.matches("\\d{12,19}")) {
            throw refuse("请输入正确的银行账号");
        }
        wallet.balance = round(wallet.balance - amount);
        wallet.book(WITHDRAWAL, -amount, null);
        List<String> used = accounts.computeIfAbsent(call.user, key -> new ArrayList<>());
        if (!used.contains(account)) {
            used.add(account);
        }
        return ok("提现申请已提交");
    }

    private static String masked(String account) {
        return account.substring(0, 4) + "********" + account.substring(account.length() - 4);
    }

    /** The wallet's movements (Market.Wallet.book), newest first, of a day (dealTime) and type (code) when given. */
    private JsonObject statement(BackendStub.Call call) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> entry : market.wallet(call.user).entries) {
            if ((given(call.get("dealTime")) == null || call.get("dealTime").equals(entry.get("date")))
                    && (given(call.get("code")) == null || call.get("code").equals(entry.get("typeCd")))) {
                found.add(entry);
            }
        }
        JsonArray list = new JsonArray();
        for (Map<String, String> entry : page(found, call.get("page"), call.get("rowNum"))) {
            JsonObject item = new JsonObject();
            for (Map.Entry<String, String> field : entry.entrySet()) {
                item.addProperty(field.getKey(), field.getValue());
            }
            list.add(item);
        }
        JsonObject answer = ok("");
        answer.add("data", list);
        return answer;
    }

    // ---- helpers ----

    private static double lowest(Market.Event event) {
        return event.sessions.stream().flatMap(s -> s.prices.stream()).mapToDouble(p -> p.face).min().orElse(0);
    }

    private static String priceText(Market.Event event) {
        double high = event.sessions.stream().flatMap(s -> s.prices.stream()).mapToDouble(p -> p.face).max().orElse(0);
        return fixed(lowest(event)) + "-" + fixed(high);
    }

    private static double number(JsonObject object, String key) {
        return parse(text(object, key), 0);
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    private static double parse(String text, double otherwise) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

}
