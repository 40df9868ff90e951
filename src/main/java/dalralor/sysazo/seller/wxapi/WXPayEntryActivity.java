/*
 * Hands each incoming intent to the WeChat SDK, which calls back onResp with the payment result; a
 * single static listener slot carries that result to the caller.
 */
package dalralor.sysazo.seller.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers a payment by starting this activity; the answer goes to the listener of the
 * payment that PlatformUtils.wechatPay started, and the activity closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public interface WXPayListener {
        void onSuccess(BaseResp resp);

        void onFailure(String errStr);
    }

    private static WXPayListener sListener;

    public static void setListener(WXPayListener listener) {
        sListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The activity closes at once on intents the SDK does not handle.
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WXPayListener listener = sListener;
        // The listener is taken and cleared before the call, so a result is delivered at most once
        // and the listener is not held afterwards; a later setListener replaces any listener still
        // pending.
        sListener = null;
        if (listener != null) {
            listener.onSuccess(resp);
        }
        finish();
    }
}
