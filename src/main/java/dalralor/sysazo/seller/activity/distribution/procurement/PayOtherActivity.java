/*
 * Shows a payment screen for the order passed in the intent as a serialized CreateOrderModel,
 * paying either the deposit or the final balance. onCreate reads the model, binds views, loads the
 * pay modes and asks the server for the order's current fees, expiry and server time. The reply
 * updates the model, and setData fills the amounts and starts a countdown. The pay button hands
 * the selected pay type to PayModeHandle, which sends app payments to pay and wallet payments to
 * walletPay. After a deposit is paid, the screen returns to the order list; after the balance is
 * paid, it opens the finish screen.
 */
package dalralor.sysazo.seller.activity.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.activity.distribution.purchase.PurchaseOrderDetailActivity;
import dalralor.sysazo.seller.activity.distribution.purchase.PurchaseOrderMainActivity;
import dalralor.sysazo.seller.activity.distribution.purchase.PurchaseOrderUtils;
import dalralor.sysazo.seller.model.distribution.CreateOrderModel;
import dalralor.sysazo.seller.model.distribution.OrderTimeModel;
import dalralor.sysazo.seller.model.distribution.PayOrderModel;
import dalralor.sysazo.seller.model.ebus.FinishEvent;
import dalralor.sysazo.seller.model.ebus.TimeUpEvent;
import dalralor.sysazo.seller.model.entity.distribution.OrderTimeResponse;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.CancleOrderUtil;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.Pay;
import dalralor.sysazo.seller.utils.PayModeHandle;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.CountDownView;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.layout.PayModeListLayout;
import dalralor.sysazo.seller.widget.layout.item.AutoSplitTextView;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysazo.tools.TimeUtils;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class PayOtherActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Intent extra key under which initIntent reads the CreateOrderModel.
     */
    public static final String PAY = "pay_other";
    private Button btnPay;
    private PayModeListLayout payModeListLayout;
    private CreateOrderModel model;
    /**
     * Sent as isDepo with every pay request; initIntent replaces this default from the model's
     * deposit flag.
     */
    private String isDepo = "2";//支付类型：2：订金支付；3：尾款支付
    private AutoSplitTextView actName;
    private TitleItemLayout facePrice;
    private TitleItemLayout num;
    private TitleItemLayout pay;
    private TitleItemLayout totalPrice;
    private TitleItemLayout depositAmt;
    private TitleItemLayout endAmt;
    private CountDownView countDownView;
    /**
     * Keeps at least two and at most three decimals, e.g. 3.1 becomes "3.10" and 0.125 stays
     * "0.125".
     */
    private DecimalFormat df = new DecimalFormat("0.00#");
    private boolean isDepositPay;//是否是订金支付
    private TextView payTip;
    /**
     * Balance text computed in setData and later passed to the finish screen as the pay fee; it
     * stays null until a reply carries both fees.
     */
    private String endPay;
    /**
     * End time minus server time, both parsed by TimeUtils.parseTime; it stays 0 until the
     * order-time request succeeds.
     */
    private long downTime = 0;//倒计时


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_other);
        // initIntent must run first because postOrderTime reads model.getOrderId(), and initView
        // must run before any callback touches the views.
        initIntent();
        initView();
        initListener();

        getRchgPayments();
        postOrderTime(model.getOrderId());
    }

    private void initListener() {
        btnPay.setOnClickListener(this);
    }

    /**
     * 请求最新支付时间
     */
    private void postOrderTime(String orderId) {
        // The reply's fees, end time and messages overwrite the intent's values, so the screen
        // shows the server's figures; a reply without data leaves the screen unfilled.
        PurchaseOrderUtils.newInstance().obtainPayExpireDT(orderId, new LoadingCallback<OrderTimeResponse>() {
            @Override
            public void onSuccess(OrderTimeResponse response) {
                OrderTimeModel orderTimeModel = response.getData();
                if (orderTimeModel != null) {
                    model.setPayFee(orderTimeModel.getPayFee());
                    model.setPayExpireDT(orderTimeModel.getEndTime());
                    model.setMsg(orderTimeModel.getMsg());
                    model.setMsg2(orderTimeModel.getMsg2());
                    model.setFacePrice(orderTimeModel.getFacePrice());
                    model.setDeoFee(orderTimeModel.getDeoFee());
                    // Subtracting the server's time instead of the device clock keeps the
                    // countdown independent of the phone's clock, e.g. end 10:30:00 and server
                    // 10:15:00 leave fifteen minutes.
                    downTime = TimeUtils.parseTime(orderTimeModel.getEndTime(), "yyyy-MM-dd HH:mm:ss") - TimeUtils.parseTime(orderTimeModel.getServerTime(), "yyyy-MM-dd HH:mm:ss");
                    setData(model);
                }
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        }.addLoader(new LoadingDialog(this, false, null)));
    }

    /**
     * Empty fee strings skip the matching summary rows. The pay row and the countdown are set in
     * both branches, but only the balance branch attaches a listener.
     */
    private void setData(CreateOrderModel model) {
        actName.setText(model.getActName());
        facePrice.setContentHtmlText(model.getFacePrice());
        num.setContentHtmlText(model.getNum());
        if (!model.getPayFee().isEmpty()) {
            totalPrice.setContentHtmlText("¥ " + df.format(Double.parseDouble(model.getPayFee())));
        }
        if (!model.getDeoFee().isEmpty()) {
            depositAmt.setContentHtmlText("¥ " + df.format(Double.parseDouble(model.getDeoFee())));
        }
        // The balance needs both fees, e.g. payFee "100" and deoFee "30" give endPay "70.00".
        if (!model.getPayFee().isEmpty() && !model.getDeoFee().isEmpty()) {
            endPay = df.format(Double.parseDouble(model.getPayFee()) - Double.parseDouble(model.getDeoFee()));
            endAmt.setContentHtmlText("¥ " + endPay);
        }
        if (isDepositPay) {
            pay.setContentHtmlText("¥ " + df.format(Double.parseDouble(model.getDeoFee())));
            countDownView.setTime(downTime, "mm分ss秒");
            // In deposit mode the tip is the fixed second message; nothing reacts when the
            // countdown ends.
            payTip.setText(model.getMsg2());
        } else {
            pay.setContentHtmlText("¥ " + df.format(Double.parseDouble(model.getPayFee()) - Double.parseDouble(model.getDeoFee())));
            countDownView.setTime(downTime, "mm分ss秒");
            // In balance mode each tick rewrites the tip with the remaining time, and reaching
            // zero leaves for the order details.
            countDownView.setCountDownListener(new CountDownView.onCountDownListener() {
                @Override
                public void onCountDown(long time) {

                }

                @Override
                public void timeUp() {
                    startDetail();
                }

                @Override
                public void onCountDown(String countDownTime) {
                    payTip.setText(Html.fromHtml(String.format(getResources().getString(R.string.end_tip), countDownTime)));
                }
            });
        }
    }

    /**
     * Opens the detail screen for the same order id, posts TimeUpEvent for other subscribers, then
     * closes this screen.
     */
    private void startDetail() {
        OrderModel orderModel = new OrderModel();
        orderModel.setOrderId(model.getOrderId());
        PurchaseOrderDetailActivity.startActivity(PayOtherActivity.this, orderModel);
        EventBus.getDefault().post(new TimeUpEvent());
        finish();
    }


    private void getRchgPayments() {
        // Fills the pay mode list; createPay later reads the chosen mode through getPtype.
        payModeListLayout.load(2);
    }


    private void initView() {
        addBackActionButton(this);
        // The cancel action asks for confirmation first. A successful cancel goes to the order
        // list; a failed one only shows a toast, and the screen stays open.
        addRightActionButtonText(this, "取消订单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogUtil.instance().showConfirmDialog(PayOtherActivity.this, "提示", "是否取消订单?", "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CancleOrderUtil.cancleOrder(model.getOrderId(), new CancleOrderUtil.OnResultListener() {

                            @Override
                            public void onSuccess() {
                                ToastUtils.toast("取消订单成功");
                                startPurchaseOrderListActivity();
                            }

                            @Override
                            public void onFailure(FlowException t) {
                                ToastUtils.toast("取消订单失败");
                            }
                        });
                    }
                }, "否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
        setActionBarTitle("订单支付");
        countDownView = (CountDownView) findViewById(R.id.countDown);
        actName = (AutoSplitTextView) findViewById(R.id.act_Name);
        facePrice = (TitleItemLayout) findViewById(R.id.face_price);
        num = (TitleItemLayout) findViewById(R.id.num);
        pay = (TitleItemLayout) findViewById(R.id.pay);
        payModeListLayout = (PayModeListLayout) findViewById(R.id.PayModeListLayout);
        btnPay = (Button) findViewById(R.id.btn_pay);

        totalPrice = (TitleItemLayout) findViewById(R.id.total_price);
        depositAmt = (TitleItemLayout) findViewById(R.id.depositAmt);
        endAmt = (TitleItemLayout) findViewById(R.id.endAmt);
        payTip = (TextView) findViewById(R.id.pay_tip);

    }

    private void initIntent() {
        model = (CreateOrderModel) getIntent().getSerializableExtra(PAY);
        //判断是否为订金
        isDepositPay = model.isDepositPay();
        isDepo = isDepositPay ? "2" : "3";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交支付
            case R.id.btn_pay:
                createPay();
                break;
        }
    }

    /**
     * The local PayOrderModel shadows the order field, so the order id comes from this.model. The
     * order id, pay type and isDepo are all the request carries.
     */
    private void pay(String rechargeStyle) {
        PayOrderModel model = new PayOrderModel();
        model.setOrderId(this.model.getOrderId());
        model.setPayType(rechargeStyle);
        model.setIsDepo(isDepo);
        new Pay(this, new Pay.OnPayListener() {
            @Override
            public void onSuccess(String msg) {
                // The activity result and EventRefreshOrder both report the payment, so anything
                // waiting on either can refresh its order data.
                setResult(RESULT_OK);
                EventBus.getDefault().post(new EventRefreshOrder());
                ToastUtils.toast(msg);
                if (isDepositPay) {
                    startPurchaseOrderListActivity();
                } else {
                    startFinish();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.toast(msg);
            }
        }).createPay(model);
    }

    /**
     * FinishEvent goes out before the list opens, so subscribed screens can close themselves.
     */
    private void startPurchaseOrderListActivity() {
        EventBus.getDefault().post(new FinishEvent());
        PurchaseOrderMainActivity.startActivity(this);
        finish();
    }

    /**
     * 提交支付
     */
    private void createPay() {
        // Alipay and WeChat selections share pay; the wallet goes through walletPay, which calls a
        // different Pay method.
        new PayModeHandle(new PayModeHandle.OnResultListener() {
            @Override
            public void onAliPayApp(String rechargeStyle) {
                pay(rechargeStyle);
            }

            @Override
            public void onWechatApp(String rechargeStyle) {
                pay(rechargeStyle);
            }

            @Override
            public void onWallet(String rechargeStyle) {
                walletPay(rechargeStyle);
            }
        }).handleMessage(payModeListLayout.getPtype());
    }

    /**
     * Builds the same request as pay but submits it with Pay.walletPay; the success and failure
     * handling is identical.
     */
    private void walletPay(String rechargeStyle) {
        PayOrderModel model = new PayOrderModel();
        model.setOrderId(this.model.getOrderId());
        model.setPayType(rechargeStyle);
        model.setIsDepo(isDepo);
        new Pay(this, new Pay.OnPayListener() {
            @Override
            public void onSuccess(String msg) {
                setResult(RESULT_OK);
                EventBus.getDefault().post(new EventRefreshOrder());
                ToastUtils.toast(msg);
                if (isDepositPay) {
                    startPurchaseOrderListActivity();
                } else {
                    startFinish();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.toast(msg);
            }
        }).walletPay(model);
    }

    /**
     * 尾款完成,跳转至支付完成界面
     */
    private void startFinish() {
        // Replaces the total with the balance just paid, so the finish screen shows that amount.
        model.setPayFee(endPay);
        PayFinishActivity.startActivity(this, model);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so timeUp cannot open the detail screen after this activity is
        // destroyed.
        countDownView.stopCountDown();
        super.onDestroy();
    }
}
