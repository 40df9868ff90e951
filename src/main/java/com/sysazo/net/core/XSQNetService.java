package com.sysazo.net.core;

import android.content.Context;
import android.text.TextUtils;

/**
 * The IM (websocket) service: which server to talk to and as which app version. The system
 * property seller.im.url, when set, replaces the address the app binds (the IM stand-in on this
 * machine).
 */
public class XSQNetService {

    public static final String PROPERTY_IM_URL = "seller.im.url";

    private static final XSQNetService INSTANCE = new XSQNetService();

    private Context context;
    private int versionCd;
    private String serverUrl;

    public static XSQNetService getInstance() {
        return INSTANCE;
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
}
