/*
 * Shows one distribution order's detail and the actions allowed on it. The caller passes an
 * OrderModel, and onCreate checks its order id before binding views and listeners. initData then
 * fetches the detail, and refreshChangeView hands it to OrderDetailView and builds buttons from
 * orderType, deliveryType and iscomplain. The buttons open the shipping screen or the appeal
 * screen, or confirm an in-person delivery. After a successful shipment or appeal, this activity
 * sets RESULT_OK for its own caller and reloads. Load failures show a dialog that closes the
 * screen.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.LogisticsProcessActivity;
import dalralor.sysazo.seller.activity.distribution.model.DisOrderPack;
import dalralor.sysazo.seller.activity.distribution.stock.DistributionHangTckActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.layout.order.OrderDetailView;
import dalralor.sysazo.seller.widget.layout.order.OrderFunctionsLayout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import retrofit2.Call;

/**
 * 分销订单详情
 */
public class DistributionOrderDetailActivity extends ActionBarActivity {

    /**
     * startActivityForResult must carry a serialized OrderModel under this key in its bundle, or
     * onCreate treats the data as invalid.
     */
    private static final String INTENT_KEY_ORDER = "intent_key_order_model";

    /**
     * Only the appeal and ship codes are handled in onActivityResult.
     */
    private static final int REQUEST_CODE_APPEAL = 110;
    private static final int REQUEST_CODE_CONFIG_TCK = 120;
    private static final int REQUEST_CODE_HANG_TCK = 119;

    private OrderModel orderModel;
    private OrderDetailView orderDetailView;
    private View llpBtns;
    private OrderFunctionsLayout btnsLayout;
    private Call call;
    private DisOrderPack.DisOrderInfo orderInfo;
    private Call deliveryCall;


    public static void startActivity(Activity context, OrderModel orderModel){
        Intent intent = new Intent(context, DistributionOrderDetailActivity.class);
        intent.putExtra(INTENT_KEY_ORDER, orderModel);
        // With CLEAR_TOP, if an instance of this activity is already in the task, the activities
        // above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity context, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, DistributionOrderDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        readIntent();
        // Invalid input shows the failure dialog and finishes without building views, which is why
        // onDestroy checks orderDetailView for null.
        if (orderModel == null || TextUtils.isEmpty(orderModel.getOrderId())) {
            failure("数据异常");
            finish();
        } else {
            initView();
            initListener();
            initData();
        }
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(INTENT_KEY_ORDER)) {
            orderModel = (OrderModel) bundle.getSerializable(INTENT_KEY_ORDER);
            bundle.clear();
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
            public void gotoHangTck() {
                // orderInfo holds the last successfully loaded detail and is null until the first
                // load completes.
                DistributionHangTckActivity.startActivityForResult(DistributionOrderDetailActivity.this, null, orderInfo, REQUEST_CODE_HANG_TCK);
            }

            @Override
            public void gotoLogistics() {
                LogisticsProcessActivity.startActivity(DistributionOrderDetailActivity.this, orderModel.getOrderId(),"1" ,orderModel.getActImg());
            }

            @Override
            public void orderFinish() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // 数据异常时未初始化视图
        if (orderDetailView != null) {
            orderDetailView.onDestory();
        }

        // Cancels the latest detail and delivery requests, if still pending, before the activity
        // goes away.
        Request.getInstance().requestCancel(call);
        Request.getInstance().requestCancel(deliveryCall);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_APPEAL:
                case REQUEST_CODE_CONFIG_TCK:
                    // Passes the change on to this screen's caller, then reloads so the buttons
                    // match the new state.
                    setResult(RESULT_OK);
                    initData();
                    break;
            }
        }
    }

    private void initData() {
        // Each reload replaces call, including reloads after returning from a child screen.
        call = Request.getInstance().getApi().postDisOrderDetail(orderModel.getOrderId());
        Request.getInstance().request(218, call, new LoadingCallback<DisOrderPack>() {
            @Override
            public void onSuccess(DisOrderPack response) {
                orderInfo = response.getData();
                refreshChangeView();
            }

            @Override
            public void onFailure(FlowException t) {
                DistributionOrderDetailActivity.this.failure(t.getMessage());
            }
        });
    }

    private void refreshChangeView(){
        // A successful response with no data is treated like a failure and closes the screen.
        if (orderInfo == null) {
            failure("数据异常");
        } else {
            orderDetailView.setData(orderInfo);

            // orderType "3" hides the whole button row. For example, orderType "1" with
            // deliveryType "2" and iscomplain "1" shows "我已联系买家" and "我要申诉".
            if (TextUtils.equals("3", orderInfo.getOrderType())) {
                ViewUtils.changeVisibility(llpBtns, View.GONE);
            } else {
                showFunctions(orderInfo.getOrderType(), orderInfo.getDeliveryType(), orderInfo.getIscomplain());
                ViewUtils.changeVisibility(llpBtns, View.VISIBLE);
            }
        }
    }

    private void showFunctions(String orderType, String deliveryType, String isComplain){
        // Cleared first so that repeated reloads don't stack duplicate buttons.
        btnsLayout.removeAllViews();
        if (TextUtils.equals("1", orderType)) {
            if (TextUtils.equals("1", deliveryType)) {
                btnsLayout.createFunctionBtn("发货", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DistributionConfigTckActivity.startActivityForResult(DistributionOrderDetailActivity.this, orderModel.getOrderId(), REQUEST_CODE_CONFIG_TCK);
                    }
                });
            } else if (TextUtils.equals("2", deliveryType)) {
                btnsLayout.createFunctionBtn("我已联系买家", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deliveryConfirmation();
                    }
                });
            }
        }
        // The appeal button depends only on iscomplain, so it can appear without any delivery
        // button.
        if (TextUtils.equals("1", isComplain)) {
            btnsLayout.createFunctionBtn("我要申诉", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DistributionAppealActivity.startActivityForResult(DistributionOrderDetailActivity.this, orderInfo, REQUEST_CODE_APPEAL);
                }
            });
        }
    }

    private void deliveryConfirmation() {
        ConfirmDialogUtil.instance().showConfirmDialog(this,
                "提示",
                "当面交付票品时，请务必督促买家完成确认收货操作，否则会影响您的票款结算！",
                "是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Unlike the shipping screen, no shipment number is sent, and "2" in the
                        // third argument matches the in-person deliveryType branch.
                        deliveryCall = Request.getInstance().getApi().disOrderDelivery(orderModel.getOrderId(), null, "2", "1");
                        Request.getInstance().request(222, deliveryCall, new LoadingCallback<BaseModel>() {
                            @Override
                            public void onSuccess(BaseModel response) {
                                ToastUtils.toast("确认成功");
                                setResult(RESULT_OK);
                                // Reloading rebuilds the buttons, so the confirm button disappears
                                // once the server reports the new state.
                                initData();
                            }

                            @Override
                            public void onFailure(FlowException t) {
                                ToastUtils.toast(t.getMessage());
                            }
                        });
                    }
                },
                "否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Both the confirm button and cancelling the dialog finish the activity, so any load error
     * ends the detail screen.
     */
    private void failure(String errMSg) {
        ConfirmDialogUtil.instance().showConfirmDialog(this, null, errMSg, null,
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },
                null,
                null,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                },
                true);
    }
}
