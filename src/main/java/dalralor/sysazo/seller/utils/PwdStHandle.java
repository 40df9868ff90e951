package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.activity.wallet.SetPasswordVerifyActivity;
import dalralor.sysazo.seller.model.entity.WalletInfoResponse;
import dalralor.sysazo.seller.model.enums.EnumPayPwdState;
import dalralor.sysazo.seller.okhttpnetwork.core.RequestUtil;
import dalralor.sysazo.seller.widget.dialog.PassWordDialog;
import dalralor.sysazo.seller.widget.layout.PayPswLayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Follows the wallet's pay password state. The listener hears a result code: 1 the app's
 * six-digit password is set, 21 a password set on the web site, 4 none is set yet, -1 the state
 * could not be read (getPwdStMsg says why); after showInputAppPwdDialig 11, and after
 * showInputPcPwdDialig 22, bring the password typed.
 */
public class PwdStHandle {

    public interface OnResultListener {
        void onResult(PwdStHandle pwdStHandle, int resultCd, String pwd);
    }

    public interface GetPwdCallBack {
        /**
         * pwdtp is the password's type: 2 the app's password, 1 the web site's.
         */
        void handleMessage(int pwdtp, String pwd);
    }

    private Activity activity;
    private OnResultListener listener;
    private String pwdStMsg;

    public PwdStHandle(Activity activity, OnResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Reads the state from the server (interface 307) and reports it.
     */
    public void handleMessage(boolean showLoading) {
        RequestUtil.getInstance().walletInfo(activity, "3", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 200) {
                    WalletInfoResponse response = (WalletInfoResponse) msg.obj;
                    PwdStHandle.this.handleMessage(response.getPayPwdState(), response.getRspDesc());
                } else {
                    PwdStHandle.this.handleMessage("-100", String.valueOf(msg.obj));
                }
                return true;
            }
        }, showLoading);
    }

    /**
     * Reports payPwdState, an EnumPayPwdState code; msg is the text of a state nobody knows.
     */
    public void handleMessage(String payPwdState, String msg) {
        pwdStMsg = msg;
        int resultCd = -1;
        if (EnumPayPwdState.SIMPLE_PASSWORD.getTypeCode().equals(payPwdState)) {
            resultCd = 1;
        } else if (EnumPayPwdState.COMPLEX_PASSWORD.getTypeCode().equals(payPwdState)) {
            resultCd = 21;
        } else if (EnumPayPwdState.NEW_USER.getTypeCode().equals(payPwdState)) {
            resultCd = 4;
        }
        listener.onResult(this, resultCd, null);
    }

    public String getPwdStMsg() {
        return pwdStMsg;
    }

    public void showInputAppPwdDialig() {
        showInputPwdDialig(PassWordDialog.MODE_APP, 11);
    }

    public void showInputPcPwdDialig() {
        showInputPwdDialig(PassWordDialog.MODE_PC, 22);
    }

    private void showInputPwdDialig(int mode, final int resultCd) {
        PassWordDialog.Builder builder = new PassWordDialog.Builder(activity);
        builder.setTitle("请输入支付密码");
        builder.setMode(mode);
        builder.setPayCallback(new PayPswLayout.PayCallback() {
            @Override
            public void result(String pwd) {
                listener.onResult(PwdStHandle.this, resultCd, pwd);
            }

            @Override
            public void onCancel() {
            }
        });
        builder.create().show();
    }

    /**
     * Asks for the pay password and hands it to callBack. Without a pay password the user is sent
     * to set one first.
     */
    public static void getPwd(final Activity activity, final GetPwdCallBack callBack) {
        new PwdStHandle(activity, new OnResultListener() {
            @Override
            public void onResult(PwdStHandle pwdStHandle, int resultCd, String pwd) {
                switch (resultCd) {
                    case 1:
                        pwdStHandle.showInputAppPwdDialig();
                        break;
                    case 21:
                        pwdStHandle.showInputPcPwdDialig();
                        break;
                    case 11:
                        callBack.handleMessage(2, pwd);
                        break;
                    case 22:
                        callBack.handleMessage(1, pwd);
                        break;
                    case 4:
                        ToastUtils.toast("请先设置支付密码");
                        activity.startActivity(new Intent(activity, SetPasswordVerifyActivity.class));
                        break;
                    default:
                        ToastUtils.toast(pwdStHandle.getPwdStMsg());
                        break;
                }
            }
        }).handleMessage(true);
    }
}
