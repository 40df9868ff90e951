// Stand-in for the app's own server, which is not part of this project.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.backend.Market.fixed;
import static stub.backend.BackendStub.ok;
import static stub.backend.BackendStub.refuse;

/**
 * Stand-in for the app's own server: the paths of the old network layer (ENetworkAction, as
 * SellerApplication maps them) that the legacy screens call, on the same accounts, listings and
 * orders as the current ones. The paths the two generations share (login, SMS codes, password
 * reset, profile) are the ones Accounts serves. It also keeps what only the old screens show: the
 * users' messages, the platform's notices and the buyers' comments on sellers.
 */
class Legacy {

    /** A message to one account; unread until the app confirms a newer or equal id as read. */
    private static class Message {
        final int id;
        final String content;
        final LocalDateTime time = LocalDateTime.now();
        boolean unread = true;

        Message(int id, String content) {
            this.id = id;
            this.content = content;
        }
    }

    /**
     * The old account opening's user types (system parameter userType): "1" an organisation, "2"
     * a person, as AccountEnableActivity switches on them; the profile's userTp is one of them.
     */
    static final String USER_TYPE_ORGANISATION = "1";
    static final String USER_TYPE_PERSON = "2";
    /** The accountType of the current generation (EnumAccountType): 1 person, 2 company. */
    private static final String PERSON = "1";
    private static final String COMPANY = "2";

    /** The old order tabs (HP_ORDER_TAB_STATUS codes 0 to 3) are the orders' stages (Orders.stage). */
    private static final String[] ORDER_MSG = {"待配送", "已配送", "已完成", "售后中"};

    private final BackendStub stub;
    private final Map<String, List<Message>> messages = new HashMap<>();
    /** The newest message id each account's app has been told of by getSimpleMsg. */
    private final Map<String, Integer> told = new HashMap<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private final Map<String, List<JsonObject>> comments = new LinkedHashMap<>();
    private int serial;

    Legacy(BackendStub stub) {
        this.stub = stub;
        stub.on("/agent/index/index/postRegister", false, this::register);
        stub.on("/agent/member/index/postAccOpenPsn", true, this::openPerson);
        stub.on("/agent/member/index/postAccOpenOrg", true, this::openOrganisation);
        stub.on("/agent/member/index/postModifyUserAccInfo", true, this::modify);
        stub.on("/agent/index/index/getHomePageData", true, this::homePage);
        stub.on("/agent/message/index/postUserMsg", true, this::userMessages);
        stub.on("/agent/message/index/postMsgReceipt", true, this::receipt);
        stub.on("/agent/message/index/getSimpleMsg", true, this::simpleMessage);
        stub.on("/agent/message/index/postSystemMsg", true, call -> notices(call.get("page"), call.get("rowNum")));
        stub.on("/agent/message/index/getSystemMsg/*", true, call -> {
            String[] pageAndRows = call.get("*").split("/");
            return notices(pageAndRows[0], pageAndRows.length > 1 ? pageAndRows[1] : null);
        });
        stub.on("/agent/seller/index/getSellerInfo", true, call -> sellerInfo(call.user));
        stub.on("/agent/seller/index/getSellerComment", true, call -> {
            JsonObject answer = ok("");
            answer.add("details", page(commentsOf(call.user), call.get("page"), call.get("rowNum")));
            return answer;
        });
        stub.on("/agent/order/index/postUserOrders", true, this::orders);
        stub.on("/agent/ticket/data/postUserActivities", true, this::warehouse);
    }

    /** The old registration: as the current one, with the optional security question kept. */
    private JsonObject register(BackendStub.Call call) {
        JsonObject answer = stub.accounts.register(call);
        if (call.get("code") != null) {
            Accounts.Account user = stub.accounts.user(answer.get("token").getAsString());
            user.info.addProperty("aspqId", call.get("code"));
            user.info.addProperty("aspa", call.get("aspa"));
        }
        return answer;
    }

    private JsonObject openPerson(BackendStub.Call call) {
        JsonObject info = opening(call, PERSON, "name", "idCard", "idCardImg1", "idCardImg2", "address", "qq",
                "bank", "subbank", "accountNm", "accountNum");
        info.addProperty("realName", call.get("name"));
        info.addProperty("sex", call.get("sex"));
        info.addProperty("identification", call.get("idCard"));
        info.addProperty("address", call.get("address"));
        info.addProperty("qq", call.get("qq"));
        bank(info, call.get("bank"), call.get("subbank"), call.get("accountNm"), call.get("accountNum"));
        info.add("imagesList", strings(call.get("idCardImg1"), call.get("idCardImg2")));
        return submitted(call.user, info);
    }

    private JsonObject openOrganisation(BackendStub.Call call) {
        JsonObject info = opening(call, COMPANY, "orgNm", "orgAdd", "orgPh", "bsLisImg", "taxImg", "pmtImg", "ctNm",
                "ctAdd", "bank", "subbank", "accNm", "accNum");
        info.addProperty("companyName", call.get("orgNm"));
        info.addProperty("address", call.get("orgAdd"));
        info.addProperty("phone", call.get("orgPh"));
        info.addProperty("realName", call.get("ctNm"));
        info.addProperty("contactAddress", call.get("ctAdd"));
        bank(info, call.get("bank"), call.get("subbank"), call.get("accNm"), call.get("accNum"));
        info.add("imagesList", strings(call.get("bsLisImg"), call.get("taxImg"), call.get("pmtImg")));
        return submitted(call.user, info);
    }

    /** The caller's profile to fill in for an opening, refused when a field is missing or the account passed. */
    private static JsonObject opening(BackendStub.Call call, String accountType, String... required) {
        if (AccountState.PASS.equals(call.user.accSt)) {
            throw refuse("账户已开通，无需重复提交");
        }
        for (String key : required) {
            if (call.get(key) == null || call.get(key).trim().isEmpty()) {
                throw refuse("资料不完整，请填写完整后提交");
            }
        }
        JsonObject info = call.user.info.deepCopy();
        info.addProperty("accountType", accountType);
        return info;
    }

    private static void bank(JsonObject info, String bank, String subBank, String name, String number) {
        info.addProperty("mainBank", bank);
        info.addProperty("subBank", subBank);
        info.addProperty("bankAccountName", name);
        info.addProperty("bankAccountNo", number);
    }

    private JsonObject submitted(Accounts.Account user, JsonObject info) {
        user.info = info;
        user.accSt = AccountState.APPROVING_NEW;
        user.accDesc = "";
        return ok("资料已提交，请等待审核");
    }

    /** One of the contact fields the old account center edits (email, qq, address). */
    private JsonObject modify(BackendStub.Call call) {
        if (!AccountState.PASS.equals(call.user.accSt)) {
            throw refuse("账户审核通过后才能修改资料");
        }
        int changed = 0;
        for (String key : new String[]{"email", "qq", "address"}) {
            String value = call.get(key);
            if (value != null) {
                if (value.trim().isEmpty()) {
                    throw refuse("请编辑内容");
                } else if (key.equals("email") && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw refuse("邮箱格式有误");
                } else if (key.equals("qq") && !value.matches("\\d{5,12}")) {
                    throw refuse("QQ号输入有误");
                }
                call.user.info.addProperty(key, value.trim());
                changed++;
            }
        }
        if (changed == 0) {
            throw refuse("没有要修改的内容");
        }
        return ok("修改成功");
    }

    /**
     * The old profile's fields beside the current ones (USER_ACC_INFO, interface 120): the user type
     * of the old account opening, the contact fields and the security question.
     */
    void profile(Accounts.Account user, JsonObject answer) {
        answer.add("email", user.info.get("email"));
        answer.add("qq", user.info.get("qq"));
        answer.add("address", user.info.get("address"));
        answer.add("idCard", user.info.get("identification"));
        answer.add("bindAccName", user.info.get("bankAccountName"));
        answer.add("aspqId", user.info.get("aspqId"));
    }

    /**
     * The old main screen's tips: the newest version, the account state when it needs the user (in
     * the old screens' codes: 30 not submitted, 31 refused), "1" while the wallet has no payment
     * password, and "unread messages,notices".
     */
    private JsonObject homePage(BackendStub.Call call) {
        JsonObject answer = ok("");
        answer.addProperty("versionCd", String.valueOf(stub.latestCode()));
        answer.addProperty("versionTip", stub.latestCode() > call.versionCd ? "新版本已发布" : "");
        String accSt = call.user.accSt;
        answer.addProperty("accountTip", AccountState.UNSUBMIT_NEW.equals(accSt) ? "30"
                : AccountState.NOT_PASS_NEW.equals(accSt) ? "31" : accSt);
        answer.addProperty("walletTip", stub.market.wallet(call.user).payPassword == null ? "1" : "0");
        answer.addProperty("messageTip", unread(call.user).size() + "," + notices.size());
        return answer;
    }

    private List<Message> messagesOf(Accounts.Account user) {
        return messages.computeIfAbsent(user.account, key -> new ArrayList<>());
    }

    /** The account's unread messages, newest first. */
    private List<Message> unread(Accounts.Account user) {
        List<Message> unread = new ArrayList<>();
        for (Message message : messagesOf(user)) {
            if (message.unread) {
                unread.add(0, message);
            }
        }
        return unread;
    }

    private JsonObject userMessages(BackendStub.Call call) {
        JsonArray all = new JsonArray();
        List<Message> list = messagesOf(call.user);
        for (int i = list.size() - 1; i >= 0; i--) {
            Message message = list.get(i);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", String.valueOf(message.id));
            entry.addProperty("content", message.content);
            entry.addProperty("time", message.time.format(Market.TIME));
            entry.addProperty("unread", message.unread ? "1" : "0");
            all.add(entry);
        }
        JsonObject answer = ok("");
        answer.add("datas", page(all, call.get("page"), call.get("rowNum")));
        return answer;
    }

    /** The read receipt: every message up to lastId is read. */
    private JsonObject receipt(BackendStub.Call call) {
        int lastId;
        try {
            lastId = Integer.parseInt(call.get("lastId"));
        } catch (NumberFormatException e) {
            throw refuse("消息不存在");
        }
        for (Message message : messagesOf(call.user)) {
            if (message.id <= lastId) {
                message.unread = false;
            }
        }
        return ok("");
    }

    /**
     * The unread count with the newest unread message: rspCd 200 when that message is newer than
     * any this account was told of before (the push poll notifies only then), 204 otherwise.
     */
    private JsonObject simpleMessage(BackendStub.Call call) {
        List<Message> unread = unread(call.user);
        int newest = unread.isEmpty() ? 0 : unread.get(0).id;
        boolean news = newest > told.getOrDefault(call.user.account, 0);
        told.put(call.user.account, Math.max(newest, told.getOrDefault(call.user.account, 0)));
        JsonObject answer = news ? ok("") : BackendStub.envelope("204", "没有新消息");
        answer.addProperty("count", String.valueOf(unread.size()));
        if (!unread.isEmpty()) {
            answer.addProperty("title", "新消息");
            answer.addProperty("content", unread.get(0).content);
        }
        return answer;
    }

    private JsonObject notices(String page, String rows) {
        JsonArray all = new JsonArray();
        for (int i = notices.size() - 1; i >= 0; i--) {
            all.add(notices.get(i));
        }
        JsonObject answer = ok("");
        answer.add("datas", page(all, page, rows));
        return answer;
    }

    /** One page (from 1) of the entries; rows per page default to 10. */
    private static JsonArray page(JsonArray all, String page, String rows) {
        int p;
        int n;
        try {
            p = page == null ? 1 : Integer.parseInt(page);
            n = rows == null ? 10 : Integer.parseInt(rows);
        } catch (NumberFormatException e) {
            throw refuse("分页参数有误");
        }
        JsonArray part = new JsonArray();
        for (int i = Math.max(0, (p - 1) * n); i < Math.min(all.size(), p * n); i++) {
            part.add(all.get(i));
        }
        return part;
    }

    private static JsonArray strings(String... values) {
        JsonArray list = new JsonArray();
        for (String value : values) {
            list.add(value);
        }
        return list;
    }

    private JsonArray commentsOf(Accounts.Account seller) {
        JsonArray list = new JsonArray();
        List<JsonObject> all = comments.getOrDefault(seller.account, new ArrayList<>());
        for (int i = all.size() - 1; i >= 0; i--) {
            list.add(all.get(i));
        }
        return list;
    }

    /** The mean score of the comments (0 without any). */
    private static double score(List<JsonObject> comments) {
        double sum = 0;
        for (JsonObject comment : comments) {
            sum += comment.get("score").getAsInt();
        }
        return comments.isEmpty() ? 0 : sum / comments.size();
    }

    /**
     * The seller's shop: certified once the qualification passed; the mean score of the buyers'
     * comments and how it compares with all sellers'; per kind of ticket (normal, last-minute) the
     * orders sold and the share of them completed; the newest three comments.
     */
    private JsonObject sellerInfo(Accounts.Account seller) {
        List<JsonObject> own = comments.getOrDefault(seller.account, new ArrayList<>());
        List<JsonObject> all = new ArrayList<>();
        comments.values().forEach(all::addAll);
        double score = score(own);
        int good = 0;
        for (JsonObject comment : own) {
            good += comment.get("wall").getAsBoolean() ? 1 : 0;
        }
        JsonObject answer = ok("");
        answer.addProperty("sellerTp", AccountState.PASS.equals(seller.accSt) ? "2" : "0");
        answer.addProperty("sellerName", seller.nickName != null ? seller.nickName : seller.account);
        answer.addProperty("sellerLv", String.format("%.1f", score));
        answer.addProperty("goodTalk", own.isEmpty() ? "" : good * 100 / own.size() + "%");
        deals(answer, seller, "0", "_G");
        deals(answer, seller, "1", "_L");
        JsonObject rating = new JsonObject();
        rating.addProperty("tag", "服务评分");
        rating.addProperty("rate", String.format("%.1f", score));
        if (!own.isEmpty()) {
            rating.addProperty("contrast", String.valueOf((int) Math.signum(Math.round((score - score(all)) * 10))));
        }
        JsonArray ratings = new JsonArray();
        ratings.add(rating);
        answer.add("ratings", ratings);
        answer.add("comments", page(commentsOf(seller), "1", "3"));
        return answer;
    }

    /** sellerDes and ratio (with the suffix) for the seller's orders of one kind of ticket (tckTp). */
    private void deals(JsonObject answer, Accounts.Account seller, String tckTp, String suffix) {
        int sold = 0;
        int done = 0;
        for (Market.Order order : stub.market.orders.values()) {
            if (order.seller == seller && Orders.stage(order) >= 0
                    && tckTp.equals(order.listing.details.getOrDefault("tckTp", "0"))) {
                sold++;
                done += Orders.stage(order) == 2 ? 1 : 0;
            }
        }
        answer.addProperty("sellerDes" + suffix, sold == 0 ? "新手卖家" : "成交" + sold + "单");
        answer.addProperty("ratio" + suffix, sold == 0 ? "" : done * 100 / sold + "%");
    }

    /** The seller's orders in the old order tab (state 0 to 3), newest first, with the filters it sends. */
    private JsonObject orders(BackendStub.Call call) {
        String tab = call.get("state");
        JsonArray all = new JsonArray();
        List<Market.Order> list = new ArrayList<>(stub.market.orders.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            Market.Order order = list.get(i);
            int stage = Orders.stage(order);
            Market.Session session = order.listing.session;
            if (order.seller != call.user || stage < 0 || tab != null && !tab.equals(String.valueOf(stage))
                    || filter(call, "orderSn") != null && !order.id.contains(filter(call, "orderSn"))
                    || filter(call, "keyWord") != null && !session.event.name.contains(filter(call, "keyWord"))
                    || filter(call, "ticketsId") != null && !order.listing.id.equals(filter(call, "ticketsId"))) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("orderId", order.id);
            entry.addProperty("orderSn", order.id);
            entry.addProperty("actId", session.event.id);
            entry.addProperty("eventId", session.id);
            entry.addProperty("actNm", session.event.name);
            entry.addProperty("actDt", session.time.format(Market.TIME));
            entry.addProperty("actImg", "");
            entry.addProperty("orderDt", order.created.format(Market.TIME));
            entry.addProperty("tckCt", String.valueOf(order.count));
            entry.addProperty("sum", fixed(order.amount));
            entry.addProperty("tckPrc", fixed(order.listing.sellPrice));
            entry.addProperty("facePrc", fixed(order.listing.price.face));
            entry.addProperty("areaName", order.listing.price.desc);
            entry.addProperty("tckTp", order.listing.details.getOrDefault("tckTp", "0"));
            entry.addProperty("statType", String.valueOf(stage + 1));
            entry.addProperty("msg", ORDER_MSG[stage]);
            all.add(entry);
        }
        JsonObject answer = ok("");
        answer.add("orders", page(all, call.get("page"), call.get("rowNum")));
        answer.addProperty("total", String.valueOf(all.size()));
        return answer;
    }

    /**
     * The old ticket warehouse: the seller's listings by session, newest session last, for the tab
     * actTp (1 last-minute, 2 normal, 3 history: the session is over; 0 every one), with a keyword
     * on the event's name. amont is [listings on sale, tickets in stock, tickets sold].
     */
    private JsonObject warehouse(BackendStub.Call call) {
        String tab = call.get("actTp") == null ? "0" : call.get("actTp");
        LocalDateTime now = LocalDateTime.now();
        Map<Market.Session, List<Market.Listing>> bySession = new LinkedHashMap<>();
        for (Market.Listing listing : stub.market.listings.values()) {
            boolean over = listing.session.time.isBefore(now);
            boolean last = "1".equals(listing.details.get("tckTp"));
            if (listing.seller != call.user || (tab.equals("3") ? !over : over && !tab.equals("0"))
                    || tab.equals("1") && !last || tab.equals("2") && last
                    || filter(call, "keyWord") != null && !listing.session.event.name.contains(filter(call, "keyWord"))) {
                continue;
            }
            bySession.computeIfAbsent(listing.session, key -> new ArrayList<>()).add(listing);
        }
        JsonArray all = new JsonArray();
        for (Map.Entry<Market.Session, List<Market.Listing>> entry : bySession.entrySet()) {
            Market.Session session = entry.getKey();
            int onSale = 0;
            int stock = 0;
            int soldAll = 0;
            JsonArray rows = new JsonArray();
            for (Market.Listing listing : entry.getValue()) {
                int sold = stub.market.sold(listing);
                onSale += Warehouse.ON_SALE.equals(listing.state) ? 1 : 0;
                stock += listing.count;
                soldAll += sold;
                JsonObject row = new JsonObject();
                row.addProperty("count", sold + "/" + (listing.count + sold));
                row.addProperty("tckPrc", fixed(listing.sellPrice));
                row.addProperty("facePrc", fixed(listing.price.face));
                row.addProperty("area", listing.price.desc);
                row.addProperty("state", listing.state);
                rows.add(row);
            }
            JsonObject ticket = new JsonObject();
            ticket.addProperty("actId", session.event.id);
            ticket.addProperty("eventId", session.id);
            ticket.addProperty("actNm", session.event.name);
            ticket.addProperty("actImg", "");
            ticket.addProperty("actDt", session.time.format(Market.TIME));
            ticket.addProperty("actPls", session.event.venue.name);
            ticket.addProperty("isLast", tab.equals("1") ? "1" : "0");
            ticket.addProperty("tckTp", tab);
            ticket.addProperty("restTm", Math.max(0, Duration.between(now, session.time).getSeconds()));
            ticket.add("amont", strings(String.valueOf(onSale), String.valueOf(stock), String.valueOf(soldAll)));
            ticket.add("tckData", rows);
            all.add(ticket);
        }
        JsonObject answer = ok("");
        answer.add("tickets", page(all, call.get("page"), call.get("rowNum")));
        return answer;
    }

    /**
     * An optional filter the request sends; the old layer sends a filter the user left empty as
     * the text "null" (HttpUtils writes each value that is no String as JSON).
     */
    private static String filter(BackendStub.Call call, String key) {
        String value = call.get(key);
        return value == null || value.trim().isEmpty() || value.equals("null") ? null : value.trim();
    }

    /** A message from the platform to the account. */
    void message(Accounts.Account user, String content) {
        messagesOf(user).add(new Message(++serial, content));
    }

    /** A notice the platform publishes to every seller; link may be null. */
    void notice(String title, String content, String link) {
        JsonObject notice = new JsonObject();
        notice.addProperty("title", title);
        notice.addProperty("content", content);
        notice.addProperty("link", link);
        notice.addProperty("time", LocalDateTime.now().format(Market.TIME));
        notices.add(notice);
    }

    /** A buyer's comment on the seller, scored 1 to 5 (4 and up is a good one). */
    void comment(Accounts.Account seller, String buyer, int score, String text) {
        if (score < 1 || score > 5) {
            throw refuse("评分为1到5分");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("bmid", buyer);
        comment.addProperty("nickName", buyer);
        comment.addProperty("wall", score >= 4);
        comment.addProperty("score", score);
        comment.addProperty("createTime", LocalDateTime.now().format(Market.TIME));
        comment.add("tags", new JsonArray());
        comment.addProperty("sellerComment", text);
        comments.computeIfAbsent(seller.account, key -> new ArrayList<>()).add(comment);
    }
}
