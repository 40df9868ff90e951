// Stand-in for the app's own server, which is not part of this project.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stub.backend.BackendStub.ok;
import static stub.backend.BackendStub.refuse;

/**
 * Stand-in for the app's own server: what the main screen and its pages read. The seller's profile
 * as the user tab shows it (nickname, level, invite code, bound mobile, what the account still
 * owes), binding another mobile, the seller's rating and the buyers' comments, the cities, the
 * buyer's code check, and the web pages of the in-app browser.
 */
class MainPages {

    /** Good comments needed for each level above normal: copper, silver, gold. */
    private static final int[] LEVELS = {5, 20, 50};
    private static final String[] LEVEL_NAMES = {"普通", "铜牌", "银牌", "金牌"};
    /** Sellers with fewer orders than this are beginners. */
    private static final int BEGINNER_ORDERS = 5;

    private final BackendStub stub;
    private final Market market;
    /** The checks of the current mobile (ssn) that allow binding a new one, by account. */
    private final Map<String, Accounts.Account> mobileChecks = new HashMap<>();
    /** Where each company's further details stand (see companyNewType), once given. */
    private final Map<Accounts.Account, Integer> companyInfo = new HashMap<>();
    private final Random random = new Random();
    /** Counts the comments, so that they list newest first. */
    private int comments;

    MainPages(BackendStub stub) {
        this.stub = stub;
        this.market = stub.market;
        extend("/agent/member/index/postUserAccInfo", this::profile);
        for (String path : new String[]{"/agent/member/index/postAccInfoGet", "/agent/member/index/postPersonInfo",
                "/agent/member/index/postTurnToCompanyInfoGet"}) {
            extend(path, (call, answer) -> answer.getAsJsonObject("data").addProperty("turnToCompanyType", turnToCompanyType(call.user)));
        }
        extend("/agent/member/index/postCompanyNewInfoUpdate", (call, answer) -> companyInfo.put(call.user, 1));
        BackendStub.Endpoint smsCode = stub.endpoint("/agent/index/index/postSmsCode");
        stub.on("/agent/index/index/postSmsCode", false, call -> {
            if ("305".equals(call.get("frm")) && call.user != null && call.get("mobile") == null) {
                call.form.put("mobile", call.user.mobile);
            }
            return smsCode.answer(call);
        });
        stub.on("/agent/member/index/postChmobCheck", true, this::checkMobile);
        stub.on("/agent/member/index/postChmobBind", true, this::bindMobile);
        stub.on("/agent/member/comment/getSellerInfo", true, this::sellerInfo);
        stub.on("/agent/member/comment/getSellerComment", true, this::sellerComments);
        stub.on("/agent/ticket/index/getCities", false, this::cities);
        stub.on("/agent/order/index/orderCodeVerify", true, this::verifyCode);
        stub.page("/app/agent/member/aboutUs.html", call -> page("关于我们",
                "<p>票务转售卖家版：发布门票、管理订单、查看收益。</p>"
                        + "<p id='version'></p><script>document.getElementById('version').innerText="
                        + "'版本 ' + appObj.getVersion();</script>"));
        for (String path : new String[]{"/agent/index/index/postUserProtocol", "/html/protocol/index.html"}) {
            stub.page(path, call -> page("用户协议", "<p>卖家在平台发布的门票须真实有效，按约定的时间和方式交付买家。</p>"));
        }
        stub.page("/app/agent/help/qrhelp.php", call -> page("扫码说明",
                "<p>请买家出示订单核验码的二维码，对准取景框扫描；无法扫描时可手动输入核验码。</p>"));
        stub.page("/app/venue/intro.html", call -> {
            Market.Venue venue = market.venues.get(call.get("veId"));
            if (venue == null) {
                return page("场馆", "<p>场馆不存在</p>");
            }
            StringBuilder events = new StringBuilder();
            for (Market.Event event : market.events.values()) {
                if (event.venue == venue) {
                    events.append("<li>").append(event.name).append("</li>");
                }
            }
            // The introduction comes entity-escaped, as the venue screen expects it.
            return ("<p>" + venue.name + "位于" + venue.address + "。近期演出：</p><ul>" + events + "</ul>")
                    .replace("<", "&lt;").replace(">", "&gt;");
        });
    }

    interface Addition {
        void add(BackendStub.Call call, JsonObject answer);
    }

    /** Lays the addition over what the endpoint registered at the path answers. */
    private void extend(String path, Addition addition) {
        BackendStub.Endpoint endpoint = stub.endpoint(path);
        stub.on(path, true, call -> {
            JsonObject answer = endpoint.answer(call);
            addition.add(call, answer);
            return answer;
        });
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private void profile(BackendStub.Call call, JsonObject answer) {
        Accounts.Account user = call.user;
        JsonObject nick = new JsonObject();
        nick.addProperty("nickName", user.nickName);
        nick.addProperty("nickStatus", 1);
        nick.addProperty("isEditNickName", 1);
        answer.add("nickNameInfo", nick);
        int good = goodComments(user);
        int level = level(good);
        answer.addProperty("level", String.valueOf(level + 1));
        answer.addProperty("levelDesc", level == LEVELS.length ? "您已是金牌卖家"
                : "再获得" + (LEVELS[level] - good) + "个好评即可升级为" + LEVEL_NAMES[level + 1] + "卖家");
        answer.addProperty("inviteCode", "XSQ" + BackendStub.aes("{\"content\":\"YQ" + (100000 + user.memberId) + "\"}"));
        answer.addProperty("companyNewType", companyNewType(user));
    }

    /** 9 may apply to turn into a company, 1 applied and under review, 2 refused, 0 nothing to do. */
    private static int turnToCompanyType(Accounts.Account user) {
        String type = user.info.get("accountType").getAsString();
        boolean applied = user.info.has("transformType");
        if ("1".equals(type) && AccountState.PASS.equals(user.accSt)) {
            return 9;
        } else if (applied && AccountState.APPROVING_NEW.equals(user.accSt)) {
            return 1;
        } else if (applied && AccountState.NOT_PASS_NEW.equals(user.accSt)) {
            return 2;
        }
        return 0;
    }

    /** For a passed company: 9 its further details are still to give, else where their review stands. */
    private int companyNewType(Accounts.Account user) {
        if (!"2".equals(user.info.get("accountType").getAsString()) || !AccountState.PASS.equals(user.accSt)) {
            return 0;
        }
        return companyInfo.getOrDefault(user, 9);
    }

    void reviewCompanyInfo(String account, boolean pass) {
        Accounts.Account user = stub.accounts.find(account);
        if (companyInfo.get(user) == null || companyInfo.get(user) != 1) {
            throw new IllegalStateException(account + " has no company details under review");
        }
        companyInfo.put(user, pass ? 0 : 2);
    }

    /** Step 1 of binding another mobile: the code sent to the mobile bound now. */
    private JsonObject checkMobile(BackendStub.Call call) {
        stub.accounts.spend(call.user.mobile, call.get("smsCd"), call.get("sn"), "305");
        String ssn = UUID.randomUUID().toString().replace("-", "");
        mobileChecks.put(ssn, call.user);
        JsonObject answer = ok("验证成功");
        answer.addProperty("ssn", ssn);
        return answer;
    }

    /** Step 2: the new mobile, with the code sent to it. */
    private JsonObject bindMobile(BackendStub.Call call) {
        String mobile = call.get("mobile");
        if (mobileChecks.get(call.get("ssn")) != call.user) {
            throw refuse("请先验证当前手机号");
        }
        stub.accounts.spend(mobile, call.get("smsCd"), call.get("sn"), "306");
        mobileChecks.remove(call.get("ssn"));
        call.user.mobile = mobile;
        return ok("手机号已更换");
    }

    /** The seller's orders, newest first. */
    private List<Market.Order> orders(Accounts.Account seller) {
        List<Market.Order> list = new ArrayList<>();
        for (Market.Order order : market.orders.values()) {
            if (order.seller == seller) {
                list.add(0, order);
            }
        }
        return list;
    }

    /** The seller's commented orders, newest comment first. */
    private List<Market.Order> commented(Accounts.Account seller) {
        List<Market.Order> list = new ArrayList<>();
        for (Market.Order order : orders(seller)) {
            if (order.details.containsKey("commentTime")) {
                list.add(order);
            }
        }
        list.sort((a, b) -> Integer.parseInt(b.details.get("commentSeq")) - Integer.parseInt(a.details.get("commentSeq")));
        return list;
    }

    private int goodComments(Accounts.Account seller) {
        int good = 0;
        for (Market.Order order : commented(seller)) {
            good += "1".equals(order.details.get("commentGood")) ? 1 : 0;
        }
        return good;
    }

    /** 0 normal, 1 copper, 2 silver, 3 gold. */
    private static int level(int goodComments) {
        int level = 0;
        while (level < LEVELS.length && goodComments >= LEVELS[level]) {
            level++;
        }
        return level;
    }

    private JsonObject sellerInfo(BackendStub.Call call) {
        Accounts.Account seller = call.user;
        int comments = commented(seller).size();
        int good = goodComments(seller);
        int sold = 0;
        int listed = 0;
        for (Market.Order order : orders(seller)) {
            sold += order.count;
        }
        for (Market.Listing listing : market.listings.values()) {
            listed += listing.seller == seller ? listing.count : 0;
        }
        String ratio = sold + listed == 0 ? "" : sold * 100 / (sold + listed) + "%";
        String des = orders(seller).size() < BEGINNER_ORDERS ? "新手卖家" : "资深卖家";
        JsonObject answer = ok("");
        answer.addProperty("sellerTp", seller.info.get("accountType").getAsString());
        answer.addProperty("sellerName", seller.nickName != null ? seller.nickName : seller.account);
        answer.addProperty("sellerLv", String.valueOf(level(good) + 1));
        answer.addProperty("goodTalk", String.valueOf(comments == 0 ? 0 : good * 100 / comments));
        answer.addProperty("sellerDes_G", des);
        answer.addProperty("sellerDes_L", des);
        answer.addProperty("ratio_G", ratio);
        answer.addProperty("ratio_L", ratio);
        return answer;
    }

    /** One page of the seller's comments, rowNum to a page, pages from 1. */
    private JsonObject sellerComments(BackendStub.Call call) {
        int page = Integer.parseInt(call.get("page"));
        int rows = Integer.parseInt(call.get("rowNum"));
        List<Market.Order> all = commented(call.user);
        JsonArray details = new JsonArray();
        for (int i = (page - 1) * rows; i >= 0 && i < Math.min(all.size(), page * rows); i++) {
            Market.Order order = all.get(i);
            JsonObject comment = new JsonObject();
            comment.addProperty("bmid", Orders.buyer(order));
            comment.addProperty("nickName", Orders.buyer(order));
            comment.addProperty("wall", "1".equals(order.details.get("commentGood")));
            comment.addProperty("actName", order.listing.session.event.name);
            comment.addProperty("sendTime", "下单时间：" + order.created.format(Market.TIME));
            comment.addProperty("createTime", order.details.get("commentTime"));
            JsonArray tags = new JsonArray();
            for (String tag : order.details.get("commentTags").split(",")) {
                if (!tag.isEmpty()) {
                    tags.add(tag);
                }
            }
            comment.add("tags", tags);
            comment.addProperty("sellerComment", order.details.get("comment"));
            details.add(comment);
        }
        JsonObject answer = ok("");
        answer.add("details", details);
        return answer;
    }

    /** The cities that have venues, named as their addresses name them. */
    private JsonObject cities(BackendStub.Call call) {
        Map<String, String> cities = new LinkedHashMap<>();
        for (Market.Venue venue : market.venues.values()) {
            cities.put(venue.cityCode, venue.address.substring(0, venue.address.indexOf('市') + 1));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> city : cities.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("cityCd", city.getKey());
            entry.addProperty("cityNm", city.getValue());
            list.add(entry);
        }
        JsonObject answer = ok("");
        answer.add("citys", list);
        return answer;
    }

    /**
     * The seller checks the code a buyer shows (AES of the order's verify code, typed or scanned),
     * for one order when orderId is sent: each code lets its buyer in once.
     */
    private JsonObject verifyCode(BackendStub.Call call) {
        String code;
        try {
            code = BackendStub.unaes(call.get("orderCode"));
        } catch (RuntimeException e) {
            throw refuse("无法识别的核验码");
        }
        String orderId = call.get("orderId");
        for (Market.Order order : orders(call.user)) {
            if (code.equals(order.details.get("verifyCode")) && (orderId == null || orderId.isEmpty() || orderId.equals(order.id))) {
                if (order.details.containsKey("verified")) {
                    throw refuse("该核验码已于" + order.details.get("verified") + "核销");
                }
                order.details.put("verified", LocalDateTime.now().format(Market.TIME));
                JsonObject data = new JsonObject();
                data.addProperty("actName", order.listing.session.event.name);
                data.addProperty("facePrice", String.valueOf((int) order.listing.price.face));
                data.addProperty("eventTime", order.listing.session.time.format(Market.TIME));
                data.addProperty("tckDesc", order.listing.price.desc + " × " + order.count + "张");
                JsonObject answer = ok("核验成功");
                answer.add("data", data);
                return answer;
            }
        }
        throw refuse("核验码错误，请核对后重新输入");
    }

    /**
     * The buyer of the order is given its verify code, once: printed with the QR content the buyer
     * shows (the code's AES).
     */
    String buyerCode(String orderId) {
        Market.Order order = market.orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        String code = order.details.computeIfAbsent("verifyCode", key -> String.valueOf(10000 + random.nextInt(90000)));
        stub.print("order " + orderId + " (" + order.count + " tickets of " + order.listing.session.event.name
                + "): verify code " + code + ", QR " + BackendStub.aes(code));
        return code;
    }

    void comment(String orderId, boolean good, String tags, String text) {
        Market.Order order = market.orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.details.put("commentGood", good ? "1" : "0");
        order.details.put("commentTags", tags);
        order.details.put("comment", text);
        order.details.put("commentTime", LocalDateTime.now().format(Market.TIME));
        order.details.put("commentSeq", String.valueOf(++comments));
    }
}
