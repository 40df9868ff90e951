/*
 * Shows the payment page for a procurement order passed in through the intent. After checking the
 * order and its id, it asks the server for the pay deadline and fees, shows a countdown with the
 * amounts, and pays through the mode picked in the list. The path is startActivity, then onCreate,
 * then postOrderTime, then setData; the pay button then runs createPay, which goes to pay or
 * walletPay and then paySuccess. The back key, the action-bar back button and countdown expiry all
 * go through gotoOrderDetail, which leaves this page. The server response writes its values into
 * orderModel, which every step here reads.
 */
package dalralor.sysazo.seller.activity.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.activity.distribution.purchase.PurchaseOrderUtils;
import dalralor.sysazo.seller.model.distribution.CreateOrderModel;
import dalralor.sysazo.seller.model.distribution.OrderTimeModel;
import dalralor.sysazo.seller.model.distribution.PayOrderModel;
import dalralor.sysazo.seller.model.ebus.FinishEvent;
import dalralor.sysazo.seller.model.entity.distribution.OrderTimeResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.Pay;
import dalralor.sysazo.seller.utils.PayModeHandle;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.CountDownView;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.layout.PayModeListLayout;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.sysazo.tools.BigDecimalUtils;
import com.sysazo.tools.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class ProcurementPayActivity extends ActionBarActivity {
    private static final String INTENT_KEY_DATA = "data";
    private CreateOrderModel orderModel;
    private PayModeListLayout pmllPayList;
    private CountDownView cdvCountDown;
    private TitleItemLayout tilCount;
    private TitleItemLayout tilOrderSum;
    private TitleItemLayout tilPayPrice;
    private View btnPay;
    /**
     * Remaining pay time, computed as end time minus server time. It stays 0 until a successful
     * response with valid times, and 0 keeps the pay button disabled in setData.
     */
    private long downTime = 0;

    public static void startActivity(Context context, CreateOrderModel orderModel) {
        Intent intent = new Intent(context, ProcurementPayActivity.class);
        intent.putExtra(INTENT_KEY_DATA, orderModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procurement_pay);
        readIntent();
        // Every request and every navigation below uses the order id, so a missing model or id
        // ends the page before any view is set up.
        if (XsqTools.isNull(orderModel) || XsqTools.isNull(orderModel.getOrderId())) {
            ToastUtils.toast(R.string.tips_data_error);
            finish();
            return;
        }
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // views are not initialised when the intent data was invalid
        if (cdvCountDown != null) {
            cdvCountDown.stopCountDown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        switch (keyCode) {
            // Back is consumed by returning true, and it leaves through the order detail page
            // instead of simply closing this screen.
            case KeyEvent.KEYCODE_BACK:
                gotoOrderDetail();
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (!XsqTools.isNull(bundle)) {
            try {
                if (bundle.containsKey(INTENT_KEY_DATA)) {
                    orderModel = (CreateOrderModel) bundle.getSerializable(INTENT_KEY_DATA);
                }
            } finally {
                // The finally block clears the bundle even when the Serializable cast throws.
                bundle.clear();
            }
        }
    }

    private void initView() {
        initActionBar();
        cdvCountDown = (CountDownView) findViewById(R.id.cdv_count_down);
        tilCount = (TitleItemLayout) findViewById(R.id.til_count);
        tilOrderSum = (TitleItemLayout) findViewById(R.id.til_order_sum);
        tilPayPrice = (TitleItemLayout) findViewById(R.id.til_pay_price);
        pmllPayList = (PayModeListLayout) findViewById(R.id.pmll_pay_list);
        btnPay = findViewById(R.id.btn_pay);
    }

    private void initActionBar() {
        addBackActionButton(ProcurementPayActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoOrderDetail();
            }
        });
        setActionBarTitle(R.string.activity_title_pay_order);
    }

    private void initListener() {
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPay();
            }
        });
    }

    private void initData() {
        pmllPayList.load(2);
        // Prices and the countdown appear only after this request succeeds; until then the three
        // items hold their layout defaults.
        postOrderTime(orderModel.getOrderId());
    }

    private void setData(CreateOrderModel model) {
        // The button is enabled only while time remains. With an end time 30 seconds after the
        // server time, downTime is positive and the button is enabled. With an end time already
        // past, the value was clamped to 0 and the button stays disabled.
        btnPay.setEnabled(downTime > 0);
        cdvCountDown.setTime(downTime, "HH时mm分ss秒");
        cdvCountDown.setCountDownListener(new CountDownView.onCountDownListener() {
            @Override
            public void onCountDown(long time) {
            }

            @Override
            public void onCountDown(String countDownTime) {
            }

            @Override
            public void timeUp() {
                // At expiry payment is blocked and the user is moved to the order detail, the same
                // exit the back key takes.
                btnPay.setEnabled(false);
                gotoOrderDetail();
            }
        });
        // Quantity and unit are joined with no separator, so 3 and "kg" give "3kg".
        tilCount.setContentText(model.getNum() + orderModel.getUnit());
        // The order sum is quantity times face price through BigDecimalUtils.mul, so 3 and 12.5
        // give "¥37.5". The exact text depends on what mul returns.
        tilOrderSum.setContentText("¥" + BigDecimalUtils.mul(model.getNum(), model.getFacePriceInt()));
        // The pay fee is shown as the server sent it, beside the computed order sum.
        tilPayPrice.setContentText("¥" + model.getPayFee());
    }

    /**
     * 获取支付倒计时
     */
    private void postOrderTime(String orderId) {
        PurchaseOrderUtils.newInstance()
                .obtainPayExpireDT(orderId, new LoadingCallback<OrderTimeResponse>() {
                    @Override
                    public void onSuccess(OrderTimeResponse response) {
                        OrderTimeModel data = response.getData();
                        // A response with no data is ignored, so the countdown never starts and
                        // the amounts are never filled in.
                        if (data != null) {
                            // The server values are written into orderModel because
                            // PayFinishActivity later receives this same object.
                            orderModel.setPayFee(data.getPayFee());
                            orderModel.setPayExpireDT(data.getEndTime());
                            orderModel.setMsg(data.getMsg());
                            orderModel.setFacePriceInt(data.getFacePriceInt());
                            orderModel.setDeoFee(data.getDeoFee());
                            try {
                                // The remaining time is measured against the server's time, not
                                // the device clock. A negative result means the deadline has
                                // passed and is clamped to 0.
                                downTime = TimeUtils.obtainTimestamp(data.getEndTime())
                                        - TimeUtils.obtainTimestamp(data.getServerTime());
                                downTime = (downTime >= 0) ? downTime : 0L;
                            } catch (Exception e) {
                                // When parsing fails, downTime keeps its previous value and
                                // setData still runs with the fetched amounts.
                                e.printStackTrace();
                            }
                            setData(orderModel);
                        }
                    }

                    @Override
                    public void onFailure(FlowException t) {
                        // On failure the user only sees a toast and stays on the page without a
                        // countdown.
                        ToastUtils.toast(t.getMessage());
                    }
                }.addLoader(new LoadingDialog(this, false, null)));
    }

    /**
     * 支付完成去，支付完成页
     */
    private void gotoPayComplete() {
        PayFinishActivity.startActivity(this, orderModel);
        // Finishing here keeps back navigation from returning to a page that is already paid.
        this.finish();
    }

    /**
     * 跳到采购单详情
     */
    private void gotoOrderDetail() {
        // The refresh event is posted before the detail page opens, so subscribed screens reload
        // the order state.
        EventBus.getDefault().post(new EventRefreshOrder());
        IntentAction.toProcurementOrderDetailActivity(this, orderModel.getOrderId());
        // This runs from back, the action bar and timeUp, and each exit finishes this page.
        this.finish();
    }

    /**
     * 创建支付
     */
    private void createPay() {
        // PayModeHandle turns the selected pay type from the list into one of three callbacks. The
        // Alipay and WeChat app modes share pay, and the wallet mode goes to walletPay.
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
        }).handleMessage(pmllPayList.getPtype());
    }

    /**
     * 调支付接口去支付
     *
     * @param rechargeStyle 分为：微信和支付宝
     */
    private void pay(String rechargeStyle) {
        // The request is built the same way as in walletPay. Only the Pay method called at the end
        // differs.
        PayOrderModel order = new PayOrderModel();
        order.setOrderId(orderModel.getOrderId());
        order.setIsDepo("1");
        order.setPayType(rechargeStyle);
        new Pay(this, new Pay.OnPayListener() {
            @Override
            public void onSuccess(String msg) {
                paySuccess(msg);
            }

            @Override
            public void onFailure(String msg) {
                // A failed payment only shows a toast, so the user can try again or choose another
                // mode before the countdown runs out.
                ToastUtils.toast(msg);
            }
        }).createPay(order);
    }

    /**
     * 零钱支付
     */
    private void walletPay(String rechargeStyle) {
        PayOrderModel order = new PayOrderModel();
        order.setOrderId(orderModel.getOrderId());
        order.setIsDepo("1");
        order.setPayType(rechargeStyle);
        new Pay(this, new Pay.OnPayListener() {
            @Override
            public void onSuccess(String msg) {
                paySuccess(msg);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.toast(msg);
            }
        }).walletPay(order);
    }

    /**
     * 支付成功后
     */
    private void paySuccess(String msg) {
        ToastUtils.toast(msg);
        // The result is set before finish in gotoPayComplete, so a caller that started this page
        // for a result receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        EventBus.getDefault().post(new EventRefreshOrder());
        // Both events are posted before leaving: one makes order screens refresh, and the other
        // goes to FinishEvent subscribers.
        EventBus.getDefault().post(new FinishEvent());
        gotoPayComplete();
    }
}
