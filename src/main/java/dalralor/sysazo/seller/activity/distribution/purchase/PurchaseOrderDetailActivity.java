/*
 * Shows one purchase order's detail and the actions it allows. onCreate registers for EventBus
 * events and reads the OrderModel extra. If the order id is present, it binds views and starts
 * initData, which fetches the detail and hands it to refreshChangeView. That method fills
 * OrderDetailView and rebuilds the action buttons from the order type and after-sales flag.
 * Several things set RESULT_OK for the caller and reload the detail: confirming receipt, an OK
 * return from payment or after-sales, an EventRefreshOrder, and the detail view's finish callback.
 * onDestroy unregisters from the bus and cancels pending requests.
 */
package dalralor.sysazo.seller.activity.distribution.purchase;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.LogisticsProcessActivity;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.activity.distribution.model.PurchaseOrderPack;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.distribution.CreateOrderModel;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.CancleOrderUtil;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.layout.order.OrderDetailView;
import dalralor.sysazo.seller.widget.layout.order.OrderFunctionsLayout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class PurchaseOrderDetailActivity extends ActionBarActivity {
    private OrderFunctionsLayout btnsLayout;

    private View llpBtns;

    private OrderDetailView orderDetailView;


    private static final String INTENT_KEY_ORDER = "intent_key_order_model";

    private OrderModel orderModel;

    /**
     * Latest detail response data. The pay and after-sales buttons read it at click time, and
     * every successful reload replaces it.
     */
    private PurchaseOrderPack.PuchaseOrderInfo orderInfo;


    /**
     * Used when launching the after-sales screen. onActivityResult reloads when that screen
     * returns RESULT_OK.
     */
    private static final int REQUEST_CODE_COMPLAINTS = 110;
    private final int REQUEST_CODE_ORDER_PAY = 111;
    /**
     * detailCall tracks the detail load and call tracks the confirm-receipt request. onDestroy
     * cancels whichever of them is current.
     */
    private Call detailCall;
    private Call call;


    public static void startActivity(Context context, OrderModel orderModel) {
        Intent intent = new Intent(context, PurchaseOrderDetailActivity.class);
        intent.putExtra(INTENT_KEY_ORDER, orderModel);
        // With CLEAR_TOP, if an instance already in the task receives this intent, onNewIntent
        // re-reads the order and reloads.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    public static void startActivityForResult(Activity context, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, PurchaseOrderDetailActivity.class);
        // The bundle must hold a serialized OrderModel under the key readIntent checks. Otherwise
        // onCreate shows the error dialog and finishes.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps the subscriber from being registered twice. onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_order_detail);
        readIntent();
        // Without an order id the activity finishes at once, before any view is bound. That is why
        // onDestroy checks orderDetailView for null.
        if (orderModel == null || TextUtils.isEmpty(orderModel.getOrderId())) {
            failure("数据异常");
            finish();
            return;
        }
        initView();
        initListener();
        initData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that getIntent() in readIntent sees the new extras. If they
        // lack the order key, orderModel keeps its previous value and that order is reloaded.
        setIntent(intent);
        readIntent();
        initData();
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK from a child marks this screen's result as OK for the caller. Only the
        // after-sales and payment request codes also trigger a reload.
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            switch (requestCode) {
                case REQUEST_CODE_COMPLAINTS:
                case REQUEST_CODE_ORDER_PAY:
                    setResult(RESULT_OK);
                    initData();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (orderDetailView != null) {
            orderDetailView.onDestory();
        }
        EventBus.getDefault().unregister(this);
        Request.getInstance().requestCancel(call, detailCall);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventRefreshOrder event) {
        setResult(RESULT_OK);
        initData();
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(INTENT_KEY_ORDER)) {
                orderModel = (OrderModel) bundle.getSerializable(INTENT_KEY_ORDER);
                bundle.clear();
            }
        }
    }

    private void initView() {
        initActionBar();
        orderDetailView = (OrderDetailView) findViewById(R.id.orderDetailView);
        llpBtns = findViewById(R.id.ll_btns_root);
        btnsLayout = (OrderFunctionsLayout) findViewById(R.id.btnsLayout);
    }

    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle("订单详情");
    }

    private void initListener() {
        orderDetailView.setOnCallback(new OrderDetailView.Callback() {
            @Override
            public void gotoLogistics() {
                LogisticsProcessActivity.startActivity(PurchaseOrderDetailActivity.this, orderModel.getOrderId(), "1", orderModel.getActImg());
            }

            @Override
            public void gotoHangTck() {
            }

            @Override
            public void orderFinish() {
                setResult(RESULT_OK);
                initData();
            }
        });
    }

    private void initData() {
        // Each reload cancels the previous detailCall before replacing it, so onDestroy cancels
        // the only pending one.
        Request.getInstance().requestCancel(detailCall);
        // orderModel is non-null here because onCreate returns before initData when it is missing.
        detailCall = Request.getInstance().getApi().getBuyOrderDetail(orderModel.getOrderId());
        Request.getInstance().request(219, detailCall, new LoadingCallback<PurchaseOrderPack>() {
            @Override
            public void onSuccess(PurchaseOrderPack response) {
                // If the response data is null, refreshChangeView shows the error dialog, whose
                // buttons finish the screen.
                orderInfo = response.getData();
                refreshChangeView();
            }

            @Override
            public void onFailure(FlowException t) {
                PurchaseOrderDetailActivity.this.failure(t.getMessage());
            }
        });
    }

    private void refreshChangeView() {
        if (orderInfo == null) {
            failure("数据异常");
            return;
        }
        orderDetailView.setData(orderInfo);
        showFunctions(orderInfo.getOrderType(), orderInfo.getIsApplyAfterSales());
        // The button row is hidden when showFunctions created no button, for example for order
        // type "0" or "2" with an after-sales flag other than "1".
        ViewUtils.changeVisibility(llpBtns, btnsLayout.hasChildren() ? View.VISIBLE : View.GONE);
    }

    private void showFunctions(String orderState, String isAapplyAfterSales) {
        // Clearing first keeps reloads from stacking duplicate buttons. Type "1" gets a
        // confirm-receipt button, types "3", "4" and "5" get a pay button, and other types get
        // none. The after-sales button is added on top when the flag is "1", so type "4" with flag
        // "1" shows two buttons.
        btnsLayout.removeAllViews();
        if (TextUtils.equals("0", orderState)) {
        } else if (TextUtils.equals("1", orderState)) {
            btnsLayout.createFunctionBtn("确认收货", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap replaces call, so onDestroy cancels only the latest confirm
                    // request. On success the result is marked OK and the detail reloads; a
                    // failure only shows a toast.
                    call = Request.getInstance().getApi().disOrderFinish(orderModel.getOrderId());
                    Request.getInstance().request(220, call, new LoadingCallback<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel response) {
                            setResult(RESULT_OK);
                            initData();
                        }

                        @Override
                        public void onFailure(FlowException t) {
                            ToastUtils.toast(t.getMessage());
                        }
                    });

                }
            });
        } else if (TextUtils.equals("2", orderState)) {
        } else if (TextUtils.equals("3", orderState)
                || TextUtils.equals("4", orderState)
                || TextUtils.equals("5", orderState)) {
            btnsLayout.createFunctionBtn("支付", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderPay(orderInfo);
                }
            });
        }
        if (TextUtils.equals("1", isAapplyAfterSales)) {
            btnsLayout.createFunctionBtn("申请售后", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PurchaseApplyAfterSalesActivity.startActivityForResult(PurchaseOrderDetailActivity.this, orderInfo, REQUEST_CODE_COMPLAINTS);
                }
            });
        }
    }


    private void orderCancel(String orderId) {
        // On success the result is set to OK and the screen finishes. A failure only shows a
        // toast.
        PurchaseOrderUtils.newInstance().orderCancel(this, orderId, new CancleOrderUtil.OnResultListener() {
            @Override
            public void onSuccess() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        });
    }

    private void orderPay(PurchaseOrderPack.PuchaseOrderInfo orderInfo) {
        CreateOrderModel createOrderModel = new CreateOrderModel();
        createOrderModel.setOrderId(orderInfo.getOrderId());
        createOrderModel.setOrderSn(orderInfo.getOrderSn());
        createOrderModel.setActName(orderInfo.getActNm());
        createOrderModel.setPayFee(orderInfo.getOrderSum());
        createOrderModel.setNum(orderInfo.getTckCt());
        createOrderModel.setFacePrice(orderInfo.getFacePrc());
        // payType starts at "-1" and is mapped from the order type: "4" gives "2", and "3" or "5"
        // gives "1". Any other type keeps "-1".
        String payType = "-1";
        if (TextUtils.equals("4", orderInfo.getOrderType())) {
            payType = "2";
        } else if (TextUtils.equals("5", orderInfo.getOrderType()) || TextUtils.equals("3", orderInfo.getOrderType())) {
            payType = "1";
        }
        // REQUEST_CODE_ORDER_PAY is passed along so that a RESULT_OK return for it makes
        // onActivityResult reload the order.
        PurchaseOrderUtils.newInstance().orderPay(this, createOrderModel, payType, REQUEST_CODE_ORDER_PAY);
    }


    private void failure(String errMSg) {
        // Confirming or cancelling the dialog finishes the activity. On the onCreate path,
        // finish() has already been called right after this dialog is shown.
        ConfirmDialogUtil.instance().showConfirmDialog(this,
                null,
                errMSg,
                null,
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null, null, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                },
                true);
    }
}
