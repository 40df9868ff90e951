/*
 * Shows one seller order and runs the actions the seller can take on it. onCreate takes either a
 * whole order as JSON or only an order id. The JSON path draws the page at once and refreshes
 * behind a small action-bar spinner. The id path loads behind the network-error view. Every
 * successful load replaces the order field and calls bindData, which sets the tips, buttons and
 * countdown. The delivery, postpone, QR-verify and confirm/refund flows all read the order id from
 * that field. A countdown rewrites the tips each second between onResume and onStop, and kept
 * request handles are cancelled in onDestroy.
 */
package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.ConfigElscTckActivity;
import dalralor.sysazo.seller.activity.ConfigTckActivity;
import dalralor.sysazo.seller.activity.LogisticsProcessActivity;
import dalralor.sysazo.seller.activity.addtck.AddLastTicketSendInfo;
import dalralor.sysazo.seller.activity.addtck.PaymentBaoActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.addticket.PaymentOrderModel;
import dalralor.sysazo.seller.model.addticket.PostponeStateModel;
import dalralor.sysazo.seller.model.order.Order;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.CallbackLoader;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.imagepicker.ScreenUtils;
import dalralor.sysazo.seller.widget.RotateLoading;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.dialog.PromptBuilder;
import dalralor.sysazo.seller.widget.pickerview.PostponePickerView;
import dalralor.sysazo.seller.widget.view.NetworkErrView;
import dalralor.sysazo.seller.widget.view.TSnackBar;
import dalralor.sysazo.seller.widget.view.flow.FlowParamListView;
import dalralor.sysazo.seller.widget.view.order.OrderDetailsStatusView;
import dalralor.sysazo.seller.widget.view.order.OrderItemView;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sysazo.tools.PatternUtils;
import com.sysazo.tools.TimeUtils;
import com.sysazo.ui.dialog.CaptainDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import retrofit2.Call;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends ActionBarActivity implements OrderDetailsStatusView.OnClickItemListener, View.OnClickListener {

    /**
     * Intent extra keys: a plain order id string, or an Order serialized to JSON with Gson. When
     * both are present, onCreate uses the JSON and ignores the id.
     */
    public static final String INTENT_KEY_ORDER_ID = "order_id";
    public static final String INTENT_KEY_DATA = "order_json_data";

    /**
     * Current order. It starts as the parsed intent data or as a bare Order holding only the id,
     * and each successful detail load replaces the whole object.
     */
    private Order order;

    private View vCotent;
    private NetworkErrView vNetErr;
    private TSnackBar vTopTips;
    private TextView vComplainBtn;
    private TextView vQrVerifyBtn;
    private TextView vDeliveryBtn;
    private OrderDetailsStatusView vODSV;
    private OrderItemView vOIV;
    private FlowParamListView vFPLV;
    private TextView vCredit;
    private TextView vBottomTips;
    private TextView vRstime;
    private TextView vDelayDeliveryBtn;
    private View vDelayDeliveryBtnDesc;
    private View vDeliveryBtnLayout;

    /**
     * Whether the current top tips contain the countdown placeholder. bindData sets it, and
     * startRestTm checks it before making a timer.
     */
    private boolean isCanTimer;
    /**
     * Absolute countdown end in epoch milliseconds. It stays -1 until bindData first sets it, and
     * startRestTm makes no timer while it is -1.
     */
    private long endTime = -1;

    /**
     * Running countdown or null. startRestTm creates one only when this is null and stopRestTm
     * clears it, so at most one timer exists at a time.
     */
    private RestTimeCount rtc;
    /**
     * Handle of the latest detail request, kept so onDestroy can cancel it. Each new load
     * overwrites it.
     */
    private Call detailCall;

    private CaptainDialog configTckDialog;
    /**
     * Handle of the latest confirm/refund request, passed to the cancel call in onDestroy.
     */
    private Call call;

    /**
     * Request code for the face-to-face and payment screens. onActivityResult does not check it
     * and reloads on any RESULT_OK.
     */
    public static final int REQUEST_CODE = 10011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String orderId = null;
        if (intent.hasExtra(INTENT_KEY_DATA)) {
            // A parsed order lets the page draw before the network answers; getData then refreshes
            // it with FLAG_FIRST_DATA.
            order = (new Gson()).fromJson(intent.getStringExtra(INTENT_KEY_DATA), Order.class);
        } else if (intent.hasExtra(INTENT_KEY_ORDER_ID)) {
            orderId = intent.getStringExtra(INTENT_KEY_ORDER_ID);
        } else {
            ToastUtils.toast("订单号异常");
            finish();
            return;
        }

        // initView must follow setContentView, because it looks up the views of this layout.
        setContentView(R.layout.activity_order_details);
        getMActionBar().addBackActionButton();
        getMActionBar().setActionBarTitle("订单详情");
        initView();

        if (order != null) {
            bindData();
            // FLAG_FIRST_DATA keeps the shown data and only spins a small loader in the action
            // bar; a failure just shows a toast.
            getData(FLAG_FIRST_DATA);
        } else {
            // Only the id is known, so a placeholder Order carries it into getData, which reads
            // order.getOrderId(). FLAG_OTHER_DATA routes loading and error states to the
            // network-error view.
            order = new Order(orderId);
            getData(FLAG_OTHER_DATA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen returning RESULT_OK has changed the order. The result is passed on to
        // this activity's own caller, and the details reload behind a blocking dialog.
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            getData(FLAG_RELOAD_DATA);
        }
    }

    private void initView() {
        vCotent = findViewById(R.id.aod_content);
        vNetErr = (NetworkErrView) findViewById(R.id.aod_neterr);
        vTopTips = (TSnackBar) findViewById(R.id.aod_tsb);

        vComplainBtn = (TextView) findViewById(R.id.aod_btn_complain);
        // Every action button starts hidden; bindData shows only those the loaded order allows.
        vComplainBtn.setVisibility(View.GONE);

        vQrVerifyBtn = (TextView) findViewById(R.id.aod_btn_qr_verify);
        vQrVerifyBtn.setVisibility(View.GONE);

        vDeliveryBtn = (TextView) findViewById(R.id.aod_btn);
        vDeliveryBtn.setVisibility(View.GONE);

        vDelayDeliveryBtn = (TextView) findViewById(R.id.aod_btn2);
        vDelayDeliveryBtn.setVisibility(View.GONE);

        vDelayDeliveryBtnDesc = findViewById(R.id.aod_btn2_desc);
        vDelayDeliveryBtnDesc.setVisibility(View.GONE);

        vDeliveryBtnLayout = findViewById(R.id.aod_btn_layout);
        vDeliveryBtnLayout.setVisibility(View.GONE);

        vODSV = (OrderDetailsStatusView) findViewById(R.id.aod_odsv);
        vOIV = (OrderItemView) findViewById(R.id.aod_oiv);
        vFPLV = (FlowParamListView) findViewById(R.id.aod_fplv);

        vCredit = (TextView) findViewById(R.id.aod_credit);

        vBottomTips = (TextView) findViewById(R.id.aod_tips);

        vRstime = (TextView) findViewById(R.id.aod_retime);


        vODSV.setOnClickItemListener(this);

        vComplainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order field is read at click time, so the id follows any reload.
                IntentAction.toServiceProgress(OrderDetailsActivity.this, order.getOrderId());
            }
        });

        vNetErr.setOnRetryListener(new NetworkErrView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry repeats the id-path load, with the error view again acting as the loader.
                getData(FLAG_OTHER_DATA);
            }
        });

        // Confirm/cancel pair for orders awaiting confirmation. Both buttons go to this activity's
        // onClick, which tells them apart by view id.
        aodConfirmBtnLayout = (LinearLayout) findViewById(R.id.aod_confirm_btn_layout);
        aodCancelBtn = (TextView) findViewById(R.id.aod_cancel_btn);
        aodConfirmBtn = (TextView) findViewById(R.id.aod_confirm_btn);

        mLayoutlayoutReceivingTime = (RelativeLayout) findViewById(R.id.layout_receiving_time);
        mTvReceivingTime = (TextView) findViewById(R.id.tv_receiving_time);
        mTvReceivingTimeName = (TextView) findViewById(R.id.tv_receiving_time_name);

        aodConfirmBtn.setOnClickListener(this);
        aodCancelBtn.setOnClickListener(this);

    }


    private LinearLayout aodConfirmBtnLayout;
    private TextView aodCancelBtn;
    private TextView aodConfirmBtn;
    private RelativeLayout mLayoutlayoutReceivingTime;
    private TextView mTvReceivingTime;
    private TextView mTvReceivingTimeName;

    private void bindData() {
        // bindData runs after every load. Most views get their visibility set in both directions
        // so state from the previous order does not linger.
        final Order data = order;
        vCotent.setVisibility(View.VISIBLE);
        // 基本信息
        vOIV.bindDataFromDetails(data);
        vCredit.setText(data.getCreditTypeName());
        // 发货信息进度
        vODSV.bindData(data.getOrderStatusDesc(), data.getDeliveryInfo());
        // 操作信息
        vFPLV.setData(data.getOptInfos());

        // 提示信息1
        String topTips = data.getTopTips();
        if (!TextUtils.isEmpty(topTips)) {
            vTopTips.setVisibility(View.VISIBLE);
            // Completed orders get the blue style, all others red. If the complaint status is 1 or
            // 2, bindComplainBtnData later replaces this text with the complaint tips.
            vTopTips.setText(topTips, data.isComplet() ? TSnackBar.STYLE_BULE : TSnackBar.STYLE_RED);
            // The countdown runs only when the top tips contain RestTimeCount.TIPS_EXP. endTime is
            // fixed here from getRestTm in milliseconds, e.g. 90000 gives an end 90 s from now. A
            // running timer is replaced, as it writes the tips it was built with.
            isCanTimer = isCanTomer();
            stopRestTm();
            if (isCanTimer) {
                endTime = System.currentTimeMillis() + data.getRestTm();
                startRestTm();
            }
        } else {
            vTopTips.setVisibility(View.GONE);
            // No deadline any more (delivered, say): the countdown of the earlier load stops.
            isCanTimer = false;
            stopRestTm();
            vRstime.setVisibility(View.GONE);
        }

        // 提示信息2
        String bottomTips = data.getBottomTips();
        if (!TextUtils.isEmpty(bottomTips)) {
            // This layout also holds the delivery and postpone buttons. Hiding it here is undone
            // by bindDeliveryBtnData or bindDelayDeliveryBtnData when they show a button, so those
            // calls must stay after this block.
            vDeliveryBtnLayout.setVisibility(View.VISIBLE);
            vBottomTips.setVisibility(View.VISIBLE);
            vBottomTips.setText(bottomTips);
        } else {
            vDeliveryBtnLayout.setVisibility(View.GONE);
            vBottomTips.setVisibility(View.GONE);
        }

        // 投诉按钮
        bindComplainBtnData(data);

        // 发货按钮
        bindDeliveryBtnData(data);

        // 发[延期]
        bindDelayDeliveryBtnData(data);

        // 收货时间
        if (data.isComplet()) {
            mLayoutlayoutReceivingTime.setVisibility(View.VISIBLE);
            // Colours are ARGB ints; the same light-blue theme is used for the completed-order
            // receipt time row.
            mLayoutlayoutReceivingTime.setBackgroundColor(0xffe6faff);
            mTvReceivingTime.setTextColor(0xff41cef2);
            mTvReceivingTimeName.setTextColor(0xff41cef2);
            mTvReceivingTime.setText(data.getConfirmTime());
        } else {
            mLayoutlayoutReceivingTime.setVisibility(View.GONE);
        }

    }

    // 投诉按钮状态
    private void bindComplainBtnData(Order data) {
        // Statuses 1 and 2 both show the button and the complaint tips, differing only in red
        // versus blue style. Status 0 and unknown codes hide the button and leave the top tips as
        // bindData set them.
        switch (data.getComplainStauts()) {
            case 0://隐藏
                vComplainBtn.setVisibility(View.GONE);
                break;
            case 1://允许
                vTopTips.setText(data.getComplaintips(), TSnackBar.STYLE_RED);
                vTopTips.setVisibility(View.VISIBLE);
                vComplainBtn.setVisibility(View.VISIBLE);
                break;
            case 2://禁止
                vTopTips.setText(data.getComplaintips(), TSnackBar.STYLE_BULE);
                vTopTips.setVisibility(View.VISIBLE);
                vComplainBtn.setVisibility(View.VISIBLE);
                break;
            default://隐藏
                vComplainBtn.setVisibility(View.GONE);
                break;
        }
    }

    // 发货按钮
    private void bindDeliveryBtnData(Order data) {
        int deliveryTp = data.getDeliveryTp();

        // Checks are made in priority order. An order awaiting confirmation shows only the
        // confirm/cancel pair, and a timed-out order shows no action. Otherwise the delivery-type
        // switch decides.
        if (data.isConfirmOrder()) {
            aodConfirmBtnLayout.setVisibility(View.VISIBLE);
            vQrVerifyBtn.setVisibility(View.GONE);
            vDeliveryBtn.setVisibility(View.GONE);
        } else if (data.isTimeOut()) {
            aodConfirmBtnLayout.setVisibility(View.GONE);
            vQrVerifyBtn.setVisibility(View.GONE);
            vDeliveryBtn.setVisibility(View.GONE);
        } else {
            if (data.isCanDelivery()) {
                switch (deliveryTp) {
                    case 1:// 实体票发货
                        showSendBtn("发 货", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                configTckDialog();
                            }
                        });
                        break;
                    case 2:// 电子票发码
                        // changeTopTipsView(true) reuses the timer bindData started, or starts one
                        // if allowed, and moves the countdown text into vRstime. When no countdown
                        // is possible, startRestTm returns false and the views are left unchanged.
                        changeTopTipsView(true);
                        showSendBtn("发 码", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                configElscTck();
                            }
                        });
                        break;
                    case 3:// 隐藏核销与发货按钮
                        vQrVerifyBtn.setVisibility(View.GONE);
                        vDeliveryBtn.setVisibility(View.GONE);
                        break;
                    case 4:// 显示二维码核销按钮
                        showQrVerifyBtn();
                        break;
                    default:
                        vQrVerifyBtn.setVisibility(View.GONE);
                        vDeliveryBtn.setVisibility(View.GONE);
                        break;
                }
            } else {
                // 类型3且已发货时显示核销按钮
                if (deliveryTp == 3 && data.isDelivery()) {
                    showQrVerifyBtn();
                } else {
                    vQrVerifyBtn.setVisibility(View.GONE);
                }
                vDeliveryBtn.setVisibility(View.GONE);
            }
        }
    }

    //展示发货按钮
    private void showSendBtn(String text, View.OnClickListener listener) {
        // setOnClickListener replaces any earlier listener, so rebinding after each load does not
        // stack handlers.
        vDeliveryBtnLayout.setVisibility(View.VISIBLE);
        vDeliveryBtn.setVisibility(View.VISIBLE);
        vDeliveryBtn.setText(text);
        vDeliveryBtn.setOnClickListener(listener);
    }

    //展示二维码核销按钮
    private void showQrVerifyBtn() {
        //短按打开二维码扫描，长按进入验证码核销确认
        vQrVerifyBtn.setVisibility(View.VISIBLE);
        vQrVerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentAction.toQRcodeScan(OrderDetailsActivity.this, 1048576, order.getOrderId());
            }
        });

        vQrVerifyBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                IntentAction.toOrderVerifyCodeConfirm(OrderDetailsActivity.this, order.getOrderId(), true);
                // Returning true consumes the long press, so the short-click scan does not also
                // fire.
                return true;
            }
        });
    }

    // 发“延期”
    private void bindDelayDeliveryBtnData(Order data) {
        // Only code 1 shows the postpone button and its info link. The info dialog uses fixed
        // strings and shows the flow graphic. Any other code hides both but leaves the shared
        // button layout alone.
        switch (data.getDeliveryBtnTypeCode()) {
            case 1:
                vDeliveryBtnLayout.setVisibility(View.VISIBLE);
                vDelayDeliveryBtn.setVisibility(View.VISIBLE);
                vDelayDeliveryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPostponeState();
                    }
                });
                vDelayDeliveryBtnDesc.setVisibility(View.VISIBLE);
                vDelayDeliveryBtnDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPostponeTipsDialog(getString(R.string.tips_postpone_1), getString(R.string.tips_postpone_2), null, true);
                    }
                });
                break;
            default:
                vDelayDeliveryBtn.setVisibility(View.GONE);
                vDelayDeliveryBtnDesc.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Chooses the loader for getData and how failure is reported. FIRST shows a toast, RELOAD
     * offers retry or leave, and OTHER relies on the network-error view alone.
     */
    private static final int FLAG_FIRST_DATA = 0;
    private static final int FLAG_OTHER_DATA = 1;
    private static final int FLAG_RELOAD_DATA = 2;

    private void getData(final int showDialogType) {

        String orderId = order.getOrderId();
        CallbackLoader callbackLoader = null;
        // The right action slot holds the FIRST_DATA spinner. It is cleared before each load so
        // only the current request's spinner appears there.
        getMActionBar().removeRightActionButton();
        switch (showDialogType) {
            case FLAG_FIRST_DATA:
                LinearLayout loaderLayout = new LinearLayout(this);
                loaderLayout.setGravity(Gravity.CENTER);
                RotateLoading rotateLoading = new RotateLoading(this);
                rotateLoading.setShowShadow(false);
                rotateLoading.setStartEndAnimator(false);
                final int loaderSize = getResources().getDimensionPixelOffset(R.dimen.dp20);
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(loaderSize, loaderSize);
                loaderLayout.addView(rotateLoading, lp);
                callbackLoader = rotateLoading;
                getMActionBar().addRightActionButton(loaderLayout);
                break;
            case FLAG_OTHER_DATA:
                callbackLoader = vNetErr;
                break;
            case FLAG_RELOAD_DATA:
                // Cancelling this blocking dialog finishes the activity instead of leaving the
                // older data on screen.
                callbackLoader = new LoadingDialog(this, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                break;
        }
        LoadingCallback<Order> loadingCallback = new LoadingCallback<Order>() {
            @Override
            public void onSuccess(Order response) {
                // The whole order is replaced, so ids, tips and rest time read later all come from
                // the newest response.
                order = response;
                bindData();
            }

            @Override
            public void onFailure(FlowException t) {
                // FLAG_OTHER_DATA gets no extra handling here; its loader is the error view with
                // its retry button.
                if (showDialogType == FLAG_RELOAD_DATA) {
                    loadOrderDetailErr(t.getMessage());
                } else if (showDialogType == FLAG_FIRST_DATA) {
                    ToastUtils.toast("加载订单详情数据失败:" + t.getMessage());
                }
            }
        };
        loadingCallback.addLoader(callbackLoader);

        // The handle is stored for cancellation in onDestroy. A later load overwrites it, so only
        // the newest detail request is cancelled.
        detailCall = Request.getInstance().getApi().postUserOrderDetailNew(orderId);
        Request.getInstance().request(211, detailCall, loadingCallback);
    }

    private void loadOrderDetailErr(String errTips) {
        // "Try again" repeats the RELOAD load, which can reopen this dialog on another failure.
        // "Give up" and cancelling both finish the activity.
        ConfirmDialogUtil.instance().showConfirmDialog(this, "更新订单详情数据失败", errTips, null, "再试试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getData(FLAG_RELOAD_DATA);
            }
        }, "不试了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        }, true);
    }


    /**
     * 跳转电子票发货
     */
    private void configElscTck() {
        // The ticket count is sent as a string, built by concatenating it with an empty string.
        ConfigElscTckActivity.startActivity(this, order.getOrderId(), order.getTckCount() + "");
    }

    /**
     * 实体票发货
     */
    private void configTckDialog() {
        PromptBuilder builder = new PromptBuilder(this);
        builder.setPromptTitle(getResources().getString(R.string.delivery_tips));
        builder.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is assigned just below, before show. Because this listener only runs
                // after a click on the shown dialog, the field is set by then.
                configTckDialog.dismiss();
                ConfigTckActivity.startActivity(OrderDetailsActivity.this, order.getOrderId(), order.getTckCount() + "");
            }
        });
        // A new dialog is built on every click and stored in configTckDialog so the button
        // listener can dismiss it.
        configTckDialog = new CaptainDialog(builder);
        configTckDialog.getWindow().setWindowAnimations(R.style.dialog_scale_form_center);
        configTckDialog.show();
    }

//--------------------------------------延期代码逻辑------------------------------//

    private PostponePickerView wheel;
    private PostponeStateModel postponeModel;
    /**
     * Handles of the two postpone requests, cancelled in onDestroy; each new request overwrites
     * its field.
     */
    Call orderDelayPrepareCall;
    private Call postDepositPrepareCall;

    /**
     * Asks the server for the postpone state. A non-empty data text is shown in the tip dialog
     * without the flow graphic. Otherwise the date picker opens with the returned range.
     */
    private void requestPostponeState() {
        orderDelayPrepareCall = Request.getInstance().getApi().postOrderDelayPrepare(order.getOrderId());

        Request.getInstance().request(175, orderDelayPrepareCall, new LoadingCallback<PostponeStateModel>() {
            @Override
            public void onSuccess(PostponeStateModel response) {
                if (!TextUtils.isEmpty(response.getData())) {
                    showPostponeTipsDialog(response.getData(), null, response.getTips(), false);
                } else {
                    showPostponeDialog(response);
                }
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        }.addLoader(new LoadingDialog(this, false, null)));
    }

    private Dialog postponeTipsDialog;
    private CaptainDialog.Builder postponeTipsBuilder;

    private void showPostponeTipsDialog(String title, String content, String tips, boolean flow) {
        // The dialog and builder are built once and then reused; later calls only refill the three
        // texts and the flow visibility before showing it again.
        if (postponeTipsDialog == null || postponeTipsBuilder == null) {
            // The screen width must be known before the dialog width is set to 80% of it; for
            // example, 1080 px gives 864 px.
            ScreenUtils.initScreen(this);
            postponeTipsBuilder = new CaptainDialog.Builder(this);
            postponeTipsDialog = postponeTipsBuilder.cancelTouchout(true)
                    .view(R.layout.dialog_smooth_extend)
                    .heightpx(LinearLayout.LayoutParams.WRAP_CONTENT)
                    .widthpx((int) (ScreenUtils.getScreenW() * .8))
                    .style(R.style.dialog_fs)
                    .build();
            postponeTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
            postponeTipsBuilder.addViewOnclick(android.R.id.closeButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postponeTipsDialog.dismiss();
                }
            });
        }
        // Each text is parsed as HTML when it is not null; null is passed to ViewUtils.setTvView
        // unchanged.
        ViewUtils.setTvView((TextView) postponeTipsBuilder.getView(android.R.id.title), title != null ? Html.fromHtml(title) : title);
        ViewUtils.setTvView((TextView) postponeTipsBuilder.getView(android.R.id.content), content != null ? Html.fromHtml(content) : content);
        ViewUtils.setTvView((TextView) postponeTipsBuilder.getView(R.id.tips), tips != null ? Html.fromHtml(tips) : tips);
        ViewUtils.changeVisibility(postponeTipsBuilder.getView(R.id.ptv_flow), flow ? View.VISIBLE : View.GONE);
        // A second call while the dialog is open only refreshes its contents and does not call
        // show again.
        if (!postponeTipsDialog.isShowing()) {
            postponeTipsDialog.show();
        }
    }


    private void showPostponeDialog(final PostponeStateModel model) {
        // The picker and its listener are made once; the listener reads the model from the
        // latest call.
        postponeModel = model;
        if (wheel == null) {
            wheel = new PostponePickerView(this, getString(R.string.tips_postpone_success)).setCyclic(true);
            wheel.setCyclic(false);
            wheel.setOnPostponeSelectListenerr(new PostponePickerView.OnPostponeSelectListener() {
                @Override
                public void onPostponeSelect(int postponeType, Date date) {
                    // The date is converted to epoch seconds by integer division, so 90500 ms
                    // becomes "90". A null date becomes an empty string.
                    toPostponeNext(postponeType, date != null ? String.valueOf(date.getTime() / 1000) : "");
                }

                @Override
                public void onPostFaceToFace(int postponeType) {
                    Intent intent = new Intent(OrderDetailsActivity.this, AddLastTicketSendInfo.class);
                    // The model travels as an extra keyed by its simple class name, so it must be
                    // Parcelable or Serializable for putExtra to accept it.
                    intent.putExtra(PostponeStateModel.class.getSimpleName(), postponeModel);
                    intent.putExtra("orderId", order.getOrderId());
                    // Using REQUEST_CODE means a RESULT_OK return triggers the reload in
                    // onActivityResult.
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
        }

        wheel.setTips(getPostponeTips(order.getActDt()));

        // 设置可选日期范围
        wheel.setRangeDate(model.getBeginTime(), model.getEndTime());
        // 已显示时先关闭再重新显示
        if (wheel.isShowing()) {
            wheel.dismiss();
        }
        wheel.show();
    }

    private String getPostponeTips(String actDate) {
        int day = 0;
        try {
            day = TimeUtils.sub(actDate, "yyyy-MM-dd HH:mm:ss", TimeUtils.getCurrentDateTime(), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.tips_postpone_success);
    }

    private void toPostponeNext(final int postponeType, final String date) {
        // The deposit payment order is requested first. The payment screen opens only after that
        // request succeeds, carrying the chosen type and date.
        postDepositPrepareCall = Request.getInstance().getApi().postDepositPrepare(order.getOrderId());

        Request.getInstance().request(177, postDepositPrepareCall, new LoadingCallback<PaymentOrderModel>() {
            @Override
            public void onSuccess(PaymentOrderModel response) {
                // For postpone type 0, an empty date stops the flow here, after the deposit
                // request has already run.
                if (postponeType == 0 && TextUtils.isEmpty(date)) {
                    return;
                }
                PaymentBaoActivity.startActivity(OrderDetailsActivity.this, REQUEST_CODE, order.getOrderId(), postponeType, date, response);
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        }.addLoader(new LoadingDialog(this, false, null)));
    }

//------------------------------------------------------------------------------------//

    private boolean startRestTm() {
        // An existing timer counts as started, so repeated calls from onResume or
        // changeTopTipsView reuse it.
        if (rtc != null) {
            return true;
        } else if (isCanTimer && endTime > -1) {
            long ms = endTime - System.currentTimeMillis();
            // Remaining time is floored at one second, so a deadline already passed still makes a
            // short timer whose onFinish shows 00:00:00. For example, endTime three seconds ago
            // gives 1000 ms.
            ms = ms < 1000 ? 1000 : ms;
            // The timer keeps the current top tips as its template; a newer order's tips need a
            // new timer.
            rtc = new RestTimeCount(ms, 1000, order.getTopTips());
            rtc.startTimer();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cancels and drops the timer but keeps endTime, so startRestTm can later rebuild a timer for
     * whatever time is left.
     */
    private void stopRestTm() {
        if (rtc != null) {
            rtc.stopTimer();
            rtc = null;
        }
    }

    private void changeTopTipsView(boolean sendCode) {
        if (startRestTm()) {
            rtc.changeTopTipsView(sendCode);
        }
    }

    /**
     * 是否根据时间更新
     */
    public boolean isCanTomer() {
        // Searches the current order's top tips for the literal placeholder
        // RestTimeCount.TIPS_EXP.
        String topTips = order.getTopTips();
        if (!TextUtils.isEmpty(topTips) && topTips.indexOf(RestTimeCount.TIPS_EXP) > -1) {
            return true;
        }
        return false;
    }

    @Override
    public void onClickShipping(String shipping) {
        // 查看物流进度
        LogisticsProcessActivity.startActivity(this, order.getOrderId(), "0", order.getActImgUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the countdown stopped in onStop, with the remaining time recomputed from
        // endTime.
        startRestTm();
    }

    @Override
    protected void onStop() {
        // Stops ticking while the page is not visible, so no view updates run in the background.
        stopRestTm();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the latest request of each kind whose handle is kept in a field.
        Request.getInstance().requestCancel(orderDelayPrepareCall, postDepositPrepareCall, detailCall, call);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both branches ask for confirmation first, then call the same endpoint with type 2 for
        // cancel or type 1 for confirm.
        switch (v.getId()) {
            case R.id.aod_cancel_btn:
                ConfirmDialogUtil.instance().showConfirmDialog(this, null, getString(R.string.str_stuhub_cancel_dialog),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stubHubTWTckConfirmOrRefund(order.getOrderId(), 2);
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.aod_confirm_btn:
                ConfirmDialogUtil.instance().showConfirmDialog(this, null, getString(R.string.str_stuhub_confirm_dialog),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stubHubTWTckConfirmOrRefund(order.getOrderId(), 1);
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
        }
    }

    private void stubHubTWTckConfirmOrRefund(String orderID, int type) {
        call = Request.getInstance().getApi().stubHubTWTckConfirmOrRefund(orderID, type);
        LoadingCallback<BaseModel> loadingCallback = new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // On success the order is reloaded behind the error view, and the confirm pair is
                // hidden at once without waiting for that reload.
                if (!XsqTools.isNull(response)) {
                    ToastUtils.toast(response.getRspDesc());
                    getData(FLAG_OTHER_DATA);
                    aodConfirmBtnLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(FlowException t) {
                LogUtil.e("STUB_HUB_TW_TCK_CONFIRM_OR_REFUND", t.getMessage());
                ToastUtils.toast(t.getMessage());
            }
        };
        Request.getInstance().request(323, call, loadingCallback);
    }

    /**
     * 倒计时TextView
     */
    class RestTimeCount extends CountDownTimer {

        /**
         * Tips template containing the placeholder. Each tick rebuilds the shown text from this
         * template rather than from what is on screen.
         */
        private String baseText = null;
        /**
         * Guards start and stop so each happens once; onTick ignores ticks that arrive after
         * stopTimer.
         */
        private boolean mStart;

        /**
         * Placeholder in the tips text that each tick replaces with the remaining time.
         */
        public static final String TIPS_EXP = "%1#s";

        private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

        public RestTimeCount(long millisInFuture, long countDownInterval, String text) {
            super(millisInFuture, countDownInterval);
            format.setTimeZone(TimeZone.getTimeZone("Asia/Beijing"));
            baseText = text;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mStart) {
                // Remaining time comes from endTime rather than millisUntilFinished, so it stays
                // correct when a timer is rebuilt after onStop.
                long ms = endTime - System.currentTimeMillis();
                long ss = ms / 1000;
                String timeText = format.format(new Date(ms));
                // With more than a day left, whole days are prefixed to the clock part; for
                // example, 90000 s gives days = 1 and "1天 " in front.
                if (ss > 24 * 60 * 60) {
                    int days = (int) (ss / (60 * 60 * 24));
                    timeText = days + "天 " + timeText;
                }
                setTipText(timeText);
            }
        }

        public void startTimer() {
            if (!mStart) {
                mStart = true;
                initText();
                start();
            }
        }

        public void stopTimer() {
            if (mStart) {
                mStart = false;
                cancel();
            }
        }

        @Override
        public void onFinish() {
            // Final text once the timer runs out, built into the template like any tick.
            setTipText("00:00:00");
        }

        private void initText() {
            String tips = getTipText();
            // An empty view, or one still showing the raw placeholder, has no time drawn yet;
            // dashes fill it until the first tick.
            if (TextUtils.isEmpty(tips) || tips.indexOf(TIPS_EXP) > -1) {
                setTipText("--:--:--");
            }
        }

        private void setTipText(String txt) {
            // Which view gets the text depends on vRstime's visibility, which changeTopTipsView
            // sets.
            String text = (String) PatternUtils.newInstance().replace(TIPS_EXP, baseText, txt);
            if (vRstime.getVisibility() == View.VISIBLE) {
                vRstime.setText(text);
            } else {
                vTopTips.setText(text, TSnackBar.STYLE_RED);
            }
        }

        private String getTipText() {
            return vRstime.getVisibility() == View.VISIBLE ? vRstime.getText().toString() : vTopTips.getText().toString();
        }

        public void changeTopTipsView(boolean sendCode) {
            // sendCode true moves the countdown from the top bar into vRstime and hides the top
            // bar; false does the reverse.
            vRstime.setVisibility(sendCode ? View.VISIBLE : View.GONE);
            vTopTips.setVisibility(sendCode ? View.GONE : View.VISIBLE);
            initText();
        }
    }
}
