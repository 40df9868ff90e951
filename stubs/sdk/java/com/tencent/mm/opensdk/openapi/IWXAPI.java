// Stand-in for the WeChat open SDK, which no registry serves.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import android.content.Intent;

public interface IWXAPI {
    /**
     * Hands the request to WeChat, which answers through the app's wxapi entry activity.
     */
    boolean sendReq(BaseReq req);

    /**
     * Reads WeChat's answer from the intent that started the entry activity.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
