/*
 * Drives the seller app's payment flows: wallet top-ups, protection-fee payments, protection-level
 * orders and seller order payments, each ending in a message to the OnPayListener given to the
 * constructor. Wallet-balance paths first get a password type and password through PwdStHandle,
 * then sign or attach them and post to the server through Request behind a loading dialog.
 * Third-party paths ask the server to create an order. They check the returned sn against an MD5
 * of order id, amount and a fixed string, then hand the sign or prepay info to Alipay or WeChat.
 * Seller order payments send an AES-encrypted JSON payload and branch on the returned code and
 * payType.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.RechargeModel;
import dalralor.sysazo.seller.model.distribution.PayModel;
import dalralor.sysazo.seller.model.distribution.PayOrderModel;
import dalralor.sysazo.seller.model.entity.distribution.PayResponse;
import dalralor.sysazo.seller.model.enums.EnumRechargeStyle;
import dalralor.sysazo.seller.model.enums.EnumRechargeType;
import dalralor.sysazo.seller.model.wallet.PayReqBaseData;
import dalralor.sysazo.seller.model.wallet.ProtectionLevelReqModel;
import dalralor.sysazo.seller.model.wallet.RechargeReqModel;
import dalralor.sysazo.seller.model.wallet.WalletPayReqModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.pay.AliPay;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.wxapi.WXPayEntryActivity;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.sysazo.tools.secret.AESCrypt;

import retrofit2.Call;

public class Pay {

    public interface OnPayListener {
        void onSuccess(String msg);
        void onFailure(String msg);
    }

    /**
     * Activity that hosts every LoadingDialog, password prompt, AliPay instance and WeChat call
     * made by this class.
     */
    private Activity mCtx;
    private OnPayListener mOnPayListener;

    public Pay(Activity ctx, OnPayListener onPayListener) {
        mCtx = ctx;
        mOnPayListener = onPayListener;
        // Rejecting a null listener here lets every callback below call mOnPayListener without a
        // null check.
        if (mOnPayListener == null) {
            throw new RuntimeException("OnPayListener == null");
        }
    }

    /**
     * 充值
     * @param reqModel
     */
    public void walletRecharg(final PayReqBaseData reqModel) {
        // Top-ups always create a TYPE_0 recharge order, whatever style the caller chose, and
        // createRechargOrder later passes type 0 to payOrder, so even a wallet-style result goes
        // through the sn check.
        RechargeReqModel rechargeReqModel = new RechargeReqModel(
                reqModel.getRechargeAmt(),
                reqModel.getRechargeStyle(),
                EnumRechargeType.TYPE_0.getCode());
        createRechargOrder(rechargeReqModel);
    }

    protected void walletPay(final WalletPayReqModel reqModel) {
        // The password arrives asynchronously, so the signed request is built only inside this
        // callback, once PwdStHandle has supplied the type and password.
        PwdStHandle.getPwd(mCtx, new PwdStHandle.GetPwdCallBack() {
            @Override
            public void handleMessage(int pwdtp, String pwd) {
                walletPay(reqModel, pwdtp, pwd);
            }
        });
    }

    protected void walletPay(final WalletPayReqModel reqModel, final int pwdtp, String pwd) {
        reqModel.setPwdType(pwdtp+"");
        // The signature is MD5 of sum, busiTp and MD5(password) joined as strings. For example,
        // sum "10" and busiTp "1" give md5("101" + md5(pwd)), so the raw password is not sent on
        // this path.
        String sn = reqModel.getSum() + reqModel.getBusiTp() + MD5Tool.md5(pwd);
        sn = MD5Tool.md5(sn);
        reqModel.setSn(sn);
        walletPayHttp(reqModel);
    }

    protected void walletPayHttp(final WalletPayReqModel reqModel) {
        // Only these four fields are posted; the password reaches the server solely inside sn.
        ParamMap paramMap = new ParamMap();
        paramMap.put("busiTp",reqModel.getBusiTp());
        paramMap.put("pwdType",reqModel.getPwdType());
        paramMap.put("sum",reqModel.getSum());
        paramMap.put("sn",reqModel.getSn());

        Call<BaseModel> call = Request.getInstance().getApi().walletPay(paramMap);
        //请求网络
        Request.getInstance().request(142, call, new LoadingCallback() {
            @Override
            public void onSuccess(Object response) {
                mOnPayListener.onSuccess("支付成功");
            }

            @Override
            public void onFailure(FlowException t) {
                String msg = "支付失败";
                // Prefers the server or network message and falls back to the generic failure text
                // when the exception carries none.
                msg = t.getMessage()==null ? msg:t.getMessage();
                mOnPayListener.onFailure(msg);
            }
        }.addLoader(new LoadingDialog(mCtx)));

    }

    /**
     * 保护费
     * @param reqModel
     */
    public void protectionRecharg(final PayReqBaseData reqModel) {

        String style = reqModel.getRechargeStyle();
        EnumRechargeStyle rechargeStyle = EnumRechargeStyle.mapEnum(style);
        // Wallet-style protection fees are paid straight from the balance through the
        // password-signed walletPay. Any other style first creates a TYPE_1 recharge order, whose
        // result payOrder verifies and routes to a third-party SDK.
        switch (rechargeStyle) {
            case WALLET:
                WalletPayReqModel model = new WalletPayReqModel("1",reqModel.getRechargeAmt());
                walletPay(model);
                break;
            default:
                RechargeReqModel rechargeReqModel = new RechargeReqModel(
                        reqModel.getRechargeAmt(),
                        reqModel.getRechargeStyle(),
                        EnumRechargeType.TYPE_1.getCode());
                createRechargOrder(rechargeReqModel);
                break;
        }
    }

    /**
     * 开启保护
     */
    public void protectionOpen(ProtectionLevelReqModel reqModel) {
        // Opening protection sends exactly the same request as changing the protection level.
        protectionLevel(reqModel);
    }

    /**
     * 保护等级
     */
    public void protectionLevel(final ProtectionLevelReqModel reqModel) {
        String style = reqModel.getRechargeStyle();
        EnumRechargeStyle rechargeStyle = EnumRechargeStyle.mapEnum(style);
        // Only the wallet style needs a password; other styles go straight to the unsigned
        // overload, so no pwdType or sn is set here.
        switch (rechargeStyle) {
            case WALLET:
                PwdStHandle.getPwd(mCtx, new PwdStHandle.GetPwdCallBack() {
                    @Override
                    public void handleMessage(int pwdtp, String pwd) {
                        createProtectionOrder(reqModel, pwdtp, pwd);
                    }
                });
                break;
            default:
                createProtectionOrder(reqModel);
                break;
        }
    }

    private void createProtectionOrder(final ProtectionLevelReqModel reqModel, final int pwdtp, String pwd) {
        // 创建保护
        reqModel.setPwdType(pwdtp+"");
        // The protection signature is md5(price + md5(pwd)), with no business type, unlike
        // walletPay. For example, price "30" gives md5("30" + md5(pwd)).
        String sn = reqModel.getPrice() + MD5Tool.md5(pwd);
        sn = MD5Tool.md5(sn);
        reqModel.setSn(sn);
        createProtectionOrder(reqModel);
    }

    private void createProtectionOrder(final ProtectionLevelReqModel reqModel) {
        // 创建保护
        ParamMap paramMap = new ParamMap();
        paramMap.put("levelcode",reqModel.getLevelcode());
        paramMap.put("price",reqModel.getPrice());
        paramMap.put("rechargeStyle",reqModel.getRechargeStyle());
        // pwdType and sn are sent only when non-null, which the wallet path above ensures, so
        // third-party protection requests normally omit both.
        if(reqModel.getPwdType() != null)
            paramMap.put("pwdType",reqModel.getPwdType());
        if(reqModel.getSn() != null)
            paramMap.put("sn",reqModel.getSn());

        Call<RechargeModel> call = Request.getInstance().getApi().protectionLevel(paramMap);
        //请求网络
        Request.getInstance().request(143, call, new LoadingCallback<RechargeModel>() {
            @Override
            public void onSuccess(RechargeModel rechargeModel) {
                // Type 1 marks a protection order, which lets payOrder accept a wallet-style
                // result without the sn check or any SDK.
                payOrder(rechargeModel,1);
            }

            @Override
            public void onFailure(FlowException t) {
                String msg = "支付失败";
                msg = t.getMessage()==null ? msg:t.getMessage();
                mOnPayListener.onFailure(msg);
            }
        }.addLoader(new LoadingDialog(mCtx, false, null)));
    }

    // 创建订单
    private void createRechargOrder(final RechargeReqModel reqModel) {

        ParamMap paramMap = new ParamMap();
        paramMap.put("rechargeAmt",reqModel.getRechargeAmt());
        paramMap.put("rechargeStyle",reqModel.getRechargeStyle());
        paramMap.put("type",reqModel.getType());

        Call<RechargeModel> call = Request.getInstance().getApi().recharg(paramMap);
        //请求网络
        Request.getInstance().request(144, call, new LoadingCallback<RechargeModel>() {
            @Override
            public void onSuccess(RechargeModel rechargeModel) {
                // Type 0 means the wallet shortcut in payOrder never applies, so every recharge
                // result is verified and then sent to Alipay or WeChat, or rejected.
                payOrder(rechargeModel,0);
            }

            @Override
            public void onFailure(FlowException t) {
                String msg = "支付失败";
                msg = t.getMessage()==null ? msg:t.getMessage();
                mOnPayListener.onFailure(msg);
            }
        }.addLoader(new LoadingDialog(mCtx, false, null)));
    }

    /**
     * Turns a server-created order into its final step. It accepts the order only if sn equals
     * md5(transNo + rechargeAmt + fixed string), then lets the recharge style pick Alipay or
     * WeChat. A mismatch or any other style reports the order-creation failure.
     */
    private void payOrder(RechargeModel rechargeModel,int type) {
        String orderId = rechargeModel.getTransNo();
        String fee = rechargeModel.getRechargeAmt();
        EnumRechargeStyle rechargeStyle = EnumRechargeStyle.mapEnum(rechargeModel.getRechargeStyle());
        //验证支付的钱包
        if (type == 1 && rechargeStyle != null && EnumRechargeStyle.WALLET.getCode().equals(rechargeStyle.getCode())) {
            mOnPayListener.onSuccess("支付成功");
            return;
        }

        // Example: transNo "T1" and fee "2.22" make md5 hash "T12.22" followed by the fixed string
        // from getCheckValue, and that digest must match the response's sn exactly.
        String checkValue = getCheckValue(orderId, fee);
        String md5Text = MD5Tool.md5(checkValue);
        boolean isValid = md5Text.equals(rechargeModel.getSn());
        if (isValid) {
            switch (rechargeStyle) {

                case ALIY:
                    aliPay4Recharge(rechargeModel);
                    break;
                case WECHAT:
                    wechatPay4Recharge(rechargeModel);
                    break;
                default:
                    createPayOrderFailure();
                    break;
            }
        } else {
            createPayOrderFailure();
        }
    }

    //支付宝充值
    private void aliPay4Recharge(RechargeModel rechargeModel) {
        // The server-supplied sign string goes to the Alipay SDK as is. Success and failure
        // messages are forwarded unchanged, and the unconfirmed case is routed to unconfirmed().
        final AliPay alipay = new AliPay(mCtx);
        alipay.pay(rechargeModel.getSign(), new AliPay.AliPayListener() {
            @Override
            public void onSuccess(String msg) {
                mOnPayListener.onSuccess(msg);
            }

            @Override
            public void onFailure(String errMsg) {
                mOnPayListener.onFailure(errMsg);
            }

            @Override
            public void onUnconfirmed(String msg) {
                unconfirmed();
            }
        });
    }

    //微信充值
    private void wechatPay4Recharge(RechargeModel rechargeModel) {

        // Converts the yuan amount string to whole cents for WeChat. "2.22" splits into "2" and
        // "22", giving 222; "2.5" pads to "50", giving 250; "2.567" truncates to "56", giving 256;
        // "3" and "3." both give 300, because split drops the trailing empty part.
        String rechargeAmt = rechargeModel.getRechargeAmt();//"2.22"
        if (rechargeAmt == null) rechargeAmt = "";
        String sum = null;
        if (rechargeAmt.length() > 0) {
            String[] arr = rechargeAmt.split("\\.");
            if (arr.length > 0) {
                if (2 <= arr.length) {
                    String xCent;
                    if (arr[1].length() >= 2) {
                        xCent = arr[1].substring(0, 2);
                    } else {
                        xCent = arr[1] + "0";
                    }
                    int iYuan, iCent, total;
                    iYuan = Integer.parseInt(arr[0]);
                    iCent = Integer.parseInt(xCent);
                    total = iYuan * 100 + iCent;
                    sum = total + "";
                } else {
                    int iYuan = Integer.parseInt(arr[0]);
                    int total = iYuan * 100;
                    sum = total + "";
                }
            }
        }
        // A null or empty amount leaves sum null, which is reported as a data error and WeChat is
        // never called.
        if (TextUtils.isEmpty(sum)) {
            mOnPayListener.onFailure("数据异常，支付失败");
        } else {
            PlatformUtils.wechatPay(mCtx, rechargeModel.getTransNo(), sum, "充值", rechargeModel.getWxPrePayInfo(),
                    new WXPayEntryActivity.WXPayListener() {
                        @Override
                        public void onSuccess(BaseResp resp) {
                            // WeChat result code 0 is reported as success and -2 as a user cancel;
                            // any other code fails with the SDK's errStr.
                            switch (resp.errCode) {
                                case -2:
                                    mOnPayListener.onFailure("取消支付");
                                    break;
                                case 0:
                                    mOnPayListener.onSuccess("支付成功");
                                    break;
                                default:
                                    mOnPayListener.onFailure(resp.errStr);
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(String errStr) {
                            mOnPayListener.onFailure(errStr);
                        }
                    });
        }
    }

    private void createPayOrderFailure() {
        mOnPayListener.onFailure("创建订单失败");
    }

    private void unconfirmed() {
    }

    /**
     * Concatenates order id, fee and a fixed string in that order, which is the exact input
     * payOrder hashes for its comparison with sn.
     */
    private String getCheckValue(String orderId, String fee) {
        StringBuilder sbuder = new StringBuilder();
        sbuder.append(orderId);
        sbuder.append(fee);
        sbuder.append("YOUR_CHECK_SALT");
        return new String(sbuder);
    }

    /**
     * 卖方支付
     * @param reqModel
     */

    public void createPay(PayOrderModel reqModel) {
        // All five fields, including the password that walletPay(PayOrderModel) stored unhashed,
        // are serialized to JSON by Gson. The JSON is then AES-encrypted into the single string
        // parameter of createPay.
        ParamMap paramMap = new ParamMap();
        paramMap.put("orderId",reqModel.getOrderId());
        paramMap.put("payType",reqModel.getPayType());
        paramMap.put("payPwd",reqModel.getPayPwd());
        paramMap.put("pwdType",reqModel.getPwdType());
        paramMap.put("isDepo",reqModel.getIsDepo());

        String jsonParams= "";
        try {
            jsonParams = new AESCrypt().encrypt(new Gson().toJson(paramMap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<PayResponse> call = Request.getInstance().getApi().createPay(jsonParams);
        Request.getInstance().request(316, call, new LoadingCallback<PayResponse>() {
            @Override
            public void onSuccess(PayResponse rechargeModel) {
                // The response wrapper's data carries the code, the payType and the SDK parameters
                // that payOrder(PayModel) needs.
                payOrder(rechargeModel.getData());
            }

            @Override
            public void onFailure(FlowException t) {
                String msg = "支付失败";
                msg = t.getMessage()==null ? msg:t.getMessage();
                mOnPayListener.onFailure(msg);
            }
        }.addLoader(new LoadingDialog(mCtx, false, null)));
    }

    private void payOrder(PayModel data) {
        String code = data.getCode();
        String payType = data.getPayType();
        // Code "0" means the server already completed the payment, so no SDK is launched;
        // otherwise payType "31" opens WeChat and "28" opens Alipay.
        if (TextUtils.equals("0", code)) {
            mOnPayListener.onSuccess("支付成功");
        } else {
            switch (payType) {
                case "31":
                    wechatPay(data);
                    break;
                case "28":
                    aliPay(data);
                    break;
            }
        }
    }

    private void aliPay(PayModel data) {
        final AliPay alipay = new AliPay(mCtx);
        alipay.pay(data.getSign(), new AliPay.AliPayListener() {
            @Override
            public void onSuccess(String msg) {
                mOnPayListener.onSuccess(msg);
            }

            @Override
            public void onFailure(String errMsg) {
                mOnPayListener.onFailure(errMsg);
            }

            @Override
            public void onUnconfirmed(String msg) {
                unconfirmed();
            }
        });
    }

    private void wechatPay(PayModel data) {
        // Same yuan-to-cents conversion as wechatPay4Recharge, but it reads payFee; for example,
        // "15.8" becomes 1580.
        String rechargeAmt = data.getPayFee();
        if (rechargeAmt == null) rechargeAmt = "";
        String sum = null;
        if (rechargeAmt.length() > 0) {
            String[] arr = rechargeAmt.split("\\.");
            if (arr.length > 0) {
                if (2 <= arr.length) {
                    String xCent;
                    if (arr[1].length() >= 2) {
                        xCent = arr[1].substring(0, 2);
                    } else {
                        xCent = arr[1] + "0";
                    }
                    int iYuan, iCent, total;
                    iYuan = Integer.parseInt(arr[0]);
                    iCent = Integer.parseInt(xCent);
                    total = iYuan * 100 + iCent;
                    sum = total + "";
                } else {
                    int iYuan = Integer.parseInt(arr[0]);
                    int total = iYuan * 100;
                    sum = total + "";
                }
            }
        }
        if (TextUtils.isEmpty(sum)) {
            mOnPayListener.onFailure("数据异常，支付失败");
        } else {
            PlatformUtils.wechatPay(mCtx, data.getTransNo(), sum, "充值", data.getWxPrePayInfo(),
                    new WXPayEntryActivity.WXPayListener() {
                        @Override
                        public void onSuccess(BaseResp resp) {
                            switch (resp.errCode) {
                                case -2:
                                    mOnPayListener.onFailure("取消支付");
                                    break;
                                case 0:
                                    mOnPayListener.onSuccess("支付成功");
                                    break;
                                default:
                                    mOnPayListener.onFailure(resp.errStr);
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(String errStr) {
                            mOnPayListener.onFailure(errStr);
                        }
                    });
        }
    }

    /**
     * 支付方式选择余额  的时候  这边要重新设置 pwdType
     * @param reqModel
     */
    public void walletPay(final PayOrderModel reqModel) {
        // Here the password is only collected; the three-argument overload stores it with its type
        // before createPay encrypts the request.
        PwdStHandle.getPwd(mCtx, new PwdStHandle.GetPwdCallBack() {
            @Override
            public void handleMessage(int pwdtp, String pwd) {
                walletPay(reqModel, pwdtp, pwd);
            }
        });
    }

    protected void walletPay(final PayOrderModel reqModel, final int pwdtp, String pwd) {
        // Replaces whatever pwdType the order model carried with the type the prompt returned, as
        // the Javadoc above requires for balance payments.
        reqModel.setPwdType(pwdtp+"");
        reqModel.setPayPwd(pwd);
        createPay(reqModel);
    }
}
