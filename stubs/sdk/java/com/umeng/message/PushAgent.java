// Stand-in for the Umeng push SDK, which no registry serves.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

/**
 * The device's push registration: whether push is switched on (kept across launches) and the
 * handler that messages are given to. No push server is reached: the host delivers a message
 * (deliver) as the push service would.
 */
public class PushAgent {

    private static PushAgent instance;

    private final SharedPreferences preferences;

    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void enable() {
        preferences.edit().putBoolean("enabled", true).apply();
    }

    public boolean isEnabled() {
        return preferences.getBoolean("enabled", false);
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * A custom message arriving through push: given to the handler while push is switched on;
     * returns whether it was.
     */
    public boolean deliver(Context context, String custom) {
        if (!isEnabled() || messageHandler == null) {
            return false;
        }
        UMessage msg = new UMessage();
        msg.custom = custom;
        messageHandler.dealWithCustomMessage(context, msg);
        return true;
    }
}
