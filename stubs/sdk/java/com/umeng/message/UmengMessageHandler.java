// Stand-in for the Umeng push SDK, which no registry serves.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Receives the messages that arrive through push; an app overrides what it handles.
 */
public class UmengMessageHandler {

    /**
     * A custom (app-defined) message; its payload is msg.custom.
     */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
