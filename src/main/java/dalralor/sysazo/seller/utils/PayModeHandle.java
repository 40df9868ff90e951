/*
 * Translates a pay-mode string into one of three listener callbacks, passing along the
 * recharge-style code the payment request should carry. EnumPayMode.mapEnum resolves the string.
 * The plain modes and their "2" variants reach the same callbacks but take codes from
 * EnumRechargeStyle or EnumRechargeStyle2, so the code argument is what tells the two families
 * apart.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.model.enums.EnumPayMode;
import dalralor.sysazo.seller.model.enums.EnumRechargeStyle;
import dalralor.sysazo.seller.model.enums.EnumRechargeStyle2;

public class PayModeHandle {

    public interface OnResultListener {
        void onAliPayApp(String code);

        void onWechatApp(String code);

        void onWallet(String code);
    }

    private OnResultListener mOnResultListener;

    public PayModeHandle(OnResultListener onResultListener) {
        // The listener is required because handleMessage calls it without any check.
        if (onResultListener == null) {
            throw new RuntimeException("Parameter is not valid:context null or onResultListener null");
        }
        mOnResultListener = onResultListener;
    }

    public void handleMessage(String payMode) {
        EnumPayMode mode = EnumPayMode.mapEnum(payMode);

        // A mode outside these six cases produces no callback at all.
        switch (mode) {
            case WECHAT_APP:
                mOnResultListener.onWechatApp(EnumRechargeStyle.WECHAT.getCode());
                break;
            case ALIY_APP:
                mOnResultListener.onAliPayApp(EnumRechargeStyle.ALIY.getCode());
                break;
            case WALLET:
                mOnResultListener.onWallet(EnumRechargeStyle.WALLET.getCode());
                break;
            case WECHAT_APP2:
                mOnResultListener.onWechatApp(EnumRechargeStyle2.WECHAT2.getCode());
                break;
            case ALIY_APP2:
                mOnResultListener.onAliPayApp(EnumRechargeStyle2.ALIY2.getCode());
                break;
            case WALLET2:
                mOnResultListener.onWallet(EnumRechargeStyle2.WALLET2.getCode());
                break;
        }
    }
}
