// Stand-in for the app's own server, which is not part of this project.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stub.backend.Market.round;
import static stub.backend.Market.money;
import static stub.backend.BackendStub.blank;
import static stub.backend.BackendStub.names;
import static stub.backend.BackendStub.number;
import static stub.backend.BackendStub.ok;
import static stub.backend.BackendStub.page;
import static stub.backend.BackendStub.refuse;

/**
 * Stand-in for the app's own server: the add-ticket endpoints. Sellers find events and
 * venues, read a session's price tiers and areas, settle a sale (an unpaid sale waits here until it
 * is confirmed or cancelled), pay its deposit from the wallet or with a privilege code, and so
 * make a listing in the market; a seller whose buyer ordered on-site tickets may postpone the
 * delivery by topping up the deposit.
 */
class AddTickets {

    /** Paper tickets' delivery way handed over at the venue; other paper ways go by express. */
    static final String DELIVERY_ON_SITE = "8";
    static final String DELIVERY_EXPRESS = "1";
    /** The wallet pays the deposit (bailTp 1). */
    private static final String BAIL_WALLET = "1";
    /** What the platform keeps of a sale. */
    private static final double BROKER_RATE = 0.05;
    /** What share of the order's amount a postponed on-site delivery must hold as deposit. */
    private static final double POSTPONE_RATE = 0.5;

    /** The events' detail pages, by event id. */
    private static final String DETAIL_PAGE = "/agent/ticket/act/detailPage/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** The compensation levels: code, name, and the deposit they ask as a share of the sale. */
    private static final String[][] REPARATIONS = {{"1", "一级赔付（售价10%）", "0.1"},
            {"2", "二级赔付（售价20%）", "0.2"}, {"3", "三级赔付（售价30%）", "0.3"}};
    private static final Map<String, String> SERIES = names("1", "连座", "2", "部分连座", "0", "不连座");
    private static final Map<String, String> SALE_TP = names("0", "不限", "1", "一次全部卖出", "3", "成双出售", "2", "不单张出售");
    private static final Map<String, String> PAPER_WAYS = names(DELIVERY_ON_SITE, "现场取票", DELIVERY_EXPRESS, "快递配送");
    private static final Map<String, String> ELEC_WAYS = names("1", "二维码", "2", "短信发码");
    /** The names of the venues' provinces and cities, as the region database has them. */
    private static final Map<String, String> EXPRESS_WAYS = names("1", "顺丰快递", "2", "包邮", "0", "自行安排");

    /** A settled sale not paid yet: what the seller sent and what the preview showed. */
    private static class Sale {
        final String id;
        final Accounts.Account seller;
        final Market.Session session;
        final Market.Price price;
        final JsonObject ticket;
        final String tags;
        final String contactMob;
        final double sellPrice;
        final int count;
        final double deposit;

        Sale(String id, Accounts.Account seller, Market.Session session, Market.Price price, JsonObject ticket,
             String tags, String contactMob, double sellPrice, int count, double deposit) {
            this.id = id;
            this.seller = seller;
            this.session = session;
            this.price = price;
            this.ticket = ticket;
            this.tags = tags;
            this.contactMob = contactMob;
            this.sellPrice = sellPrice;
            this.count = count;
            this.deposit = deposit;
        }
    }

    /** A privilege code the platform granted: it pays a sale's deposit, count times until it ends. */
    private static class Privilege {
        final String code;
        final String name;
        final LocalDate from;
        final LocalDate to;
        int left;

        Privilege(String code, String name, LocalDate from, LocalDate to, int left) {
            this.code = code;
            this.name = name;
            this.from = from;
            this.to = to;
            this.left = left;
        }

        boolean usable() {
            return left > 0 && !LocalDate.now().isAfter(to);
        }
    }

    private final BackendStub stub;
    private final Market market;
    /** Each seller's sale waiting for payment, the newest one. */
    private final Map<Accounts.Account, Sale> unpaid = new HashMap<>();
    private final Map<Accounts.Account, List<Privilege>> privileges = new HashMap<>();
    /** How often each event's detail was opened: the "hot" of the event lists. */
    private final Map<String, Integer> clicks = new HashMap<>();

    AddTickets(BackendStub stub) {
        this.stub = stub;
        this.market = stub.market;
        stub.on("/agent/ticket/act/postActivies", true, this::activities);
        stub.on("/agent/ticket/index/postVenues", true, this::venues);
        for (Market.Event event : market.events.values()) {
            stub.on("/agent/ticket/act/getActivityDetail/" + event.id, true, call -> detail(call, event));
            stub.page(DETAIL_PAGE + event.id, "<h3>" + event.name + "</h3>" + description(event));
        }
        stub.on("/agent/ticket/act/activityEvents", true, this::sessions);
        stub.on("/agent/ticket/act/priceDetail", true, this::prices);
        stub.on("/agent/ticket/act/postAreaDetail", true, this::areas);
        stub.on("/agent/ticket/index/getReparation", true, call -> {
            market.session(call.get("eventId"));
            JsonObject answer = ok("");
            answer.add("data", reparations());
            return answer;
        });
        stub.on("/agent/ticket/index/getSysDownTckEXPT", true, this::soldOutTime);
        stub.on("/agent/ticket/index/postSettlementV38", true, this::settle);
        stub.on("/agent/ticket/index/postUnPaySettlementV38", true, call -> {
            Sale sale = unpaid.get(call.user);
            if (sale == null) {
                throw refuse("没有未完成的上票");
            }
            return preview(sale);
        });
        stub.on("/agent/ticket/index/postCancelSettlement", true, call -> {
            unpaid.remove(call.user, sale(call));
            return ok("已取消上票");
        });
        stub.on("/agent/ticket/money/postBailPayInfo", true, this::bailPayInfo);
        stub.on("/agent/ticket/index/postSaleConfirmV38", true, this::confirm);
        stub.on("/agent/ticket/index/getPrivilegeNum", true, call -> {
            sale(call);
            JsonObject answer = ok("");
            answer.addProperty("canUseTotal", String.valueOf(privileges(call.user, true).size()));
            answer.addProperty("nonUseTotal", String.valueOf(privileges(call.user, false).size()));
            return answer;
        });
        stub.on("/agent/ticket/index/getPrivilegeList", true, this::privilegeList);
        stub.on("/agent/ticket/index/postEventError", true, this::eventError);
        stub.on("/agent/order/index/postDepositPrepare", true, this::depositPrepare);
        stub.on("/agent/order/index/postDepositConfirm", true, this::depositConfirm);
    }

    // ---- the platform's and the buyers' part ----

    /** The platform credits money to the seller's wallet; a pay password is set as the wallet screens set it. */
    void fund(Accounts.Account seller, double amount, String payPassword) {
        Market.Wallet wallet = market.wallet(seller);
        wallet.balance += amount;
        wallet.book("0", amount, null);
        if (payPassword != null) {
            wallet.payPassword = Market.md5(payPassword);
        }
    }

    /** The platform grants the seller a privilege code good for count deposits over the next 30 days. */
    String grant(Accounts.Account seller, String name, int count) {
        Privilege privilege = new Privilege(market.id("PRI"), name, LocalDate.now(), LocalDate.now().plusDays(30), count);
        privileges.computeIfAbsent(seller, key -> new ArrayList<>()).add(privilege);
        return privilege.code;
    }

    /** A buyer orders count tickets of a listing on sale and pays for them. */
    Market.Order buy(String listingId, int count) {
        Market.Listing listing = market.listings.get(listingId);
        if (listing == null || !Warehouse.ON_SALE.equals(listing.state) || count < 1 || count > listing.count) {
            throw new IllegalArgumentException("no " + count + " tickets on sale in listing " + listingId);
        }
        listing.count -= count;
        if (listing.count == 0) {
            listing.state = Warehouse.SOLD_OUT;
        }
        Market.Order order = new Market.Order(market.id("O"), listing.seller, listing, count,
                round(listing.sellPrice * count), LocalDateTime.now());
        order.status = Orders.kind(order).toDeliver;
        market.orders.put(order.id, order);
        return order;
    }

    // ---- events and venues ----

    private JsonObject activities(BackendStub.Call call) {
        List<Market.Event> found = new ArrayList<>();
        for (Market.Event event : market.events.values()) {
            if ((call.get("groupId") == null || event.group.equals(call.get("groupId")))
                    && (call.get("venuesId") == null || event.venue.id.equals(call.get("venuesId")))
                    && (call.get("date") == null || on(event, call.get("date")))) {
                found.add(event);
            }
        }
        switch (String.valueOf(call.get("sortId"))) {
            case "1":
                found.sort(Comparator.comparing((Market.Event event) -> clicks.getOrDefault(event.id, 0)).reversed());
                break;
            case "2":
                found.sort(Comparator.comparing((Market.Event event) -> face(event, true)).reversed());
                break;
            case "3":
                found.sort(Comparator.comparing((Market.Event event) -> face(event, false)));
                break;
            default:
                break;
        }
        JsonArray list = new JsonArray();
        for (Market.Event event : page(found, call.get("page"), call.get("rowNum"))) {
            JsonObject item = new JsonObject();
            item.addProperty("actId", event.id);
            item.addProperty("name", event.name);
            item.addProperty("price", priceText(event));
            item.addProperty("hot", clicks.getOrDefault(event.id, 0));
            list.add(item);
        }
        JsonObject answer = ok("");
        answer.add("activities", list);
        answer.addProperty("total", String.valueOf(found.size()));
        return answer;
    }

    private static boolean on(Market.Event event, String day) {
        return event.sessions.stream().anyMatch(session -> session.time.format(DAY).equals(day));
    }

    private static double face(Market.Event event, boolean highest) {
        return event.sessions.stream().flatMap(session -> session.prices.stream()).mapToDouble(price -> price.face)
                .reduce(highest ? Double::max : Double::min).orElse(0);
    }

    private static String priceText(Market.Event event) {
        return "¥" + money(face(event, false)) + "-" + money(face(event, true));
    }

    private JsonObject venues(BackendStub.Call call) {
        String keyWord = call.get("keyWord");
        double[] here = lonLat(call.get("location"));
        List<Market.Venue> found = new ArrayList<>();
        for (Market.Venue venue : market.venues.values()) {
            if (keyWord != null ? venue.name.contains(keyWord) || venue.address.contains(keyWord)
                    : here != null && km(here, venue) <= 50) {
                found.add(venue);
            }
        }
        if (keyWord == null) {
            found.sort(Comparator.comparing(venue -> km(here, venue)));
        }
        JsonArray list = new JsonArray();
        for (Market.Venue venue : page(found, call.get("page"), call.get("rowNum"))) {
            JsonObject item = new JsonObject();
            item.addProperty("venuesId", venue.id);
            item.addProperty("name", venue.name);
            item.addProperty("address", venue.address);
            item.addProperty("distance", here == null ? "" : String.format(Locale.ROOT, "%.1fkm", km(here, venue)));
            item.addProperty("actCt", String.valueOf(market.events.values().stream().filter(event -> event.venue == venue).count()));
            list.add(item);
        }
        JsonObject answer = ok("");
        answer.add("venues", list);
        return answer;
    }

    /** "longitude,latitude" as the app sends it, or null when none was sent. */
    private static double[] lonLat(String location) {
        try {
            String[] parts = location.split(",");
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double km(double[] lonLat, Market.Venue venue) {
        double dLat = Math.toRadians(venue.lat - lonLat[1]);
        double dLng = Math.toRadians(venue.lng - lonLat[0]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lonLat[1])) * Math.cos(Math.toRadians(venue.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject detail(BackendStub.Call call, Market.Event event) {
        clicks.merge(event.id, 1, Integer::sum);
        long open = event.sessions.stream().filter(session -> session.time.isAfter(LocalDateTime.now())).count();
        long passes = event.sessions.stream().filter(session -> session.from != null && session.time.isAfter(LocalDateTime.now())).count();
        JsonObject answer = ok("");
        answer.addProperty("actId", event.id);
        answer.addProperty("name", event.name);
        answer.addProperty("hot", clicks.get(event.id));
        answer.addProperty("price", priceText(event));
        answer.addProperty("date", event.sessions.get(0).time.format(Market.MINUTE));
        answer.addProperty("actDesc", description(event));
        answer.addProperty("actDetailUrl", DETAIL_PAGE + event.id);
        answer.addProperty("canUpTck", open > 0 ? 1 : 0);
        answer.addProperty("state", open > 0 ? "1" : "0");
        answer.addProperty("num", open - passes);
        answer.addProperty("lastNum", 0);
        answer.addProperty("passNum", passes);
        answer.addProperty("veId", event.venue.id);
        answer.addProperty("venuesNm", event.venue.name);
        answer.addProperty("address", event.venue.address);
        answer.addProperty("lat", String.valueOf(event.venue.lat));
        answer.addProperty("lng", String.valueOf(event.venue.lng));
        answer.addProperty("veIntro", "/app/venue/intro.html?veId=" + event.venue.id);
        JsonObject location = new JsonObject();
        String province = event.venue.cityCode.substring(0, 2) + "0000";
        location.add("province", named(province, Market.REGIONS.get(province)));
        location.add("city", named(event.venue.cityCode, Market.REGIONS.get(event.venue.cityCode)));
        answer.add("locationCode", location);
        // The contact and address the seller last gave for handing tickets over at this event.
        for (Market.Listing listing : market.listings.values()) {
            if (listing.seller == call.user && listing.session.event == event && listing.details.containsKey("sendTckAddress")) {
                JsonObject send = new JsonObject();
                send.addProperty("tckMobile", listing.details.get("contactMob"));
                send.addProperty("sendTckAddress", listing.details.get("sendTckAddress"));
                answer.add("sendTckData", send);
            }
        }
        return answer;
    }

    private static String description(Market.Event event) {
        StringBuilder html = new StringBuilder("<p>" + event.name + "，" + event.venue.name + "，共" + event.sessions.size() + "场：");
        for (Market.Session session : event.sessions) {
            html.append(" ").append(session.time.format(Market.MINUTE));
        }
        return html.append("</p><p>票价：").append(priceText(event)).append("</p>").toString();
    }

    private static JsonObject named(String code, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("code", code);
        item.addProperty("name", name);
        return item;
    }

    // ---- sessions, prices, areas ----

    private JsonObject sessions(BackendStub.Call call) {
        Market.Event event = market.events.get(call.get("actCode"));
        if (event == null) {
            throw refuse("演出不存在");
        }
        JsonArray list = new JsonArray();
        for (Market.Session session : event.sessions) {
            if (!session.time.isAfter(LocalDateTime.now())) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("eventId", session.id);
            item.addProperty("pId", session.prices.get(0).id);
            item.addProperty("title", session.from != null ? session.from.format(DAY) + "至" + session.time.format(DAY) + " 通票"
                    : session.time.format(DAY) + " " + WEEK[session.time.getDayOfWeek().ordinal()]
                    + " " + session.time.format(DateTimeFormatter.ofPattern("HH:mm")));
            item.addProperty("datetime", session.time.format(Market.TIME));
            item.addProperty("eventDatetime", session.time.format(Market.TIME));
            item.addProperty("eventStatDatetime", (session.from != null ? session.from : session.time).format(Market.TIME));
            item.addProperty("passed", session.from != null);
            item.addProperty("isLastEndtime", lastHandOver(session).format(Market.TIME));
            item.addProperty("hasSeat", !areas(session).isEmpty());
            list.add(item);
        }
        JsonObject answer = ok("");
        answer.add("events", list);
        answer.addProperty("canUpTck", list.size() > 0 ? 1 : 0);
        return answer;
    }

    /** Tickets handed over at the venue must be out a quarter of an hour before the show. */
    static LocalDateTime lastHandOver(Market.Session session) {
        return session.time.minusMinutes(15);
    }

    private static Map<String, String> areas(Market.Session session) {
        return session.event.venue.areas;
    }

    private JsonObject prices(BackendStub.Call call) {
        Market.Session session = market.session(call.get("eventId"));
        JsonArray list = new JsonArray();
        for (Market.Price price : session.prices) {
            JsonObject item = new JsonObject();
            item.addProperty("pId", price.id);
            item.addProperty("dId", price.id);
            item.addProperty("title", price.desc);
            item.addProperty("facePrice", money(price.face));
            item.addProperty("guideFacePrice", money(price.face));
            item.addProperty("maxPrice", money(price.face * 3));
            item.addProperty("isNeedCheck", "1");
            item.addProperty("isPackage", "0");
            item.addProperty("isPreSale", "0");
            item.addProperty("isLimitElecTck", 1);
            JsonArray ways = new JsonArray();
            for (Map.Entry<String, String> way : PAPER_WAYS.entrySet()) {
                JsonObject deliver = new JsonObject();
                deliver.addProperty("code", way.getKey());
                deliver.addProperty("name", way.getValue());
                deliver.addProperty("tips", DELIVERY_ON_SITE.equals(way.getKey()) ? "演出当天在场馆交票" : "演出前寄出纸质票");
                deliver.add("compensate", reparations());
                ways.add(deliver);
            }
            item.add("getDeliver2Pay", ways);
            list.add(item);
        }
        JsonObject texts = new JsonObject();
        texts.addProperty("qrcode", "买家下单后，平台把二维码发给买家");
        texts.addProperty("smscode", "买家下单后，平台把取票短信发给买家");
        JsonObject answer = ok("");
        answer.add("data", list);
        answer.add("elecTckdeliveryTxt", texts);
        return answer;
    }

    private static JsonArray reparations() {
        JsonArray list = new JsonArray();
        for (String[] level : REPARATIONS) {
            list.add(named(level[0], level[1]));
        }
        return list;
    }

    private JsonObject areas(BackendStub.Call call) {
        Market.Session session = market.session(call.get("eventId"));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> area : areas(session).entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("areaCd", area.getKey());
            item.addProperty("areaDesc", area.getValue());
            list.add(item);
        }
        JsonObject answer = ok("");
        answer.add("data", list);
        return answer;
    }

    /** When unsold tickets come off sale: before the last hand-over, or in time for the post. */
    private JsonObject soldOutTime(BackendStub.Call call) {
        Market.Session session = market.session(call.get("eventId"));
        String way = String.valueOf(call.get("deliveryTime"));
        LocalDateTime end = DELIVERY_ON_SITE.equals(way) ? lastHandOver(session)
                : DELIVERY_EXPRESS.equals(way) ? session.time.minusDays(3) : session.time.minusDays(1);
        JsonObject answer = ok("");
        answer.addProperty("expireDate", end.format(Market.MINUTE));
        return answer;
    }

    // ---- settling and paying a sale ----

    private JsonObject settle(BackendStub.Call call) {
        Market.Session session = market.session(call.get("eventId"));
        Market.Price price = session.prices.stream().filter(p -> p.id.equals(call.get("dId"))).findFirst()
                .orElseThrow(() -> refuse("票价不存在"));
        JsonObject ticket;
        try {
            ticket = JsonParser.parseString(call.get("tickets")).getAsJsonArray().get(0).getAsJsonObject();
        } catch (RuntimeException e) {
            throw refuse("请填写门票信息");
        }
        double sellPrice = decimal(text(ticket, "account"));
        int count = number(text(ticket, "total"), 0);
        String tags = String.valueOf(call.get("tags"));
        boolean paper = tags.matches("(.*,)?1(,.*)?");
        boolean electronic = tags.matches("(.*,)?2(,.*)?");
        String saleTp = text(ticket, "saleTp");
        if (!(sellPrice >= 0.1)) {
            throw refuse("售价不能低于0.1元");
        } else if (sellPrice > price.face * 3) {
            throw refuse("售价不能高于" + money(price.face * 3) + "元");
        } else if (count < 1) {
            throw refuse("数量不能少于1");
        } else if (!paper && !electronic) {
            throw refuse("请选择票种");
        } else if (!SALE_TP.containsKey(saleTp) || "3".equals(saleTp) && count % 2 == 1 || "2".equals(saleTp) && count < 2) {
            throw refuse("售卖方式与数量不符");
        } else if (!SERIES.containsKey(text(ticket, "seriseType"))) {
            throw refuse("请选择连座方式");
        } else if (reparation(text(ticket, "reparation")) == null) {
            throw refuse("请选择赔付方式");
        } else if (paper && !PAPER_WAYS.containsKey(text(ticket, "deliveryTime"))) {
            throw refuse("请选择配送方式");
        } else if (electronic && (!ELEC_WAYS.containsKey(text(ticket, "elecTckDelivery")) || text(ticket, "admission") == null)) {
            throw refuse("请选择电子码发货方式");
        } else if (!"1".equals(text(ticket, "deliveryTime")) && !String.valueOf(call.get("contactMob")).matches("1\\d{10}")) {
            throw refuse("请填写正确的联系方式");
        } else if (text(ticket, "areaCd") != null && !areas(session).containsKey(text(ticket, "areaCd"))) {
            throw refuse("区域不存在");
        }
        double deposit = round(sellPrice * count * Double.parseDouble(reparation(text(ticket, "reparation"))[2]));
        Sale sale = new Sale(market.id("S"), call.user, session, price, ticket, tags, call.get("contactMob"), sellPrice, count, deposit);
        unpaid.put(call.user, sale);
        return preview(sale);
    }

    private static String[] reparation(String code) {
        for (String[] level : REPARATIONS) {
            if (level[0].equals(code)) {
                return level;
            }
        }
        return null;
    }

    /** The sale as the preview screen shows it (SettlementPreviewModel). */
    private JsonObject preview(Sale sale) {
        JsonObject ticket = sale.ticket;
        String way = text(ticket, "deliveryTime") != null ? PAPER_WAYS.get(text(ticket, "deliveryTime"))
                : ELEC_WAYS.get(text(ticket, "elecTckDelivery"));
        if (text(ticket, "courierType") != null) {
            way += "（" + EXPRESS_WAYS.get(text(ticket, "courierType")) + "）";
        }
        boolean privileged = !privileges(sale.seller, true).isEmpty();
        JsonObject answer = ok("");
        answer.addProperty("saleId", sale.id);
        answer.addProperty("eventDate", sale.session.time.format(Market.MINUTE));
        answer.addProperty("facePrice", money(sale.price.face));
        answer.addProperty("seriesType", SERIES.get(text(ticket, "seriseType")));
        answer.addProperty("saleTp", SALE_TP.get(text(ticket, "saleTp")));
        answer.addProperty("reparation", reparation(text(ticket, "reparation"))[1]);
        answer.addProperty("shippingType", way);
        answer.addProperty("contactMob", sale.contactMob);
        answer.addProperty("dealPrice", money(sale.sellPrice));
        answer.addProperty("total", String.valueOf(sale.count));
        answer.addProperty("sum", money(sale.price.face * sale.count));
        answer.addProperty("real", money(sale.sellPrice * sale.count * (1 - BROKER_RATE)));
        answer.addProperty("broker", money(sale.sellPrice * sale.count * BROKER_RATE));
        answer.addProperty("isDeposit", sale.deposit > 0 ? 1 : 0);
        answer.addProperty("isPrivilegeCode", privileged ? 1 : 0);
        answer.addProperty("orderDesc", privileged ? "" : "您暂无可用的特权码");
        JsonObject info = new JsonObject();
        info.addProperty("actName", sale.session.event.name);
        info.addProperty("eventDt", sale.session.time.format(Market.MINUTE));
        info.addProperty("veName", sale.session.event.venue.name);
        answer.add("eventInfo", info);
        return answer;
    }

    private Sale sale(BackendStub.Call call) {
        Sale sale = unpaid.get(call.user);
        if (sale == null || !sale.id.equals(call.get("saleId"))) {
            throw refuse("上票信息已失效，请重新上票");
        }
        return sale;
    }

    /** The privilege code sent for the sale, or null when none was sent; one not usable is refused. */
    private Privilege privilege(BackendStub.Call call) {
        String code = call.get("priCode");
        if (code == null || code.isEmpty()) {
            return null;
        }
        return privileges(call.user, true).stream().filter(p -> p.code.equals(code)).findFirst()
                .orElseThrow(() -> refuse("特权码不可用"));
    }

    private List<Privilege> privileges(Accounts.Account seller, boolean usable) {
        List<Privilege> list = new ArrayList<>();
        for (Privilege privilege : privileges.getOrDefault(seller, new ArrayList<>())) {
            if (privilege.usable() == usable) {
                list.add(privilege);
            }
        }
        return list;
    }

    private JsonObject bailPayInfo(BackendStub.Call call) {
        Sale sale = sale(call);
        Privilege privilege = privilege(call);
        JsonObject wallet = new JsonObject();
        wallet.addProperty("balance", money(market.wallet(call.user).balance));
        wallet.addProperty("pay", money(sale.deposit));
        wallet.addProperty("isUsePrivilege", privilege != null ? "1" : "0");
        JsonObject answer = ok("");
        answer.add("wallet", wallet);
        answer.add("helpInfo", new JsonArray());
        return answer;
    }

    private JsonObject privilegeList(BackendStub.Call call) {
        sale(call);
        JsonArray list = new JsonArray();
        for (Privilege privilege : privileges(call.user, "0".equals(call.get("tp")))) {
            JsonObject item = new JsonObject();
            item.addProperty("priCode", privilege.code);
            item.addProperty("name", privilege.name);
            item.addProperty("timeFrom", privilege.from.format(DAY));
            item.addProperty("toFrom", privilege.to.format(DAY));
            item.addProperty("leftOver", String.valueOf(privilege.left));
            list.add(item);
        }
        JsonObject answer = ok("");
        answer.addProperty("total", String.valueOf(list.size()));
        answer.add("data", list);
        return answer;
    }

    private JsonObject confirm(BackendStub.Call call) {
        Sale sale = sale(call);
        Privilege privilege = privilege(call);
        Market.Wallet wallet = market.wallet(call.user);
        if (sale.deposit > 0 && privilege == null) {
            if (!BAIL_WALLET.equals(call.get("bailTp"))) {
                throw refuse("请选择保证金支付方式");
            }
            pay(wallet, sale.id + call.get("bailTp"), call.get("security"), sale.deposit);
        } else if (privilege != null) {
            privilege.left--;
        }
        Market.Listing listing = new Market.Listing(market.id("T"), call.user, sale.session, sale.price);
        listing.sellPrice = sale.sellPrice;
        listing.count = sale.count;
        listing.state = Warehouse.ON_SALE;
        listing.details.put("tags", sale.tags);
        listing.details.put("contactMob", sale.contactMob);
        listing.details.put("deposit", Market.fixed(privilege == null ? sale.deposit : 0));
        listing.details.put("created", LocalDateTime.now().format(Market.TIME));
        for (Map.Entry<String, JsonElement> field : sale.ticket.entrySet()) {
            if (field.getValue().isJsonPrimitive()) {
                listing.details.put(field.getKey(), field.getValue().getAsString());
            }
        }
        market.listings.put(listing.id, listing);
        unpaid.remove(call.user);
        JsonObject share = new JsonObject();
        share.addProperty("title", "《" + sale.session.event.name + "》有票转让");
        share.addProperty("content", sale.session.time.format(Market.MINUTE) + " " + sale.session.event.venue.name + "，"
                + sale.price.desc + "票" + sale.count + "张，¥" + money(sale.sellPrice) + "/张");
        share.addProperty("url", stub.baseUrl() + DETAIL_PAGE + sale.session.event.id);
        JsonObject answer = ok("上票成功");
        answer.add("data", share);
        return answer;
    }

    /**
     * Moves the amount from the wallet's balance to its frozen deposit, once the security (the MD5
     * of what it signs and the pay password's hash) checks.
     */
    private void pay(Market.Wallet wallet, String signed, String security, double amount) {
        wallet.check(signed, security);
        if (wallet.balance < amount) {
            throw new BackendStub.Refusal("105", "钱包余额不足，还差¥" + money(amount - wallet.balance) + "，请充值");
        }
        wallet.freeze(amount, null);
    }

    // ---- seat-map errors ----

    private JsonObject eventError(BackendStub.Call call) {
        Market.Session session = market.session(call.get("eventId"));
        if (!String.valueOf(call.get("eType")).matches("[123]") || call.get("desc") == null || call.get("desc").trim().isEmpty()) {
            throw refuse("信息未填写完全！");
        }
        stub.print("seat map error " + session.id + " type " + call.get("eType") + " from " + call.user.account + ": "
                + call.get("desc") + (call.get("enUrl") == null ? "" : " " + call.get("enUrl")));
        return ok("提交成功");
    }

    // ---- postponing an on-site delivery ----

    private Market.Order order(BackendStub.Call call) {
        Market.Order order = market.orders.get(call.get("orderId"));
        if (order == null || order.seller != call.user) {
            throw refuse("订单不存在");
        } else if (Orders.stage(order) != 0 || Orders.kind(order) != Orders.Kind.ONSITE) {
            throw refuse("该订单不能延期现场派票");
        }
        return order;
    }

    /** What the deposit of the order's tickets lacks for a postponed hand-over. */
    private static double lacking(Market.Order order) {
        double held = decimal(order.listing.details.get("deposit")) * order.count / number(order.listing.details.get("total"), 1);
        return Math.max(0, round(order.amount * POSTPONE_RATE - held));
    }

    private JsonObject depositPrepare(BackendStub.Call call) {
        Market.Order order = order(call);
        JsonObject answer = ok("");
        answer.addProperty("dealPrice", money(order.listing.sellPrice));
        answer.addProperty("tckNum", String.valueOf(order.count));
        answer.addProperty("compensateOld", reparation(order.listing.details.get("reparation"))[1]);
        answer.addProperty("totalMoney", money(order.amount));
        answer.addProperty("debatCash", money(lacking(order)));
        return answer;
    }

    private JsonObject depositConfirm(BackendStub.Call call) {
        Market.Order order = order(call);
        String mobile = call.get("deliveryMobile");
        // isLive 0: the order detail's date picker postpones the delivery to a day, changeTime
        // in seconds, from tomorrow to the day of the event
        LocalDate day = null;
        if ("0".equals(call.get("isLive"))) {
            try {
                day = java.time.Instant.ofEpochSecond(Long.parseLong(call.get("changeTime"))).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            } catch (RuntimeException e) {
                throw refuse("请选择延期的日期");
            }
            if (day.isBefore(LocalDate.now().plusDays(1)) || day.isAfter(order.listing.session.time.toLocalDate())) {
                throw refuse("延期日期须在明天至演出当天之间");
            }
        } else if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw refuse("请填写正确的现场联系手机号");
        } else if (blank(call.get("deliveryStartTime")) || blank(call.get("deliveryEndTime"))) {
            throw refuse("请填写派票时间");
        }
        double lacking = lacking(order);
        if (lacking > 0) {
            pay(market.wallet(call.user), order.id, call.get("password"), lacking);
        }
        order.details.put("postponed", "1");
        JsonObject answer = ok("");
        answer.addProperty("data", "延期成功");
        if (day != null) {
            order.details.put("delayTo", day.format(DAY));
            answer.addProperty("tips", "请于" + day.format(DAY) + "在现场派票");
        } else {
            order.details.put("deliveryMobile", mobile);
            order.details.put("deliveryStartTime", call.get("deliveryStartTime"));
            order.details.put("deliveryEndTime", call.get("deliveryEndTime"));
            answer.addProperty("tips", "请于" + call.get("deliveryStartTime") + "至" + call.get("deliveryEndTime") + "在现场派票，联系电话" + mobile);
        }
        order.details.put("depositTopUp", money(lacking));
        return answer;
    }

    // ---- helpers ----

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

}
