// Stand-in for the app's IM server, which is not part of this project.
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.sysazo.net.protocol.GroupUserCommand;
import com.sysazo.net.protocol.LogonUserCommand;
import com.sysazo.net.protocol.P2PMsgUserCommand;
import com.sysazo.net.protocol.UserCommandType;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

import static com.sysazo.net.protocol.GroupUserCommand.GroupUserCommandEnum.*;
import static com.sysazo.net.protocol.P2PMsgUserCommand.P2PMsgUserCommandEnum.*;

/**
 * Stand-in for the app's IM server: a websocket server on a loopback port speaking the protocol of
 * src/main/proto (each frame: command type and command value, 4-byte big-endian each, then the
 * protobuf body). It logs sellers on with the backend's session tokens and gives each new device a
 * uuid; pushes each seller's orders of the backend's market as tasks (NotifySystemMsg, body
 * {"type":1,"data":order}), one at a time, until the app acknowledges them saved; sends notices;
 * and keeps the live events' groups: members, on-site location sharing (one sharer a group: a
 * newer one takes over and the older one is told), the notice and the group messages. Tasks go
 * out one at a time, and to a new device only once it has rebuilt its order cache. The messages
 * the app turns into broadcasts go out one at a time too (see {@link #handled()}). What it does is
 * printed to the backend's sink as "stub: IM ..." lines.
 */
public class ImStub {

    private static final int LOGON = UserCommandType.CmdTypeEnum.LOGON_VALUE;
    private static final int P2P = UserCommandType.CmdTypeEnum.P2PMSG_VALUE;
    private static final int GROUP = UserCommandType.CmdTypeEnum.GROUP_VALUE;

    /** One websocket connection, and the account once logged on. */
    private class Connection extends WebSocketListener {
        WebSocket socket;
        Accounts.Account user;
        /** The orders pushed on this connection and not acknowledged yet. */
        final Set<String> sent = new HashSet<>();
        /**
         * Whether the app is ready for orders: a known device at once; a new one once it has built
         * its order cache anew (fetched its orders, or said so).
         */
        boolean ready;
        /** The task sent and not answered yet: the next one waits for its answer. */
        int waiting;
        /** The group message types this connection blocks (0: all). */
        final Set<Integer> blocked = new HashSet<>();

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            ByteBuffer frame = bytes.asByteBuffer();
            int type = frame.getInt();
            int value = frame.getInt();
            byte[] body = new byte[frame.remaining()];
            frame.get(body);
            synchronized (backend) {
                try {
                    command(this, type, value, body);
                } catch (InvalidProtocolBufferException | RuntimeException e) {
                    backend.print("IM unreadable command " + type + "/" + value + ": " + e);
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, reason);
            closed();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            closed();
        }

        private void closed() {
            synchronized (backend) {
                connections.remove(this);
                for (Set<Connection> members : members.values()) {
                    members.remove(this);
                }
            }
        }

        /** Sends a message; the app broadcasts each P2P and group message to its receiver. */
        void send(int type, int value, MessageLite body) {
            send(type, value, body, type != LOGON);
        }

        void send(int type, int value, MessageLite body, boolean broadcast) {
            byte[] bytes = body.toByteArray();
            ByteString frame = ByteString.of(ByteBuffer.allocate(8 + bytes.length).putInt(type).putInt(value).put(bytes).array());
            if (broadcast) {
                synchronized (backend) {
                    queued.add(() -> socket.send(frame));
                    next();
                }
            } else {
                socket.send(frame);
            }
        }

        String name() {
            return user == null ? "an unknown device" : user.account;
        }
    }

    private final BackendStub backend;
    private final MockWebServer server = new MockWebServer();
    private final ScheduledExecutorService pusher = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "im-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Connection> connections = new ArrayList<>();
    /** The device uuids given out, by account. */
    private final Map<String, Set<String>> devices = new HashMap<>();
    /** The orders the sellers' apps have saved. */
    private final Set<String> acknowledged = new HashSet<>();
    /** The task messages sent, by msgID: the order each carries (null for other tasks). */
    private final Map<Integer, String> tasks = new HashMap<>();
    /** Who shares the location on site, by group; and where, by account. */
    private final Map<Integer, String> sharers = new HashMap<>();
    private final Map<String, String> locations = new LinkedHashMap<>();
    /** The connections that joined each group. */
    private final Map<Integer, Set<Connection>> members = new HashMap<>();
    /** The messages the app will broadcast, waiting for the one out before to be handled. */
    private final Deque<BooleanSupplier> queued = new ArrayDeque<>();
    /** Whether such a message is out and not handled yet. */
    private boolean out;

    private ImStub(BackendStub backend) {
        this.backend = backend;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Connection());
            }
        });
    }

    /** Starts the IM server of this backend, on a loopback port. */
    public static ImStub start(BackendStub backend) {
        ImStub im = new ImStub(backend);
        try {
            im.server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (backend) {
            backend.messaging.im = im;
        }
        im.pusher.scheduleWithFixedDelay(im::pushOrders, 100, 100, TimeUnit.MILLISECONDS);
        return im;
    }

    /** The address the app's seller.im.url takes. */
    public String url() {
        return server.url("/services/im").toString();
    }

    public void stop() {
        pusher.shutdownNow();
        synchronized (backend) {
            for (Connection c : connections) {
                c.socket.close(1001, "server stopped");
            }
            backend.messaging.im = null;
        }
        try {
            server.shutdown();
        } catch (IOException e) {
            // already down
        }
    }

    /**
     * The app has handled the last message it broadcasts (its receiver has finished the broadcast):
     * the next one may go out. A device's system hands a receiver one ordered broadcast at a time;
     * Robolectric gives the receiver the next one's result at once, from the thread that sends it,
     * so that one sent before the main looper has finished the one before would break it. Whoever
     * runs the app tells this after idling its main looper (ImTestCase.pace).
     */
    public void handled() {
        synchronized (backend) {
            out = false;
            next();
        }
    }

    private void next() {
        while (!out && !queued.isEmpty()) {
            out = queued.poll().getAsBoolean();
        }
    }

    /** The platform's notice on the seller's home page (NoticeSystemMsg, type 8). */
    public void notice(String account, String category, String text) {
        JsonObject data = new JsonObject();
        data.addProperty("category_type", category);
        data.addProperty("category_msg", text);
        JsonObject body = new JsonObject();
        body.add("data", data);
        P2PMsgUserCommand.NoticeSystemMsgUserCmd cmd = P2PMsgUserCommand.NoticeSystemMsgUserCmd.newBuilder()
                .addBodys(body.toString()).build();
        toAccount(account, P2P, NOTICESYSTEMMSG_VALUE, cmd, "notice");
    }

    /** A message for the seller at once (NoticeImmediateP2PMsg, type 10). */
    public void instant(String account, String text) {
        toAccount(account, P2P, NOTICEIMMEDIATEP2PMSG_VALUE,
                P2PMsgUserCommand.NoticeImmediateP2PMsgUserCmd.newBuilder().setBody(text).build(), "instant message");
    }

    /** A task of the type for the seller's app (NotifySystemMsg); type 1 carries an order. */
    public void task(String account, int type, String data) {
        synchronized (backend) {
            for (Connection c : logged(account)) {
                sendTask(c, type, data, null);
            }
        }
    }

    /** The server ends the seller's connections, as when it restarts. */
    public void drop(String account) {
        synchronized (backend) {
            for (Connection c : logged(account)) {
                c.socket.close(1001, "server restart");
            }
            backend.print("IM dropped " + account);
        }
    }

    /** Another seller starts sharing the location at the session on site, taking the group over. */
    public void share(String account, String sessionId) {
        synchronized (backend) {
            startPlay(backend.messaging.group(backend.market.session(sessionId)), account);
        }
    }

    /** Where the account last told the groups it is, "lon,lat", or null. */
    public String location(String account) {
        synchronized (backend) {
            return locations.get(account);
        }
    }

    private void toAccount(String account, int type, int value, MessageLite cmd, String what) {
        synchronized (backend) {
            List<Connection> to = logged(account);
            for (Connection c : to) {
                c.send(type, value, cmd);
            }
            backend.print("IM " + what + " to " + account + (to.isEmpty() ? ": not connected" : ""));
        }
    }

    private List<Connection> logged(String account) {
        List<Connection> logged = new ArrayList<>();
        for (Connection c : connections) {
            if (c.user != null && c.user.account.equals(account)) {
                logged.add(c);
            }
        }
        return logged;
    }

    private void sendTask(Connection c, int type, String data, String orderId) {
        int msgId = tasks.size() + 1;
        tasks.put(msgId, orderId);
        c.waiting = msgId;
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("data", data);
        c.send(P2P, NOTIFYSYSTEMMSG_VALUE, P2PMsgUserCommand.NotifySystemMsgUserCmd.newBuilder()
                .setMsgID(msgId).setMsgTime(System.currentTimeMillis()).setBody(body.toString()).build());
    }

    /** Pushes each ready seller's app the next order it has not saved yet, once a connection. */
    private void pushOrders() {
        synchronized (backend) {
            for (Connection c : connections) {
                for (Market.Order order : backend.market.orders.values()) {
                    if (c.ready && c.waiting == 0 && order.seller == c.user && !acknowledged.contains(order.id) && c.sent.add(order.id)) {
                        sendTask(c, 1, Messaging.orderInfo(order).toString(), order.id);
                        backend.print("IM order " + order.id + " pushed to " + c.user.account);
                    }
                }
            }
        }
    }

    /** The seller's app has fetched its orders over HTTP: its cache is built, orders may follow. */
    void fetched(Accounts.Account user) {
        for (Connection c : connections) {
            c.ready |= c.user == user;
        }
    }

    private void command(Connection c, int type, int value, byte[] body) throws InvalidProtocolBufferException {
        if (type == LOGON && value == LogonUserCommand.LogonUserCommandEnum.REQUESTLOGON_VALUE) {
            logon(c, LogonUserCommand.RequestLogonUserCmd.parseFrom(body));
        } else if (type == LOGON && value == LogonUserCommand.LogonUserCommandEnum.REQUESTLOGOUT_VALUE) {
            backend.print("IM " + c.name() + " logged out");
            c.socket.close(1000, "logout");
        } else if (c.user == null) {
            backend.print("IM command " + type + "/" + value + " before logon dropped");
        } else if (type == P2P && value == ACKNOTIFYSYSTEMMSG_VALUE) {
            P2PMsgUserCommand.AckNotifySystemMsgUserCmd ack = P2PMsgUserCommand.AckNotifySystemMsgUserCmd.parseFrom(body);
            String order = tasks.get(ack.getMsgID());
            if (order != null && ack.getErrCode() == 1) {
                acknowledged.add(order);
            }
            c.waiting = ack.getMsgID() == c.waiting ? 0 : c.waiting;
            backend.print("IM " + c.user.account + " answered task " + ack.getMsgID() + (order != null ? " (order " + order + ")" : "")
                    + ": " + ack.getErrCode() + " " + ack.getErrMsg());
        } else if (type == P2P && value == ACTNOTIFYTYPE_VALUE) {
            // The app has filled its cache: what it has not saved is pushed again.
            if (P2PMsgUserCommand.ActNotifyTypeUserCmd.parseFrom(body).getType() == 1) {
                c.ready = true;
                c.sent.clear();
                backend.print("IM " + c.user.account + " is ready for orders");
            }
        } else if (type == GROUP) {
            group(c, value, body);
        }
    }

    private void logon(Connection c, LogonUserCommand.RequestLogonUserCmd request) {
        Accounts.Account user = backend.accounts.user(request.getToken());
        if (user == null) {
            c.send(LOGON, LogonUserCommand.LogonUserCommandEnum.LOGONFAIL_VALUE,
                    LogonUserCommand.LogonFailUserCmd.newBuilder().setErrMsg("登录已失效，请重新登录").build());
            backend.print("IM logon refused: no session");
            c.socket.close(1000, "logon failed");
            return;
        }
        Set<String> known = devices.computeIfAbsent(user.account, key -> new HashSet<>());
        boolean newDevice = !known.contains(request.getUuid());
        String uuid = newDevice ? UUID.randomUUID().toString() : request.getUuid();
        known.add(uuid);
        c.user = user;
        c.ready = !newDevice;
        connections.add(c);
        // A new device's logon is broadcast (new_device) too.
        c.send(LOGON, LogonUserCommand.LogonUserCommandEnum.LOGONSUCCESS_VALUE, LogonUserCommand.LogonSuccessUserCmd.newBuilder()
                .setUuid(uuid).setLogonTime(System.currentTimeMillis()).setNewUser(newDevice ? 1 : 0).build(), newDevice);
        backend.print("IM " + user.account + " logged on" + (newDevice ? " from a new device" : ""));
    }

    private void group(Connection c, int value, byte[] body) throws InvalidProtocolBufferException {
        String me = c.user.account;
        switch (value) {
            case REQUESTJOIN_VALUE:
                members.computeIfAbsent(GroupUserCommand.RequestJoinGroupUserCmd.parseFrom(body).getGroupID(), k -> new HashSet<>()).add(c);
                break;
            case REQUESTLEAVE_VALUE:
                members.getOrDefault(GroupUserCommand.RequestLeaveGroupUserCmd.parseFrom(body).getGroupID(), new HashSet<>()).remove(c);
                break;
            case REQUESTSTARTPLAY_VALUE: {
                int group = GroupUserCommand.RequestStartPlayGroupUserCmd.parseFrom(body).getGroupID();
                String refused = backend.messaging.today().contains(backend.messaging.session(group)) ? null : "该演出今天没有场次";
                if (refused == null) {
                    startPlay(group, me);
                }
                c.send(GROUP, RETURNSTARTPLAY_VALUE, GroupUserCommand.ReturnStartPlayGroupUserCmd.newBuilder()
                        .setGroupID(group).setCode(refused == null ? 200 : 2).setErrMsg(refused == null ? "" : refused).build());
                break;
            }
            case REQUESTSTOPPLAY_VALUE: {
                int group = GroupUserCommand.RequestStopPlayGroupUserCmd.parseFrom(body).getGroupID();
                boolean sharing = me.equals(sharers.get(group));
                if (sharing) {
                    sharers.remove(group);
                    backend.print("IM " + me + " stopped sharing the location at group " + group);
                }
                c.send(GROUP, RETURNSTOPPLAY_VALUE, GroupUserCommand.ReturnStopPlayGroupUserCmd.newBuilder()
                        .setGroupID(group).setCode(sharing ? 200 : 2).setErrMsg(sharing ? "" : "未开启现场派票定位").build());
                break;
            }
            case REQUESTUPDATENOTICE_VALUE: {
                GroupUserCommand.RequestUpdateNoticeGroupUserCmd request = GroupUserCommand.RequestUpdateNoticeGroupUserCmd.parseFrom(body);
                Market.Session session = backend.messaging.session(request.getGroupID());
                int code = session == null ? 404 : Messaging.mayNotice(c.user) ? 200 : 1;
                if (code == 200) {
                    session.notice = request.getNotice();
                    noticeChanged(request.getGroupID(), session.notice, c);
                }
                c.send(GROUP, RETURNUPDATENOTICE_VALUE, GroupUserCommand.ReturnUpdateNoticeGroupUserCmd.newBuilder()
                        .setGroupID(request.getGroupID()).setCode(code).setErrMsg(code == 404 ? "演出不存在" : "").build());
                break;
            }
            case REQUESTMSG_VALUE: {
                GroupUserCommand.RequestMsgGroupUserCmd msg = GroupUserCommand.RequestMsgGroupUserCmd.parseFrom(body);
                JsonObject location = msg.getMsgType() == 1 ? JsonParser.parseString(msg.getMsgValue()).getAsJsonObject() : null;
                if (location != null && location.get("type").getAsInt() == 3 && me.equals(sharers.get(msg.getGroupID()))) {
                    String at = location.get("lon").getAsString() + "," + location.get("lat").getAsString();
                    locations.put(me, at);
                    backend.print("IM " + me + " is at " + at + " for group " + msg.getGroupID());
                }
                for (Connection other : members.getOrDefault(msg.getGroupID(), new HashSet<>())) {
                    if (other != c && !other.blocked.contains(0) && !other.blocked.contains(msg.getMsgType())) {
                        other.send(GROUP, NOTIFYMESSAGE_VALUE, GroupUserCommand.NotifyMessageGroupUserCmd.newBuilder()
                                .setBody(msg.getMsgValue()).build());
                    }
                }
                break;
            }
            case REQUESTENABLEMSGTYPE_VALUE:
                c.blocked.removeAll(GroupUserCommand.RequestEnableMsgTypeGroupUserCmd.parseFrom(body).getMsgTypesList());
                break;
            case REQUESTDISABLEMSGTYPE_VALUE:
                c.blocked.addAll(GroupUserCommand.RequestDisableMsgTypeGroupUserCmd.parseFrom(body).getMsgTypesList());
                break;
            default:
                backend.print("IM group command " + value + " unknown");
        }
    }

    /** The account shares the location at the group now; whoever did before is told it is taken over. */
    private void startPlay(int group, String account) {
        String before = sharers.put(group, account);
        backend.print("IM " + account + " shares the location at group " + group);
        if (before != null && !before.equals(account)) {
            GroupUserCommand.NotifyPalyStateGroupUserCmd state = GroupUserCommand.NotifyPalyStateGroupUserCmd.newBuilder()
                    .setGroupID(group).addAllStates(Arrays.asList(1, 1)).build();
            for (Connection c : logged(before)) {
                c.send(GROUP, NOTIFYPLAYSTATE_VALUE, state);
            }
            backend.print("IM " + before + " no longer shares at group " + group + ": taken over by " + account);
        }
    }

    /** Tells the group's members (but the one who changed it) the new notice. */
    void noticeChanged(int group, String notice, Connection from) {
        GroupUserCommand.NotifyNoticeGroupUserCmd cmd = GroupUserCommand.NotifyNoticeGroupUserCmd.newBuilder()
                .setGroupID(group).setNotice(notice == null ? "" : notice).build();
        for (Connection c : members.getOrDefault(group, new HashSet<>())) {
            if (c != from) {
                c.send(GROUP, NOTIFYNOTICE_VALUE, cmd);
            }
        }
        backend.print("IM notice of group " + group + ": " + notice);
    }
}
