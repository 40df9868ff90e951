// Stand-in for the app's own server, which is not part of this project.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's own server: an HTTP server on a loopback port answering the paths of
 * okhttpnetwork/api/Api.java in the server's envelope, {"rspCd", "rspDesc"} with the answer's own
 * fields beside them. Answers are computed from what was sent and what it stores; whatever it
 * sends out of band (an SMS code) goes to the sink as a line starting with "stub: ".
 */
public class BackendStub {

    /** One request: its form (or query) fields and the caller the AESTOKEN header names. */
    static class Call {
        final Map<String, String> form;
        final Accounts.Account user;
        final int versionCd;

        Call(Map<String, String> form, Accounts.Account user, int versionCd) {
            this.form = form;
            this.user = user;
            this.versionCd = versionCd;
        }

        String get(String key) {
            return form.get(key);
        }
    }

    interface Endpoint {
        JsonObject answer(Call call);
    }

    /** A web page the app's in-app browser shows: its HTML for the request. */
    interface Page {
        String html(Call call);
    }

    /** A refused request, answered in the envelope with its code and text. */
    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static final byte[] KEY = "sysazo.seller.k1".getBytes(UTF_8);
    private static final byte[] IV = "sysazo.seller.iv".getBytes(UTF_8);

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Set<String> needLogin = new HashSet<>();
    final Accounts accounts;
    /** The ticket warehouse and the buyers' requests sellers grab. */
    final Warehouse warehouse;
    final Distribution distribution;
    /** The paths of the old network layer and what only the legacy screens show. */
    final Legacy legacy;
    /** The events, listings, orders and wallets that the job areas share. */
    final Market market = new Market();
    /** Live events and the local order cache's orders; its IM server is ImStub. */
    final Messaging messaging;
    private final AddTickets addTickets;
    final Wallets wallets;
    final MainPages mainPages;
    private final Orders orders;
    /** The old selling, order and wallet screens (legacy generation). */
    final LegacySelling legacySelling;
    private Consumer<String> sink = System.out::println;
    private int latestCode = 1;
    private String latestName = "1.0";
    private boolean force;
    private int launches;
    /** Pages served as HTML, by path. */
    private final Map<String, Page> pages = new HashMap<>();
    /** The uploaded images, served back at /img/<index>. */
    private final java.util.List<byte[]> images = new java.util.ArrayList<>();

    private BackendStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        on("/agent/index/index/initApp", false, call -> {
            launches++;
            return ok("");
        });
        on("/agent/index/index/postSysParams", false, this::sysParams);
        on("/agent/index/index/postAppUpdateInfo", false, this::appUpdateInfo);
        accounts = new Accounts(this);
        warehouse = new Warehouse(this);
        messaging = new Messaging(this);
        addTickets = new AddTickets(this);
        wallets = new Wallets(this);
        mainPages = new MainPages(this);
        orders = new Orders(this);
        distribution = new Distribution(this);
        legacy = new Legacy(this);
        // Last: it serves beside what the other classes registered (see LegacySelling.share).
        legacySelling = new LegacySelling(this);
    }

    public static BackendStub start() {
        try {
            BackendStub stub = new BackendStub();
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Where the out-of-band lines go; System.out until set. */
    public synchronized void setSink(Consumer<String> sink) {
        this.sink = sink;
    }

    /** The newest app version offered by the update check (interface 136). */
    public synchronized void setLatestVersion(int code, String name, boolean force) {
        latestCode = code;
        latestName = name;
        this.force = force;
    }

    /** How many launches the app has reported (initApp). */
    public synchronized int launches() {
        return launches;
    }

    /** The review of an account's submitted qualification: passed, or refused for a reason. */
    public synchronized void review(String account, boolean pass, String reason) {
        accounts.review(account, pass, reason);
        legacy.message(accounts.find(account), pass ? "您的资料已审核通过，现在可以卖票了" : "您的资料审核未通过：" + reason);
    }

    /** A notice the platform publishes to every seller (link: a page it opens, or null). */
    public synchronized void notice(String title, String content, String link) {
        legacy.notice(title, content, link);
    }

    /** A message the platform sends to one account. */
    public synchronized void message(String account, String content) {
        legacy.message(accounts.find(account), content);
    }

    /** A buyer's comment on a seller, scored 1 to 5. */
    public synchronized void comment(String seller, String buyer, int score, String text) {
        legacy.comment(accounts.find(seller), buyer, score, text);
    }

    /**
     * A listing of the account's tickets on sale: count tickets of the session's price tier (1 the
     * cheapest) at the price, last-minute ones or not; as the add-ticket screens put one on sale,
     * for a host or test that does not go through them. Returns its id.
     */
    public synchronized String listing(String account, String sessionId, int tier, int count, double price, boolean last) {
        Market.Session session = market.session(sessionId);
        if (tier < 1 || tier > session.prices.size() || count < 1) {
            throw refuse("票档或数量有误");
        }
        Market.Listing listing = new Market.Listing(market.id("L"), accounts.find(account), session,
                session.prices.get(tier - 1));
        listing.count = count;
        listing.sellPrice = price;
        listing.state = Warehouse.ON_SALE;
        listing.details.put("tckTp", last ? "1" : "0");
        market.listings.put(listing.id, listing);
        return listing.id;
    }

    /** The newest app version code the stand-in offers. */
    int latestCode() {
        return latestCode;
    }

    /** The end of an account's sessions: its next request that needs a login gets 909. */
    public synchronized void expire(String account) {
        accounts.expire(account);
    }

    /** A seller's listing on sale, as the add-ticket flow makes it (tier 1..4, area 0 none or 1..3). */
    public synchronized String listing(String account, String session, int tier, int count, double price, int area,
                                       String line, String seats) {
        String id = warehouse.list(accounts.find(account), session, tier, count, price, area, line, seats).id;
        print("listing " + id + " of " + account);
        return id;
    }

    /** The platform's review of a listing's premium price: back on sale, or refused for the reason. */
    public synchronized void premium(String listing, boolean pass, String reason) {
        warehouse.premium(listing, pass, reason);
    }

    /** A buyer's request for COUNT tickets of a session's price tier at PRICE each (last: on site). */
    public synchronized String seek(String session, int tier, int count, double price, boolean last) {
        String id = warehouse.seek(session, tier, count, price, last).id;
        print("seek " + id);
        return id;
    }

    /** A buyer orders count tickets of the account's at the session; returns the order's id. */
    public synchronized String buy(String account, String sessionId, int count) {
        return messaging.buy(account, sessionId, count);
    }

    /** The platform's review of an account's distributor application: passed, or refused for a reason. */
    public synchronized void disReview(String account, boolean pass, String reason) {
        distribution.review(account, pass, reason);
    }

    /**
     * A distributor (a registered account, or another party's mobile) offers count copies of a
     * session's first price tier at price each; returns the resource's ticketsId.
     */
    public synchronized String disPublish(String account, String sessionId, int count, String price) {
        String id = distribution.publish(party(account), sessionId, count, price);
        print("distribution resource " + id + " published by " + account);
        return id;
    }

    /** A buyer (a registered account, or another party's mobile) orders count copies of a resource and pays; returns the order id. */
    public synchronized String disBuy(String buyer, String ticketsId, int count) {
        return distribution.buy(party(buyer), ticketsId, count);
    }

    /** The registered account of that name, or another party's (a mobile with no account here). */
    private Accounts.Account party(String account) {
        try {
            return accounts.find(account);
        } catch (Refusal other) {
            return new Accounts.Account(account, null, 0);
        }
    }

    /** The distributor of a distribution order ships it (with the waybill, when it is shipped). */
    public synchronized void disShip(String orderId, String waybill) {
        distribution.ship(orderId, waybill);
    }

    /** The buyer of a distribution order confirms its receipt. */
    public synchronized void disConfirm(String orderId) {
        distribution.confirm(orderId);
    }

    /** The platform credits the seller's wallet; a pay password, when given, is set as the wallet screens set it. */
    public synchronized void fund(String account, double amount, String payPassword) {
        addTickets.fund(accounts.find(account), amount, payPassword);
    }

    /** The platform grants the seller a privilege code that pays count sales' deposits; its code. */
    public synchronized String grant(String account, String name, int count) {
        return addTickets.grant(accounts.find(account), name, count);
    }

    /** A buyer orders count tickets of the listing and pays; the order's id. */
    public synchronized String buy(String listingId, int count) {
        return addTickets.buy(listingId, count).id;
    }

    /** The ids of the account's listings, oldest first. */
    public synchronized java.util.List<String> listings(String account) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (Market.Listing listing : market.listings.values()) {
            if (listing.seller.account.equals(account)) {
                ids.add(listing.id);
            }
        }
        return ids;
    }

    /** The platform settles order income of the amount into the account's wallet (of the order, if named). */
    public synchronized void settle(String account, double amount, String orderId) {
        wallets.settle(accounts.find(account), amount, orderId);
    }

    /** The platform releases the account's deposit whose release was applied for. */
    public synchronized void thaw(String account) {
        wallets.thaw(accounts.find(account));
    }

    /** Customer service removes the account's bound mobile (as for a lost phone). */
    public synchronized void unbindMobile(String account) {
        accounts.unbindMobile(account);
    }

    /**
     * A buyer orders count tickets of the account's, delivered the kind's way (onsite, eticket,
     * express, or partner: an express order a partner platform passes on for the seller to
     * accept); the order's id.
     */
    public synchronized String order(String account, String kind, int count) {
        return orders.order(accounts.find(account), kind, count).id;
    }

    /** The buyer confirms receiving the order's tickets. */
    public synchronized void receive(String orderId) {
        orders.receive(orderId);
    }

    /** The buyer asks for after-sales on a delivered order, for the reason. */
    public synchronized void complain(String orderId, String reason) {
        orders.complain(orderId, reason);
    }

    void on(String path, boolean login, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        if (login) {
            needLogin.add(path);
        }
    }

    /** The buyer of the order is given its verify code (printed, with the QR content it shows). */
    public synchronized String buyerCode(String orderId) {
        return mainPages.buyerCode(orderId);
    }

    /** The buyer of the order comments on the seller: good or bad, with tags and a text. */
    public synchronized void comment(String orderId, boolean good, String tags, String text) {
        mainPages.comment(orderId, good, tags, text);
    }

    /** The platform's review of a company's further details: passed or refused. */
    public synchronized void reviewCompanyInfo(String account, boolean pass) {
        mainPages.reviewCompanyInfo(account, pass);
    }

    /** The endpoint registered at the path, for a job area that adds to what it answers. */
    Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    void page(String path, Page page) {
        pages.put(path, page);
    }

    void page(String path, String html) {
        pages.put(path, call -> html);
    }

    void print(String line) {
        sink.accept("stub: " + line);
    }

    static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The text as a whole number, or otherwise when it is none. */
    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The rows of the list on the page (1 and 10 rows when none is given), as the list screens page. */
    static <T> java.util.List<T> page(java.util.List<T> all, String page, String rows) {
        int p = Math.max(1, number(page, 1));
        int n = Math.max(1, number(rows, 10));
        int from = Math.min(all.size(), (p - 1) * n);
        return all.subList(from, Math.min(all.size(), from + n));
    }

    /** A map of the pairs (key, value, key, value ...), in their order. */
    static Map<String, String> names(String... pairs) {
        Map<String, String> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static JsonObject ok(String desc) {
        return envelope("200", desc);
    }

    static Refusal refuse(String desc) {
        return new Refusal("400", desc);
    }

    static JsonObject envelope(String code, String desc) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rspCd", code);
        answer.addProperty("rspDesc", desc);
        return answer;
    }

    /**
     * The system parameters (interface 155), by key, in one place: a key added here is served.
     */
    static JsonObject sysParams() {
        JsonObject params = new JsonObject();
        params.add("bank", entries(new String[]{"code", "name"},
                "ICBC", "中国工商银行", "ABC", "中国农业银行", "BOC", "中国银行", "CCB", "中国建设银行",
                "BCM", "交通银行", "CMB", "招商银行", "PSBC", "中国邮政储蓄银行"));
        JsonArray express = new JsonArray();
        for (String[] company : Orders.EXPRESS) {
            express.addAll(entries(new String[]{"code", "name"}, company[0], company[1]));
        }
        params.add("express", express);
        params.add("activityGroup", entries(new String[]{"code", "desc"}, "1", "演唱会", "2", "话剧歌剧", "3", "体育赛事"));
        JsonObject reparationDesc = new JsonObject();
        reparationDesc.addProperty("tip", "卖家未能按约定发货时，按所选赔付等级从保证金中赔付买家：一级10%，二级20%，三级30%。");
        params.add("reparationDesc", reparationDesc);
        params.add("accountingType", entries(new String[]{"code", "desc"}, "0", "充值", "1", "提现", "2", "冻结",
                "3", "解冻", "4", "缴纳消保", "5", "消保退还", "6", "订单结算", "7", "赔付", "8", "分销结算"));
        params.add("bailLevel", entries(new String[]{"code", "name"}, "20", "1000", "100", "5000", "0", "10000"));
        params.add("distributionOrderTabStatus", entries(new String[]{"code", "name"},
                "0", "全部", "1", "待发货", "2", "已发货", "3", "已完成"));
        params.add("userType", entries(new String[]{"code", "name", "require", "desc"},
                Legacy.USER_TYPE_ORGANISATION, "机构卖家", "需提供营业执照、税务登记证和组织机构代码证", "可发布全部票品",
                Legacy.USER_TYPE_PERSON, "个人卖家", "需提供身份证正反面照片", "可发布个人持有的票品"));
        params.add("securityQuestion", entries(new String[]{"code", "question"},
                "1", "您母亲的姓名是？", "2", "您的出生地是？", "3", "您小学的校名是？"));
        params.add("hpOrderTabStatus", entries(new String[]{"code", "name"},
                "0", "未处理", "1", "已处理", "2", "历史订单", "3", "售后订单"));
        params.add("saleTp", entries(new String[]{"code", "name"}, "0", "不限", "1", "一次全部卖出", "3", "成双出售", "2", "不单张出售"));
        params.add("indemnifyLevel", LegacySelling.indemnifyLevels());
        params.add("purchaseOrderTabStatus", entries(new String[]{"code", "name"}, "3", "待付款", "0", "待发货", "1", "待收货", "2", "已完成"));
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("title", "提现规则");
        withdrawal.addProperty("content", "提现金额不超过可提金额，1-3个工作日到账。");
        params.add("withdrawalRule", withdrawal);
        return params;
    }

    static JsonArray entries(String[] keys, String... values) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < values.length; i += keys.length) {
            JsonObject entry = new JsonObject();
            for (int k = 0; k < keys.length; k++) {
                entry.addProperty(keys[k], values[i + k]);
            }
            list.add(entry);
        }
        return list;
    }

    /** The parameters' version is derived from their content, so any change gives a new one. */
    private JsonObject sysParams(Call call) {
        JsonObject params = sysParams();
        String version = Integer.toHexString(params.toString().hashCode());
        JsonObject answer = ok("");
        answer.addProperty("lastUpdate", version);
        answer.add("data", version.equals(call.get("lastUpdate")) ? new JsonObject() : params);
        return answer;
    }

    private JsonObject appUpdateInfo(Call call) {
        boolean newer = latestCode > call.versionCd;
        JsonObject answer = ok("");
        answer.addProperty("version", latestName);
        answer.addProperty("url", newer ? baseUrl() + apkPath() : "");
        answer.addProperty("updatePrompt", newer ? "新版本" + latestName + "已发布，请更新后使用" : "");
        answer.addProperty("isForce", newer && force ? "1" : "0");
        return answer;
    }

    private String apkPath() {
        return "/download/seller_v" + latestName + ".apk";
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        synchronized (this) {
            String path = exchange.getRequestURI().getPath();
            Endpoint endpoint = endpoints.get(path);
            // A path registered as PREFIX/* serves PREFIX/anything, which it reads as the field "*".
            String rest = null;
            for (int slash = path.lastIndexOf('/'); endpoint == null && slash > 0; slash = path.lastIndexOf('/', slash - 1)) {
                endpoint = endpoints.get(path.substring(0, slash) + "/*");
                rest = path.substring(slash + 1);
            }
            if (path.equals(apkPath())) {
                type = "application/vnd.android.package-archive";
                body = ("seller apk " + latestName + " (" + latestCode + ")").getBytes(UTF_8);
            } else if (path.startsWith("/img/") && path.substring(5).matches("\\d+")
                    && Integer.parseInt(path.substring(5)) < images.size()) {
                type = "image/jpeg";
                body = images.get(Integer.parseInt(path.substring(5)));
            } else if (pages.containsKey(path)) {
                type = "text/html; charset=UTF-8";
                body = pages.get(path).html(call(exchange)).getBytes(UTF_8);
            } else if (path.equals(UPLOAD_PATH)) {
                body = upload(exchange).toString().getBytes(UTF_8);
            } else if (endpoint == null) {
                status = 404;
                body = envelope("404", "接口不存在").toString().getBytes(UTF_8);
            } else {
                JsonObject answer;
                try {
                    Call call = call(exchange);
                    if (rest != null) {
                        call.form.put("*", rest);
                        path = path.substring(0, path.length() - rest.length()) + "*";
                    }
                    if (call.user == null && needLogin.contains(path)) {
                        throw new Refusal("909", "登录已失效，请重新登录");
                    }
                    answer = endpoint.answer(call);
                } catch (Refusal refusal) {
                    answer = envelope(refusal.code, refusal.getMessage());
                }
                body = answer.toString().getBytes(UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    static final String UPLOAD_PATH = "/agent/index/index/uploadImg";

    /**
     * An image upload (multipart, part "file"), answered as the app's upload helper reads it:
     * {"code":"000","imgUrl":...} when stored, another code when refused.
     */
    private JsonObject upload(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int boundaryAt = contentType.indexOf("boundary=");
        byte[] file = boundaryAt < 0 ? null : part(exchange.getRequestBody().readAllBytes(), contentType.substring(boundaryAt + 9), "file");
        if (file == null || file.length == 0) {
            answer.addProperty("code", "001");
            answer.addProperty("msg", "没有收到图片");
        } else {
            images.add(file);
            answer.addProperty("code", "000");
            answer.addProperty("imgUrl", baseUrl() + "/img/" + (images.size() - 1));
        }
        return answer;
    }

    /** The bytes of the named part of a multipart body, or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String piece : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headEnd = piece.indexOf("\r\n\r\n");
            if (headEnd > 0 && piece.substring(0, headEnd).contains("name=\"" + name + "\"")) {
                String content = piece.substring(headEnd + 4, piece.length() - (piece.endsWith("\r\n") ? 2 : 0));
                return content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private Call call(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        for (String text : new String[]{exchange.getRequestURI().getRawQuery(), body}) {
            for (String pair : text == null ? new String[0] : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
        }
        String token = "";
        int versionCd = 0;
        try {
            JsonObject head = JsonParser.parseString(unaes(exchange.getRequestHeaders().getFirst("AESTOKEN"))).getAsJsonObject();
            token = head.get("token").getAsString();
            versionCd = head.get("versionCd").getAsInt();
        } catch (RuntimeException e) {
            // no or unreadable header: an anonymous caller of version 0
        }
        return new Call(form, accounts.user(token), versionCd);
    }

    /** AES/CBC/PKCS5Padding over UTF-8 text, Base64 without line breaks, as the app's AESCrypt. */
    static String aes(String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts what aes made; a text it cannot read throws IllegalArgumentException. */
    static String unaes(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
