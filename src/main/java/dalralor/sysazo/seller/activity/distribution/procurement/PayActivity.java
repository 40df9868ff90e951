/*
 * Shows the payment screen for an order passed in as a serialized CreateOrderModel, fetches its
 * pay deadline and current amounts from the server, and counts down to that deadline. onCreate
 * registers on the EventBus, reads the intent, binds views, loads the payment modes and requests
 * the order time. The response fills the shared model and calls setData, which renders the amounts
 * and decides whether the deposit-pay row is shown. The pay button routes the selected mode to a
 * wallet or an app payment, and success opens PayFinishActivity. Back, the back key and the
 * countdown ending all return to order detail, cancelling opens the purchase order list, and a
 * FinishEvent on the bus closes the screen.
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
import dalralor.sysazo.seller.model.ebus.BaseEvent;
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

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.tools.TimeUtils;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 支付
 */

public class PayActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Intent extra key under which callers put the CreateOrderModel that initIntent reads.
     */
    public final static String PAY = "pay";
    private CountDownView countDownView;
    private AutoSplitTextView actName;
    private TitleItemLayout facePrice, num, pay;
    private Button btnPay, btnDepositPay;

    private PayModeListLayout payModeListLayout;
    /**
     * Order shared by every step: read from the intent, overwritten with server values in
     * postOrderTime, and forwarded to the deposit and finish screens; every method that reads it
     * assumes the extra was present.
     */
    private CreateOrderModel model;
    /**
     * Sent as the isDepo flag on both the wallet and the app payment requests.
     */
    private final String isDepo = "1";
    private LinearLayout llGoDeposit;
    private TextView tvTip;
    /**
     * Milliseconds left until the payment expires; stays 0 until postOrderTime computes it, and
     * setData runs only after that.
     */
    private long downTime = 0;
    /**
     * Formats amounts with exactly two decimals, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Guarded because EventBus rejects registering the same subscriber twice; registration
        // lets onEventMainThread receive FinishEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: initIntent must set model before postOrderTime reads its order id, and
        // initView must bind views before getRchgPayments and the later setData use them.
        initIntent();
        initView();
        initlistener();
        getRchgPayments();
        postOrderTime(model.getOrderId());

    }

    private void initIntent() {
        model = (CreateOrderModel) getIntent().getSerializableExtra(PAY);
    }

    private void initView() {
        // The toolbar back goes to order detail through startDetail rather than just finishing,
        // the same as the hardware back key.
        addBackActionButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetail();
            }
        });
        // The cancel-order action asks for confirmation first; on success it closes the payment
        // flow and opens the purchase order list, while on failure only a toast is shown and the
        // screen stays.
        addRightActionButtonText(this, "取消订单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogUtil.instance().showConfirmDialog(PayActivity.this, "提示", "是否取消订单?", "是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CancleOrderUtil.cancleOrder(model.getOrderId(),
                                        new CancleOrderUtil.OnResultListener() {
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
        btnDepositPay = (Button) findViewById(R.id.btn_deposit_pay);
        llGoDeposit = (LinearLayout) findViewById(R.id.ll_go_deposit);
        tvTip = (TextView) findViewById(R.id.tv_tip);
    }

    private void initlistener() {
        btnDepositPay.setOnClickListener(this);
        btnPay.setOnClickListener(this);
    }

    private void getRchgPayments() {
        // Fills the payment mode list; createPay later reads the selected mode from it through
        // getPtype.
        payModeListLayout.load(2);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so timeUp cannot navigate after the screen is gone, then unregisters
        // so the bus no longer holds this activity.
        countDownView.stopCountDown();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

    }

    /**
     * Receives every BaseEvent posted on the bus, but only FinishEvent has an effect: it closes
     * this screen, whether it was posted here on pay success or cancel, or by another screen.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof FinishEvent) {
            finish();
        }
    }

    /**
     * Called only from the postOrderTime success path, after the model holds server values and
     * downTime is set.
     */
    private void setData(CreateOrderModel model) {
        countDownView.setTime(downTime, "mm:ss");
        countDownView.setCountDownListener(new CountDownView.onCountDownListener() {
            @Override
            public void onCountDown(String time) {

            }

            @Override
            public void onCountDown(long time) {

            }

            // When the deadline passes, the unpaid screen is left for the order detail.
            @Override
            public void timeUp() {
                //返回订单详情界面
                startDetail();
            }
        });
        actName.setText(model.getActName());
        facePrice.setContentHtmlText(model.getFacePrice());
        num.setContentHtmlText(model.getNum());
        // Amounts are rendered only when a pay fee is present. The deposit row is hidden when the
        // deposit fee covers the pay fee, e.g. a deposit of 50.00 against a pay fee of 30.00 hides
        // it, and 20.00 against 30.00 shows it.
        if (!TextUtils.isEmpty(model.getPayFee())) {
            pay.setContentHtmlText("¥ " + df.format(Double.parseDouble(model.getPayFee())));
            if (Double.parseDouble(model.getDeoFee()) >= Double.parseDouble(model.getPayFee())) {
                llGoDeposit.setVisibility(View.GONE);
            } else {
                llGoDeposit.setVisibility(View.VISIBLE);
            }
        }
        tvTip.setText(model.getMsg());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                createPay();
                break;
            // Deposit payment is handed to PayOtherActivity with the model marked as deposit pay,
            // and this screen stays open behind it.
            case R.id.btn_deposit_pay:
                Intent intent = new Intent(this, PayOtherActivity.class);
                model.setIsDepositPay(true);
                intent.putExtra("pay_other", model);
                startActivity(intent);
                break;
        }
    }

    /**
     * PayModeHandle maps the selected pay type to one of three callbacks: the Alipay and WeChat
     * app modes go through pay, and the wallet mode goes through walletPay.
     */
    private void createPay() {
        new PayModeHandle(new PayModeHandle.OnResultListener() {
            @Override
            public void onAliPayApp(String ptype) {
                pay(ptype);
            }

            @Override
            public void onWechatApp(String ptype) {
                pay(ptype);
            }

            @Override
            public void onWallet(String ptype) {
                walletPay(ptype);
            }
        }).handleMessage(payModeListLayout.getPtype());
    }

    /**
     * Builds the same request as pay but submits it through walletPay. On success it refreshes
     * orders and opens the finish screen, but unlike pay it posts no FinishEvent; on failure it
     * only shows a toast.
     */
    private void walletPay(String ptype) {
        PayOrderModel payOrderModel = new PayOrderModel();
        payOrderModel.setOrderId(model.getOrderId());
        payOrderModel.setPayType(ptype);
        payOrderModel.setIsDepo(isDepo);
        new Pay(this, new Pay.OnPayListener() {
            @Override
            public void onSuccess(String message) {
                //进入支付完成的界面
                setResult(Activity.RESULT_OK);
                EventBus.getDefault().post(new EventRefreshOrder());
                ToastUtils.toast(message);
                startFinish();
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.toast(message);
            }
        }).walletPay(payOrderModel);
    }

    /**
     * App payment request. On success it posts EventRefreshOrder and FinishEvent before
     * startFinish, so other subscribed screens close as well; on failure the screen stays open
     * with a toast.
     */
    private void pay(String ptype) {
        PayOrderModel payOrderModel = new PayOrderModel();
        payOrderModel.setOrderId(model.getOrderId());
        payOrderModel.setPayType(ptype);
        payOrderModel.setIsDepo(isDepo);
        new Pay(this, new Pay.OnPayListener() {
            @Override
            public void onSuccess(String message) {
                //进入支付完成的界面
                setResult(Activity.RESULT_OK);
                ToastUtils.toast(message);
                EventBus.getDefault().post(new EventRefreshOrder());
                EventBus.getDefault().post(new FinishEvent());
                startFinish();
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.toast(message);
            }
        }).createPay(payOrderModel);
    }

    /**
     * Passes the model, which now holds the server pay fee that PayFinishActivity formats, to the
     * finish screen and closes this one.
     */
    private void startFinish() {
        PayFinishActivity.startActivity(this, model);
        finish();
    }

    private void startPurchaseOrderListActivity() {
        // Posts FinishEvent first so that screens of the payment flow close before the list opens.
        EventBus.getDefault().post(new FinishEvent());
        PurchaseOrderMainActivity.startActivity(this);
        finish();
    }

    private void postOrderTime(String orderId) {
        // Requests the order's pay deadline and current amounts. A null data payload leaves the
        // screen unfilled and starts no countdown, and a failure shows only the error message.
        PurchaseOrderUtils.newInstance().obtainPayExpireDT(orderId, new LoadingCallback<OrderTimeResponse>() {
            @Override
            public void onSuccess(OrderTimeResponse t) {
                OrderTimeModel orderTimeModel = t.getData();
                if (orderTimeModel != null) {
                    model.setPayFee(orderTimeModel.getPayFee());
                    model.setPayExpireDT(orderTimeModel.getEndTime());
                    model.setMsg(orderTimeModel.getMsg());
                    model.setFacePrice(orderTimeModel.getFacePrice());
                    model.setDeoFee(orderTimeModel.getDeoFee());
                    //设置需要倒计时的毫秒数
                    downTime = TimeUtils.parseTime(orderTimeModel.getEndTime(), "yyyy-MM-dd HH:mm:ss") -
                            TimeUtils.parseTime(orderTimeModel.getServerTime(), "yyyy-MM-dd HH:mm:ss");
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
     * Common exit for back, the back key and the countdown: opens detail for this order id, posts
     * TimeUpEvent for other subscribers, then finishes.
     */
    private void startDetail() {
        OrderModel orderModel = new OrderModel();
        orderModel.setOrderId(model.getOrderId());
        PurchaseOrderDetailActivity.startActivity(this, orderModel);
        EventBus.getDefault().post(new TimeUpEvent());
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it never falls through to the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startDetail();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
