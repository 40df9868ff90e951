package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.wxapi.WXPayEntryActivity;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Payments through other apps.
 */
public class PlatformUtils {

    /**
     * Pays order transNo (sum in fen, for body) in WeChat with the prepaid order the server made
     * (wxPrePayInfo, a JSON object of appid, partnerid, prepayid, package, noncestr, timestamp and
     * sign). WeChat's answer goes to listener.
     */
    public static void wechatPay(Activity ctx, String transNo, String sum, String body, String wxPrePayInfo,
                                 WXPayEntryActivity.WXPayListener listener) {
        PayReq req = new PayReq();
        try {
            JsonObject info = JsonParser.parseString(wxPrePayInfo).getAsJsonObject();
            req.appId = info.get("appid").getAsString();
            req.partnerId = info.get("partnerid").getAsString();
            req.prepayId = info.get("prepayid").getAsString();
            req.packageValue = info.get("package").getAsString();
            req.nonceStr = info.get("noncestr").getAsString();
            req.timeStamp = info.get("timestamp").getAsString();
            req.sign = info.get("sign").getAsString();
        } catch (Exception e) {
            listener.onFailure("数据异常，支付失败");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, req.appId);
        WXPayEntryActivity.setListener(listener);
        if (!api.sendReq(req)) {
            WXPayEntryActivity.setListener(null);
            listener.onFailure("微信支付启动失败");
        }
    }
}
