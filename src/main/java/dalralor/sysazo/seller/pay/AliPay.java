/*
 * Wraps the Alipay SDK payment call. pay starts a new thread for PayTask.pay, then posts the raw
 * result string to mHandler, which reads its result status and calls exactly one listener method
 * with a message. The listener sits in a field that each pay call replaces, so the most recent
 * caller receives any result that arrives.
 */
package dalralor.sysazo.seller.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 阿里支付
 */

public class AliPay {

    private Activity context;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private AliPayListener payListener;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs AliPay, so
     * listener callbacks run there; constructing on a thread without a looper throws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // Prefixing "" turns a null status into the string "null", which matches no
                    // code and lands in the generic failure branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (("9000").equals("" + resultStatus)) {
                        if (payListener != null) {
                            payListener.onSuccess("支付成功");
                        }
                    } else if (("8000").equals("" + resultStatus)) {
                        // 判断resultStatus 为"8000"则代表支付结果确认中
                        if (payListener != null) {
                            payListener.onUnconfirmed("支付结果确认中");
                        }
                    } else if (("6001").equals("" + resultStatus)) {
                        if (payListener != null) {
                            payListener.onFailure("支付取消");
                        }
                    } else if (("6002").equals("" + resultStatus)) {
                        if (payListener != null) {
                            payListener.onFailure("支付失败，请检查网络");
                        }
                    } else {
                        // 其他值就是支付失败
                        if (payListener != null) {
                            payListener.onFailure("支付失败");
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                default:
                    break;
            }
        }
    };
    public AliPay(Activity activity){
        context = activity;
    }
    /**
     * 支付
     */
    public void pay(final String sign,AliPayListener listener) {
        // The listener is replaced before the sign check, so an empty sign installs it yet no
        // callback ever fires.
        payListener = null;
        payListener = listener;
        if (TextUtils.isEmpty(sign)){
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(sign, true);

                // The result goes back through mHandler so the listener runs on the handler's
                // thread, not on the payment thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // Each call starts its own thread; two overlapping calls share payListener, so the later
        // listener receives both results.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * 获取SDK版本号
     */
    public void getSDKVersion() {
        // Builds a PayTask on the caller's thread only to read and toast the SDK version.
        PayTask payTask = new PayTask(context);
        String version = payTask.getVersion();
        Toast.makeText(context, version, Toast.LENGTH_SHORT).show();
    }
    public interface AliPayListener{
        void onSuccess(String msg);
        void onUnconfirmed(String msg);
        void onFailure(String msg);
    }

}
