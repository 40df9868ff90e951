/*
 * Shows the detail of one distribution purchase order, fetched by its id, and offers the actions
 * allowed in its current state. onCreate reads the id from the intent, binds the views and
 * triggers the first fetch. Every later reload goes through postDisBuyOrderDetail, which stores
 * the response in the data field and hands it to setData: an EventRefreshOrder, the payment
 * countdown ending, or a confirmed receipt. setData fills every section, branching on sell type 1
 * (single ticket) or 2 (package), starts a countdown for unpaid orders and rebuilds the button
 * bar. The count and unit it derives are kept in fields so the pay button can pass them on later.
 */
package dalralor.sysazo.seller.activity.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.LogisticsProcessActivity;
import dalralor.sysazo.seller.activity.distribution.model.DisOrderDetailModel;
import dalralor.sysazo.seller.activity.distribution.model.DisOrderDetailPModel;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.activity.distribution.store.model.DisActivitieModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisPackageModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisTicketModel;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.model.distribution.CreateOrderModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.TicketInfoListView;
import dalralor.sysazo.seller.widget.TicketInfoView;
import dalralor.sysazo.seller.widget.layout.item.GroupHeaderLayout;
import dalralor.sysazo.seller.widget.layout.item.ItemTextView;
import dalralor.sysazo.seller.widget.layout.item.SymbolTextView;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.layout.order.OrderFunctionsLayout;
import dalralor.sysazo.seller.widget.view.flow.FlowParamView;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.sina.weibo.sdk.utils.LogUtil;
import com.sysazo.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Acts as its own click listener, which is wired only to the logistics row.
 */
public class ProcurementOrderDetailActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Logistics row, shown only when the order carries a logistics message; tapping it opens the
     * logistics process screen.
     */
    private ItemTextView tvLogistics;
    //订单详情
    private TitleItemLayout tilOrder;
    /**
     * Header showing the order title from the server.
     */
    private GroupHeaderLayout ghlTitle;
    //票的信息
    private TicketInfoListView tilvTckInfo;
    //商品订单总额
    private FlowParamView fpvTckExpand;
    //门票个数
    private TitleItemLayout tilBom;
    //卖方信息
    private FlowParamView fpvSeller;
    //买方信息
    private FlowParamView fpvBuyer;

    /**
     * Bottom amount line; its label depends on payment state and its amount on the sell type.
     */
    private ItemTextView itvIncome;
    /**
     * Status tip; for unpaid orders with time left it shows the server's reason text with the
     * "#$%&" placeholder replaced by the remaining time, refreshed every second.
     */
    private SymbolTextView tsbTips;
    /**
     * Action button bar, emptied and rebuilt on every setData.
     */
    private OrderFunctionsLayout oflBtns;

    /**
     * Payment countdown; at most one runs, because initCountDownTimer cancels the previous one
     * first, and onDestroy cancels it.
     */
    private CountDownTimer countDown;
    /**
     * Most recent network call; each request overwrites it, so onDestroy can cancel only the
     * latest one.
     */
    private Call call;

    /**
     * Order id from the "orderId_key" intent extra; stays null when the extra is absent.
     */
    private String orderId;
    /**
     * Last successfully loaded detail; it stays null until the first fetch succeeds, and the click
     * handlers read it when tapped.
     */
    private DisOrderDetailModel data;

    /**
     * Remaining payment time in milliseconds, lowered by 1000 on each tick instead of being taken
     * from the timer's own millisUntilFinished.
     */
    private long nowTime;
    private String countTime;
    /**
     * Count and unit shown in the bottom row, kept as fields so the pay button can send them with
     * the order after setData has run.
     */
    String strCount;
    String strUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procurement_order_detail);
        // Guarded so the activity is registered with the default bus only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // readIntent must run before initData so orderId is set for the request, and initView must
        // run before it so setData finds its views.
        readIntent();
        initView();
        initActionBar();
        initListener();
        initData();
    }

    private void initCountDownTimer() {
        if (countDown != null) {
            countDown.cancel();
        }
        // Runs for expireDiffTime seconds converted to milliseconds, ticking once a second; for
        // example 90 seconds gives a 90000 ms timer.
        countDown = new CountDownTimer(data.getExpireDiffTime() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With nowTime at 90000, a tick lowers it to 89000, formats that as the remaining
                // time and writes it into the tip text.
                nowTime = nowTime - 1000;
                countTime = TimeUtils.getCountDownTime(nowTime);
                tsbTips.setText(data.getWordReason().replace("#$%&", countTime));
            }

            @Override
            public void onFinish() {
                // When time runs out the order is fetched again, so the screen shows the state the
                // server now reports instead of a finished countdown.
                postDisBuyOrderDetail();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and cancelling the pending call keeps their callbacks from fetching
        // or updating views after the activity is gone.
        if (countDown != null) {
            countDown.cancel();
        }
        Request.getInstance().requestCancel(call);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any EventRefreshOrder posted on the default bus reloads this activity's order, whichever
     * order the event came from.
     */
    @Subscribe
    public void onEvent(EventRefreshOrder refreshOrder) {
        initData();
    }

    private void initActionBar() {
        addBackActionButton(this);

        setActionBarTitle(getString(R.string.activity_title_order_detail));
    }

    private void postDisBuyOrderDetail() {
        call = Request.getInstance().getApi().postDisBuyOrderDetail(orderId);
        // A response whose data is null leaves the screen and the data field unchanged; a failure
        // is only logged and the user is not told.
        Request.getInstance().request(234, call, new LoadingCallback<DisOrderDetailPModel>() {
            @Override
            public void onSuccess(DisOrderDetailPModel response) {
                if (response.getData() != null) {
                    data = response.getData();
                    setData(data);
                }
            }

            @Override
            public void onFailure(FlowException t) {
                LogUtil.e("ApiEnum.POST_DIS_BUY_ORDER_DETAIL", t.getMessage());
            }
        });
    }


    /**
     * Here the parameter is the same object as the data field, so data and this.data below refer
     * to the same detail.
     */
    private void setData(final DisOrderDetailModel data) {
        if (!XsqTools.isNull(data.getLogisticsMsg())) {
            tvLogistics.setVisibility(View.VISIBLE);
            tvLogistics.setText(data.getLogisticsMsg().getHandleRemark());
        } else {
            tvLogistics.setVisibility(View.GONE);
        }
        tilOrder.setTitle(getString(R.string.str_orderId, data.getOrderSn()));
        // The status message gets style title_ff67 when orderType is 0 or 9, and title_3be for any
        // other type.
        tilOrder.setContentText(new RichTextUtils.SingleBuilder(data.getMsg())
                .addSpan4RangeEnd(0, (9 != data.getOrderType() && 0 != data.getOrderType()) ? R.style.title_3be : R.style.title_ff67)
                .build());
        ghlTitle.setText(data.getTitle());
        // The countdown runs only for unpaid orders (isPay "0") with time left; otherwise the
        // reason text is shown as it arrives.
        if (TextUtils.equals("0", data.getIsPay()) && data.getExpireDiffTime() > 0) {
            initCountDownTimer();
            // For example, expireDiffTime 300 gives nowTime 300000, and the tip is filled at once
            // so it doesn't wait for the first tick.
            nowTime = data.getExpireDiffTime() * 1000;
            tsbTips.setText(data.getWordReason().replace("#$%&", TimeUtils.getCountDownTime(nowTime)));
        } else {
            tsbTips.setText(data.getWordReason());
        }

        tilvTckInfo.bindData(getiTicketInfoInterfaces());
        String strFacePrice = null;
        // Single ticket: count, price and unit come from the ticket. Package: the summary block is
        // filled and the order-level count and price are used with the package unit.
        switch (data.getSellType()) {
            case 1:
                //采购类型 1:单品，2：套票
                final DisTicketModel disTicketModel = this.data.getTickets();

                if (!XsqTools.isNull(disTicketModel)) {
                    this.strCount = disTicketModel.getLeftQuantity();
                    strFacePrice = disTicketModel.getDealPrice();
                    this.strUnit = disTicketModel.getPriceUnit();
                }

                break;
            case 2:
                fpvTckExpand.setDatas(obtainTckExpandData());
                this.strCount = this.data.getTckCt();
                strFacePrice = this.data.getTckPrc();
                this.strUnit = ViewUtils.getString(R.string.str_unit_package);
                break;
        }

        tilBom.setTitle(new RichTextUtils.MultiBuilder()
                .addSpanText(ViewUtils.getString(R.string.num_tag, this.strCount))
                .addSpanText(this.strUnit)
                .build());
        tilBom.setContentText(new RichTextUtils.MultiBuilder()
                .addSpanText(ViewUtils.getString(R.string.str_once_price, this.strUnit), R.style.title_7b)
                .addSpanText("¥" + strFacePrice, R.style.title_3be)
                .build());

        fpvBuyer.setDatas(data.getBuyerInfo());

        // Seller details appear only once the order is no longer unpaid.
        if (TextUtils.equals("0", data.getIsPay())) {
            fpvSeller.setVisibility(View.GONE);
        } else {
            fpvSeller.setVisibility(View.VISIBLE);
            fpvSeller.setDatas(data.getSellerInfo());
        }

        // Unpaid orders label the amount as the real price, others as the total. Single-ticket
        // orders that have a ticket take its orderSum, and all others take the order-level
        // orderSum.
        itvIncome.setText(new RichTextUtils.MultiBuilder()
                .addSpanText(TextUtils.equals("0", data.getIsPay()) ? ViewUtils.getString(R.string.str_real_price) :
                        ViewUtils.getString(R.string.str_total_price), R.style.title_222)
                .addSpanText("¥" + (data.getSellType() == 1 && !XsqTools.isNull(data.getTickets()) ? data.getTickets().getOrderSum() : data.getOrderSum()), R.style
                        .TicketMoneyBlue)
                .build());

        createBtns();
    }

    private void readIntent() {

        // Without the extra, orderId stays null and the detail request is sent with it.
        if (getIntent().hasExtra("orderId_key")) {
            orderId = getIntent().getStringExtra("orderId_key");
        }
    }

    private void initView() {
        tvLogistics = (ItemTextView) findViewById(R.id.tv_logic);
        tsbTips = (SymbolTextView) findViewById(R.id.tsb_tips);

        tilOrder = (TitleItemLayout) findViewById(R.id.til_order);
        ghlTitle = (GroupHeaderLayout) findViewById(R.id.ghl_title);

        tilvTckInfo = (TicketInfoListView) findViewById(R.id.tilv_tck_info);
        tilvTckInfo.setStyle(TicketInfoView.STYLE_LINE);

        fpvTckExpand = (FlowParamView) findViewById(R.id.fpv_tck_expand);
        fpvTckExpand.setDividerHight(ViewUtils.getDimen(R.dimen.dp8));
        tilBom = (TitleItemLayout) findViewById(R.id.til_bom);

        fpvSeller = (FlowParamView) findViewById(R.id.fpv_seller);
        fpvSeller.setDividerHight(ViewUtils.getDimen(R.dimen.dp8));
        fpvBuyer = (FlowParamView) findViewById(R.id.fpv_buyer);
        fpvBuyer.setDividerHight(ViewUtils.getDimen(R.dimen.dp8));

        itvIncome = (ItemTextView) findViewById(R.id.itv_income);

        oflBtns = (OrderFunctionsLayout) findViewById(R.id.ofl_btns);
        int margin = ViewUtils.getDimen(R.dimen.dp8);
        oflBtns.setMargins(margin, 0, margin, 0);
    }

    private void initListener() {
        tvLogistics.setOnClickListener(this);
    }


    private void initData() {
        postDisBuyOrderDetail();
    }

    /**
     * Single ticket: one adapter wrapping the ticket. Package: the activity list, whose items
     * serve as cards themselves. With no matching type or missing models the result is an empty
     * list, never null.
     */
    @NonNull
    private List<TicketInfoView.ITicketInfoInterface> getiTicketInfoInterfaces() {
        List<TicketInfoView.ITicketInfoInterface> datas = new ArrayList<>();
        switch (data.getSellType()) {
            case 1:
                //采购类型 1:单品，2：套票
                final DisTicketModel disTicketModel = data.getTickets();

                if (!XsqTools.isNull(disTicketModel)) {
                    datas = new ArrayList<>(1);
                    TicketInfoView.ITicketInfoInterface priceData = new TicketInfoView.ITicketInfoInterface() {
                        @Override
                        public String getActName() {
                            return disTicketModel.getActName();
                        }

                        @Override
                        public List<List<? extends KVInterdace>> getTcketInfo() {
                            List<List<? extends KVInterdace>> kvsp = new ArrayList<>();
                            List<KV> kvs = new ArrayList<>(3);
                            kvs.add(new KV(ViewUtils.getString(R.string.str_event), disTicketModel.getEventName()));
                            kvs.add(new KV(ViewUtils.getString(R.string.str_face_price), disTicketModel.getFacePrice()));
                            kvs.add(new KV(ViewUtils.getString(R.string.str_order_time), ProcurementOrderDetailActivity.this
                                    .data.getOrderDt()));

                            if (!XsqTools.isNull(ProcurementOrderDetailActivity.this.data.getExInfo())) {
                                kvs.add(new KV(ViewUtils.getString(R.string.str_gift), !XsqTools.isNull(ProcurementOrderDetailActivity.this.data
                                        .getExInfo()) ? ProcurementOrderDetailActivity.this.data.getExInfo() : ViewUtils
                                        .getString(R.string.str_null)));
                            }
                            kvsp.add(kvs);
                            return kvsp;
                        }

                        @Override
                        public List<List<? extends KVInterdace>> getFacePrcInfo() {
                            return disTicketModel.getFacePrcInfo();
                        }
                    };
                    datas.add(priceData);
                }
                break;
            case 2:
                //采购类型 1:单品，2：套票
                DisPackageModel disPackageModel = data.getTicketsPackage();

                if (!XsqTools.isNull(disPackageModel)) {
                    List<DisActivitieModel> disActivitieModels = disPackageModel.getActivities();
                    if (!XsqTools.isNull(disActivitieModels) && !disActivitieModels.isEmpty()) {
                        // A new list is built from the activities, so the view's list is separate
                        // from the one held by the package model.
                        datas = new ArrayList<>(disActivitieModels);
                    }
                }
                break;
        }
        return datas;
    }

    /**
     * Package summary rows: order time, face-price total with "¥", total count with the sheet
     * unit, and the gift only when exInfo is present.
     */
    private List<? extends KVInterdace> obtainTckExpandData() {
        List<KV> kvs = new ArrayList<>();
        kvs.add(new KV(ViewUtils.getString(R.string.str_place_order_time), data.getOrderDt()));
        kvs.add(new KV(ViewUtils.getString(R.string.str_face_price_sum), "¥" + data.getFacePrc()));
        kvs.add(new KV(ViewUtils.getString(R.string.str_count_sum), data.getTotal() + getString(R.string.str_unit_sheet)));
        if (!XsqTools.isNull(data.getExInfo())) {
            kvs.add(new KV(ViewUtils.getString(R.string.str_gift), data.getExInfo()));
        }
        return kvs;
    }

    private void createBtns() {
        // The bar is made visible first because showFunctions may hide it again for unpaid type-9
        // orders.
        ViewUtils.changeVisibility(oflBtns, View.VISIBLE);
        showFunctions(data.getIsPay());

    }

    private void showFunctions(String isPay) {
        // Old buttons are cleared so that repeated reloads don't stack duplicates.
        oflBtns.removeAllViews();
        // Paid orders get an after-sales button when isApplyAfterSales is 1 and a confirm button
        // when orderType is 1. If neither applies, the bar stays visible but empty. Any isPay
        // value other than "1" is treated as unpaid.
        if (TextUtils.equals("1", isPay)) {
            if (data.getIsApplyAfterSales() == 1) {
                oflBtns.createFunctionBtn(ViewUtils.getString(R.string.str_title_service), R.color.button_text_color_inverse,
                        R.drawable.btn_selector_inverse, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentAction.toSalesServiceActivity(ProcurementOrderDetailActivity.this, data);
                            }
                        });
            }
            if (1 == data.getOrderType()) {
                oflBtns.createFunctionBtn(ViewUtils.getString(R.string.str_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm marks the order finished. On success it sets RESULT_OK for the
                        // caller and reloads the detail; on failure it toasts the server's
                        // message.
                        call = Request.getInstance().getApi().disOrderFinish(data.getOrderId());
                        Request.getInstance().request(220, call, new LoadingCallback<BaseModel>() {
                            @Override
                            public void onSuccess(BaseModel response) {
                                setResult(RESULT_OK);
                                postDisBuyOrderDetail();
                            }

                            @Override
                            public void onFailure(FlowException t) {
                                ToastUtils.toast(t.getMessage());
                            }
                        });
                    }
                });
            }

        } else if (9 != data.getOrderType()) {
            // The pay screen receives the order id with the count and unit that setData computed.
            oflBtns.createFunctionBtn(ViewUtils.getString(R.string.str_to_pay), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreateOrderModel createOrderModel = new CreateOrderModel();
                    createOrderModel.setOrderId(data.getOrderId());
                    createOrderModel.setNum(strCount);
                    createOrderModel.setUnit(strUnit);
                    ProcurementPayActivity.startActivity(ProcurementOrderDetailActivity.this, createOrderModel);
                }
            });
        } else {
            // Unpaid orders of type 9 get no actions, so the bar is hidden.
            oflBtns.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_logic:
                // data is set whenever this row is visible, since the row is made visible only
                // inside setData.
                LogisticsProcessActivity.startActivity(this, data.getOrderId(), "1", "");
                break;
        }
    }
}
