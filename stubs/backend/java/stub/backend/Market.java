// Stand-in for the app's own server, which is not part of this project.
package stub.backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own server: the market's state that several jobs share. The events on sale
 * (venues, sessions, price tiers), the sellers' listings, the buyers' orders and each account's
 * wallet. Endpoint classes (one per job area) read and change it; whatever they send is rendered from
 * it, so what one job does shows in the others.
 */
class Market {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** The regions of the app's region list (build/region.sql) by code. */
    static final Map<String, String> REGIONS = BackendStub.names("110000", "北京", "110100", "北京市", "110101", "东城区",
            "110102", "西城区", "110105", "朝阳区", "110108", "海淀区", "310000", "上海", "310100", "上海市", "310101", "黄浦区",
            "310104", "徐汇区", "310115", "浦东新区", "330000", "浙江", "330100", "杭州市", "330102", "上城区", "330106", "西湖区",
            "330108", "滨江区", "330200", "宁波市", "330203", "海曙区", "330212", "鄞州区", "440000", "广东",
            "440100", "广州市", "440103", "荔湾区", "440104", "越秀区", "440106", "天河区", "440300", "深圳市",
            "440303", "罗湖区", "440304", "福田区", "440305", "南山区");

    /** A venue, in a city of the region database. */
    static class Venue {
        final String id;
        final String name;
        final String cityCode;
        final String address;
        final double lat;
        final double lng;
        /** The seating areas, code to name; none for a venue without seat maps. */
        final Map<String, String> areas = new LinkedHashMap<>();

        Venue(String id, String name, String cityCode, String address, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.cityCode = cityCode;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** A price tier of a session: its face price. */
    static class Price {
        final String id;
        final double face;
        final String desc;

        Price(String id, double face, String desc) {
            this.id = id;
            this.face = face;
            this.desc = desc;
        }
    }

    /** One session (performance date) of an event. */
    static class Session {
        final String id;
        final Event event;
        final LocalDateTime time;
        final List<Price> prices = new ArrayList<>();
        /** The seller's notice to the buyers of this session (the live events' notice). */
        String notice;
        /** A pass (通票) session's first day: the pass runs from it to time; null for one performance. */
        LocalDateTime from;

        Session(String id, Event event, LocalDateTime time) {
            this.id = id;
            this.event = event;
            this.time = time;
        }
    }

    /** An event (activity) that sellers may list tickets for. */
    static class Event {
        final String id;
        final String name;
        /** The category code (the ACTIVITY_GROUP system parameter). */
        final String group;
        final Venue venue;
        final List<Session> sessions = new ArrayList<>();

        Event(String id, String name, String group, Venue venue) {
            this.id = id;
            this.name = name;
            this.group = group;
            this.venue = venue;
        }
    }

    /** A seller's listing: tickets of one price tier of one session. */
    static class Listing {
        final String id;
        final Accounts.Account seller;
        final Session session;
        final Price price;
        double sellPrice;
        /** The tickets still on sale: a buyer's order takes its tickets off. */
        int count;
        /** State codes as the warehouse filters them; Warehouse names them. */
        String state;
        final Map<String, String> details = new LinkedHashMap<>();

        Listing(String id, Accounts.Account seller, Session session, Price price) {
            this.id = id;
            this.seller = seller;
            this.session = session;
            this.price = price;
        }
    }

    /** A buyer's order of a seller's tickets. */
    static class Order {
        final String id;
        final Accounts.Account seller;
        final Listing listing;
        final int count;
        final double amount;
        final LocalDateTime created;
        /** Status code as the order screens read it; the endpoint classes name them. */
        String status;
        final Map<String, String> details = new LinkedHashMap<>();

        Order(String id, Accounts.Account seller, Listing listing, int count, double amount, LocalDateTime created) {
            this.id = id;
            this.seller = seller;
            this.listing = listing;
            this.count = count;
            this.amount = amount;
            this.created = created;
        }
    }

    /**
     * An account's money in separate parts: balance may be spent or withdrawn, frozen is held back
     * (not in balance), pending waits for settlement (not in balance); the wallet's sum is balance
     * plus frozen. The consumer-protection deposit is paid out of balance into deposit.
     */
    static class Wallet {
        double balance;
        double frozen;
        double pending;
        /**
         * The pay password as the app sends it when setting it (the MD5 of the six digits), or null
         * when none is set. Payments sign with it: see signed.
         */
        String payPassword;
        /** One line per movement of money (the app's WalletDataModel fields): see book. */
        final List<Map<String, String>> entries = new ArrayList<>();
        /** The consumer-protection deposit paid, its level (the amount it takes, "0" none). */
        double deposit;
        String level = "0";
        /** A release of the deposit has been applied for. */
        boolean thawing;

        /**
         * Records a movement: typeCd an ACCOUNTING_TYPE code (BackendStub.sysParams), amount signed
         * (+ in, - out), orderId the order it belongs to or null.
         */
        void book(String typeCd, double amount, String orderId) {
            LocalDateTime now = LocalDateTime.now();
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("date", now.toLocalDate().toString());
            entry.put("time", now.toLocalTime().withNano(0).toString());
            entry.put("amount", (amount < 0 ? "-" : "+") + money(Math.abs(amount)));
            entry.put("typeCd", typeCd);
            entry.put("settlePlaceRes", "");
            if (orderId != null) {
                entry.put("orderSn", orderId);
                entry.put("transNo", orderId);
            }
            entries.add(0, entry);
        }

        /**
         * Whether sn signs text with the pay password, as the app signs payments:
         * MD5(text + MD5(password)).
         */
        boolean signed(String text, String sn) {
            return payPassword != null && md5(text + payPassword).equals(sn);
        }

        /** Refused unless sn signs text with the pay password (see signed). */
        void check(String text, String sn) {
            if (payPassword == null) {
                throw BackendStub.refuse("请先设置支付密码");
            } else if (!signed(text, sn)) {
                throw BackendStub.refuse("支付密码错误");
            }
        }

        /** Holds the amount back from the balance as a deposit (FREEZE), of the order if one is named. */
        void freeze(double amount, String orderId) {
            balance = Math.round((balance - amount) * 100) / 100.0;
            frozen = Math.round((frozen + amount) * 100) / 100.0;
            book("2", -amount, orderId);
        }
    }

    /** The amount rounded to cents. */
    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** An amount with two decimals ("100.00"), as the screens that show cents read it. */
    static String fixed(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    /** An amount as the app shows it: two decimals at most, no trailing zeros ("100", "99.5"). */
    static String money(double amount) {
        return java.math.BigDecimal.valueOf(amount).setScale(2, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** Lower-case hex MD5 of the UTF-8 text, as the app's MD5Tool. */
    static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    final Map<String, Venue> venues = new LinkedHashMap<>();
    final Map<String, Event> events = new LinkedHashMap<>();
    final Map<String, Listing> listings = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Wallet> wallets = new LinkedHashMap<>();
    private int serial;

    Market() {
        LocalDateTime day = LocalDateTime.now().withHour(19).withMinute(30).withSecond(0).withNano(0);
        Venue workers = venue("V1", "工人体育馆", "110100", "北京市朝阳区工人体育场北路", 39.930, 116.447);
        Venue theatre = venue("V2", "国家大剧院", "110100", "北京市西城区西长安街2号", 39.903, 116.389);
        Venue stadium = venue("V3", "梅赛德斯-奔驰文化中心", "310100", "上海市浦东新区世博大道1200号", 31.186, 121.492);
        workers.areas.put("V1A1", "内场A区");
        workers.areas.put("V1A2", "看台B区");
        workers.areas.put("V1A3", "看台C区");
        event("A1", "星光巡回演唱会", "1", workers, day.plusDays(20), day.plusDays(21));
        event("A2", "经典话剧《茶馆》", "2", theatre, day.plusDays(10));
        event("A3", "城市篮球联赛总决赛", "3", stadium, day.plusDays(30));
        // today's event starts at the day's last minute, so that it is still ahead whenever it is used today
        event("A4", "城市草莓音乐节", "1", workers, day.withHour(23).withMinute(59), day.plusDays(42).withHour(22).withMinute(0));
        // its second session is a pass (通票) of the festival's three days next month
        events.get("A4").sessions.get(1).from = day.plusDays(40).withHour(14).withMinute(0);
    }

    private Venue venue(String id, String name, String city, String address, double lat, double lng) {
        Venue venue = new Venue(id, name, city, address, lat, lng);
        venues.put(id, venue);
        return venue;
    }

    private void event(String id, String name, String group, Venue venue, LocalDateTime... times) {
        Event event = new Event(id, name, group, venue);
        for (int i = 0; i < times.length; i++) {
            Session session = new Session(id + "E" + (i + 1), event, times[i]);
            double[] faces = {180, 380, 580, 880};
            for (int p = 0; p < faces.length; p++) {
                session.prices.add(new Price(session.id + "P" + (p + 1), faces[p], (int) faces[p] + "元"));
            }
            event.sessions.add(session);
        }
        events.put(id, event);
    }

    /** A new id with the prefix, unique in this stand-in. */
    String id(String prefix) {
        return prefix + (++serial);
    }

    Session session(String id) {
        for (Event event : events.values()) {
            for (Session session : event.sessions) {
                if (session.id.equals(id)) {
                    return session;
                }
            }
        }
        throw BackendStub.refuse("场次不存在");
    }

    /** The listing's tickets the buyers' orders took (a cancelled order's went back on sale). */
    int sold(Listing listing) {
        int sold = 0;
        for (Order order : orders.values()) {
            sold += order.listing == listing && !Orders.cancelled(order) ? order.count : 0;
        }
        return sold;
    }

    /** The listing's tickets in all: those sold and those still on sale. */
    int total(Listing listing) {
        return sold(listing) + listing.count;
    }

    Wallet wallet(Accounts.Account account) {
        return wallets.computeIfAbsent(account.account, key -> new Wallet());
    }
}
