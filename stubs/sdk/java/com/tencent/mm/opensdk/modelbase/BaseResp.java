// Stand-in for the WeChat open SDK, which no registry serves.
package com.tencent.mm.opensdk.modelbase;

/**
 * WeChat's answer to a request: errCode 0 done, -2 cancelled by the user, anything else failed
 * with errStr.
 */
public class BaseResp {
    public int errCode;
    public String errStr;
}
