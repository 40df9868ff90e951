package com.sysazo.net.core;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.net.core.listener.XSQWebSocketListener;
import com.sysazo.net.core.parser.GroupChatCmdParser;
import com.sysazo.net.core.parser.LogonCmdParser;
import com.sysazo.net.core.parser.P2PMsgCmdParser;
import com.sysazo.net.core.utils.WebSocketUtils;
import com.sysazo.net.protocol.UserCommandType;
import com.sysazo.net.websocket.NetParserManager;
import com.sysazo.net.websocket.WebSocketClient;

/**
 * The IM (websocket) service: which server to talk to and as which app version. The system
 * property seller.im.url, when set, replaces the address the app binds (the IM stand-in on this
 * machine).
 */
public class XSQNetService {

    public static final String PROPERTY_IM_URL = "seller.im.url";

    private static final XSQNetService INSTANCE = new XSQNetService();

    private static final WebSocketClient socket = new WebSocketClient();

    private Context context;
    private int versionCd;
    private String serverUrl;

    private XSQNetService() {
        NetParserManager.getInstance().addNetParser(UserCommandType.CmdTypeEnum.LOGON_VALUE, new LogonCmdParser());
        NetParserManager.getInstance().addNetParser(UserCommandType.CmdTypeEnum.P2PMSG_VALUE, new P2PMsgCmdParser());
        NetParserManager.getInstance().addNetParser(UserCommandType.CmdTypeEnum.GROUP_VALUE, new GroupChatCmdParser());
    }

    public static XSQNetService getInstance() {
        return INSTANCE;
    }

    public static WebSocketClient getSocket() {
        return socket;
    }

    /**
     * Binds the IM server address for the chosen environment.
     */
    public void init(Context context, int versionCd, String serverUrl) {
        this.context = context.getApplicationContext();
        this.versionCd = versionCd;
        String local = System.getProperty(PROPERTY_IM_URL);
        this.serverUrl = TextUtils.isEmpty(local) ? serverUrl : local;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public Context getContext() {
        return context;
    }

    public int getVersionCd() {
        return versionCd;
    }

    /**
     * Opens the connection; the logon with this token is sent once it is open.
     */
    public boolean connectServer(String token) {
        WebSocketUtils.saveToken(token);
        return socket.connect(serverUrl, new XSQWebSocketListener());
    }
}
