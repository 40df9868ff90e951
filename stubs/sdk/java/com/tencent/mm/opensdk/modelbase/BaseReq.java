// Stand-in for the WeChat open SDK, which no registry serves.
package com.tencent.mm.opensdk.modelbase;

/**
 * A request the app sends to WeChat.
 */
public abstract class BaseReq {
}
