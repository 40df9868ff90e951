/*
 * Shows the full detail of one distribution order. The caller passes an OrderModel in the intent,
 * and the screen fetches the DisUserOrderDetail for that order id from the server. notifyUI then
 * fills the tips, ticket rows, quantity and unit price, buyer address, logistics row, totals and
 * action buttons. onCreate registers on EventBus and reads the intent before it calls initView and
 * then initData, because the response callback writes into the views that initView looks up. Each
 * EventRefreshOrder runs initData again, and that includes the one posted after the
 * buyer-notification request succeeds. onDestroy cancels both pending calls and drops the EventBus
 * registration.
 */
package dalralor.sysazo.seller.activity.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.LogisticsProcessActivity;
import dalralor.sysazo.seller.activity.distribution.model.DisUserOrderDetail;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.activity.distribution.store.model.DisActivitieModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisPackageModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisTicketModel;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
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

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.sysazo.tools.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class DistributionOrderDetailActivity extends ActionBarActivity {
    /**
     * Extra key under which startActivity stores the serializable OrderModel and from which
     * readIntent reads it back.
     */
    private static final String INTENT_KEY_DATA = "data";

    /**
     * Order passed in by the caller. It supplies the order id for both requests and the sell type
     * that picks the quantity and price source in notifyUI.
     */
    private OrderModel orderModel;
    /**
     * Detail from the server. It is null until the first request succeeds and is replaced on each
     * later successful load, and notifyUI and the click handlers read it.
     */
    private DisUserOrderDetail disOrderDetailModel;

    /**
     * Detail request, stored so onDestroy can cancel it. Each initData call overwrites it with the
     * newest request.
     */
    private Call call;
    /**
     * Buyer-notification request. It stays null unless the user confirms the dialog, and it is
     * stored so onDestroy can cancel it.
     */
    private Call deliveryCall;

    private SymbolTextView tsbTips;

    private TitleItemLayout tilOrder;

    private GroupHeaderLayout ghlTitle;

    private TicketInfoListView tilvTckInfo;

    private FlowParamView fpvTckExpand;

    private TitleItemLayout tilBom;

    private FlowParamView fpvBuyer;

    private ItemTextView itvLogistics;
    private ItemTextView itvSumPrice;
    private ItemTextView tivCommission;
    private ItemTextView itvIncome;

    private OrderFunctionsLayout oflBtns;

    private View llpBtns;
    private View llpLogistics;

    /**
     * The order goes into the intent as a serializable extra. The opened screen finishes at once
     * if that order or its order id is null.
     */
    public static void startActivity(Context activity, OrderModel orderModel) {
        Intent intent = new Intent(activity, DistributionOrderDetailActivity.class);
        intent.putExtra(INTENT_KEY_DATA, orderModel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_order_detail);
        // The check keeps the activity from registering twice, because EventBus throws when the
        // same subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        readIntent();
        // No request can be built without an order id, so the screen shows a data-error toast and
        // closes before any view is bound. Registration has already happened at this point, so the
        // unregister in onDestroy still has a matching register.
        if (XsqTools.isNull(orderModel) || XsqTools.isNull(orderModel.getOrderId())) {
            ToastUtils.toast(R.string.tips_data_error);
            finish();
            return;
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Either call may still be null here, for example after the early finish in onCreate or
        // when the user never confirmed delivery.
        Request.getInstance().requestCancel(call,deliveryCall);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reloads the detail on any EventRefreshOrder, without reading the event's content.
     */
    @Subscribe
    public void onEvent(EventRefreshOrder order){
        initData();
    }

    /**
     * Leaves orderModel null when there are no extras or the key is missing. The finally block
     * clears the bundle even if the cast throws.
     */
    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            try {
                if (bundle.containsKey(INTENT_KEY_DATA))
                    orderModel = (OrderModel) bundle.getSerializable(INTENT_KEY_DATA);
            } finally {
                bundle.clear();
            }
        }
    }

    /**
     * Looks up every view that notifyUI and createBtns write. It must finish before the first
     * response arrives, which onCreate ensures by calling it before initData.
     */
    private void initView() {
        initActionBar();
        tsbTips = (SymbolTextView) findViewById(R.id.tsb_tips);
        tilOrder = (TitleItemLayout) findViewById(R.id.til_order);
        ghlTitle = (GroupHeaderLayout) findViewById(R.id.ghl_title);
        tilvTckInfo = (TicketInfoListView) findViewById(R.id.tilv_tck_info);
        fpvTckExpand = (FlowParamView) findViewById(R.id.fpv_tck_expand);
        // Both flow views get a dp8 divider, and only the expanded ticket view gets item align 1.
        fpvTckExpand.setDividerHight(ViewUtils.getDimen(R.dimen.dp8));
        fpvTckExpand.setItemAlign(1);
        tilBom = (TitleItemLayout) findViewById(R.id.til_bom);
        fpvBuyer = (FlowParamView) findViewById(R.id.fpv_buyer);
        fpvBuyer.setDividerHight(ViewUtils.getDimen(R.dimen.dp8));
        llpLogistics = findViewById(R.id.llp_logistics);
        itvLogistics = (ItemTextView) findViewById(R.id.itv_logistics);
        // Opens the logistics process screen for the loaded order id, with the fixed arguments "1"
        // and an empty string. notifyUI shows the surrounding container only when the detail
        // carries a logistics message.
        itvLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogisticsProcessActivity.startActivity(DistributionOrderDetailActivity.this, disOrderDetailModel.getOrderId(),
                        "1", "");
            }
        });
        itvSumPrice = (ItemTextView) findViewById(R.id.itv_sum_price);
        tivCommission = (ItemTextView) findViewById(R.id.tiv_commission);
        itvIncome = (ItemTextView) findViewById(R.id.itv_income);
        oflBtns = (OrderFunctionsLayout) findViewById(R.id.ofl_btns);
        int margin = ViewUtils.getDimen(R.dimen.dp8);

        llpBtns = findViewById(R.id.llp_btns);

        // The same dp8 margin is set on the left and right of the button row, with none on the top
        // or bottom.
        oflBtns.setMargins(margin, 0, margin, 0);
    }

    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle(R.string.activity_title_order_detail);
    }

    /**
     * Redraws every section from disOrderDetailModel. Because it runs on each successful load,
     * each section is set outright and nothing is appended, and the buttons are rebuilt at the
     * end.
     */
    private void notifyUI() {
        // The tips view is hidden when the detail has no tips, so stale tips from an earlier load
        // disappear.
        if (!XsqTools.isNull(disOrderDetailModel.getTips())) {
            tsbTips.setText(disOrderDetailModel.getTips());
            ViewUtils.changeVisibility(tsbTips, View.VISIBLE);
        } else
            ViewUtils.changeVisibility(tsbTips, View.GONE);
        tilOrder.setTitle(ViewUtils.getString(R.string.str_order_sn, disOrderDetailModel.getOrderSn()));
        // The style covers the whole message from index 0 to the end. It is title_ff67 when the
        // order can be shipped and title_3be otherwise.
        tilOrder.setContentText(new RichTextUtils.SingleBuilder(disOrderDetailModel.getMsg()).
                addSpan4RangeEnd(0, disOrderDetailModel.isCanShip() ? R.style.title_ff67 : R.style.title_3be)
                .build());
        ghlTitle.setText(disOrderDetailModel.getTitle());
        // Sell type 2, marked as package by the case comments below, switches the ticket rows to
        // line style. Any other value keeps the list's current style.
        if (2 == orderModel.getSellType())
            tilvTckInfo.setStyle(TicketInfoView.STYLE_LINE);
        tilvTckInfo.bindData(getiTicketInfoInterfaces());
        String strCount = null;
        String strFacePrice = null;
        // Case 1 takes the count, deal price and unit from the ticket model. Case 2 takes the
        // package quantity and unit price, uses the fixed package unit string, and is the only
        // case that fills the expanded view. With any other sell type, or with case 1 and no
        // ticket model, count and price stay null and strUnit keeps its value from an earlier
        // call.
        switch (orderModel.getSellType()) {
            case 1://单票
                DisTicketModel disTicketModel = disOrderDetailModel.getTickets();
                if (!XsqTools.isNull(disTicketModel)) {
                    strCount = disTicketModel.getTotalQuantity();
                    strFacePrice = disTicketModel.getDealPrice();
                    strUnit = disTicketModel.getPriceUnit();
                }
                break;
            case 2://打包
                strCount = disOrderDetailModel.getPackageQty();
                strFacePrice = disOrderDetailModel.getPackageUnitPrice();
                strUnit = ViewUtils.getString(R.string.str_unit_package);
                fpvTckExpand.setDatas(obtainTckExpandData());
                break;
        }
        //BOM
        tilBom.setTitle(new RichTextUtils.MultiBuilder()
                .addSpanText(ViewUtils.getString(R.string.num_tag, strCount))
                .addSpanText(strUnit)
                .build());
        // The unit appears twice: after the count in the title, and inside the per-unit price
        // label that precedes the yuan price.
        tilBom.setContentText(new RichTextUtils.MultiBuilder()
                .addSpanText(ViewUtils.getString(R.string.str_once_price, strUnit),R.style.title_7b)
                .addSpanText("¥" + strFacePrice, R.style.title_3be)
                .build());

        //买家
        fpvBuyer.setDatas(disOrderDetailModel.getAddress());
        // The logistics row shows the handle remark of the logistics message, and the whole block
        // is hidden when there is no message.
        if (!XsqTools.isNull(disOrderDetailModel.getLogisticsMsg())) {
            //物流
            itvLogistics.setText(disOrderDetailModel.getLogisticsMsg().getHandleRemark());
            ViewUtils.changeVisibility(llpLogistics, View.VISIBLE);
        } else
            ViewUtils.changeVisibility(llpLogistics, View.GONE);
        // The order total is unit price times count, computed by BigDecimalUtils.mul on the two
        // strings. For example, a price of "12.5" and a count of "4" multiply to 50.
        itvSumPrice.setText(new RichTextUtils.MultiBuilder()
                .addSpanText(ViewUtils.getString(R.string.str_order_sum))
                .addSpanText("¥" + BigDecimalUtils.mul(strFacePrice, strCount), R.style.title_7b)
                .build());

        // When the shared isBroke flag is set, the broker amount shows plainly. Otherwise it is
        // struck through and followed, on a new line, by the str_mianyongg hint in hint_ff67
        // style.
        if(DisSysParamsSharedUtils.getInstance().isBroke()) {
            tivCommission.setText(new RichTextUtils.MultiBuilder()
                    .addSpanText(ViewUtils.getString(R.string.str_broker))
                    .addSpanText("¥" + disOrderDetailModel.getBroker(), R.style.title_7b)
                    .build());
        }else
            tivCommission.setText(new RichTextUtils.MultiBuilder()
                    .addSpanText(ViewUtils.getString(R.string.str_broker))
                    .addDelLineSapnText("¥"+disOrderDetailModel.getBroker(),R.style.content_3be)
                    .addSpanText("\n")
                    .addSpanText(R.string.str_mianyongg, R.style.hint_ff67)
                    .build());
        // The real-money figure is shown as sent by the server and is not computed here.
        itvIncome.setText(new RichTextUtils.MultiBuilder()
                .addSpanText(ViewUtils.getString(R.string.str_real_money),R.style.title_222)
                .addSpanText("¥" + disOrderDetailModel.getRealMoney(), R.style.content_3be)
                .build());

        // Buttons come last, so the flags they read belong to the same response that was just
        // drawn.
        createBtns();
    }

    @NonNull
    private List<TicketInfoView.ITicketInfoInterface> getiTicketInfoInterfaces() {
        List<TicketInfoView.ITicketInfoInterface> datas = new ArrayList<>();
        // This switch reads the sell type from the server detail, while the switch in notifyUI
        // reads it from the passed-in order.
        switch (disOrderDetailModel.getSellType()) {
            case 1://单票
                final DisTicketModel disTicketModel = disOrderDetailModel.getTickets();
                if (!XsqTools.isNull(disTicketModel)) {
                    datas = new ArrayList<>(1);
                    // The getters read the ticket model captured in this call and the current
                    // detail field.
                    TicketInfoView.ITicketInfoInterface priceData = new TicketInfoView.ITicketInfoInterface() {
                        @Override
                        public String getActName() {
                            return disTicketModel.getActName();
                        }

                        @Override
                        public List<List<? extends KVInterdace>> getTcketInfo() {
                            // Returns a single group of rows: event, face price and order time,
                            // plus a gift row only when exInfo is present, which gives three or
                            // four rows in all. The outer raw list holds that one List of KV.
                            List kvsp = new ArrayList<>();
                            List<KV> kvs = new ArrayList<>(3);
                            kvs.add(new KV(ViewUtils.getString(R.string.str_event), disTicketModel.getEventName()));
                            kvs.add(new KV(ViewUtils.getString(R.string.str_face_price), disTicketModel.getFacePrice()));
                            kvs.add(new KV(ViewUtils.getString(R.string.str_order_time), disOrderDetailModel.getOrderDate()));
                            if (!XsqTools.isNull(disOrderDetailModel.getExInfo()))
                                kvs.add(new KV(ViewUtils.getString(R.string.str_gift), disOrderDetailModel.getExInfo()));
                            kvsp.add(kvs);
                            return kvsp;
                        }

                        @Override
                        public List<List<? extends KVInterdace>> getFacePrcInfo() {
                            // Face-price groups are passed through from the ticket model
                            // unchanged.
                            return disTicketModel.getFacePrcInfo();
                        }
                    };
                    datas.add(priceData);
                }
                break;
            case 2://打包
                DisPackageModel disPackageModel = disOrderDetailModel.getTicketsPackage();
                if (!XsqTools.isNull(disPackageModel)) {
                    List<DisActivitieModel> disActivitieModels = disPackageModel.getActivities();
                    if (!XsqTools.isNull(disActivitieModels) && !disActivitieModels.isEmpty())
                        datas = new ArrayList<>(disActivitieModels);
                }
                break;
        }
        return datas;
    }

    /**
     * Unit label written by the switch in notifyUI and read by the BOM texts that follow it.
     */
    String strUnit;

    /**
     * Builds the rows for the package-only expanded view: order time, face-price total with a ¥
     * prefix, and total count followed by the sheet unit text. For example, a total quantity of
     * "10" becomes "10" plus the str_unit_sheet string. A gift row is added only when exInfo is
     * present.
     */
    private List<? extends KVInterdace> obtainTckExpandData() {
        List<KV> kvs = new ArrayList<>();
        kvs.add(new KV(ViewUtils.getString(R.string.str_place_order_time), disOrderDetailModel.getOrderDate()));
        kvs.add(new KV(ViewUtils.getString(R.string.str_face_price_sum), "¥" + disOrderDetailModel.getPackageTotalPrice()));
        kvs.add(new KV(ViewUtils.getString(R.string.str_count_sum), disOrderDetailModel.getPackageTotalQty() + ViewUtils.getString(R.string.str_unit_sheet)));
        if (!XsqTools.isNull(disOrderDetailModel.getExInfo()))
            kvs.add(new KV(ViewUtils.getString(R.string.str_gift), disOrderDetailModel.getExInfo()));
        return kvs;
    }

    /**
     * Sends the detail request with code 234. On success the response replaces the stored detail
     * and the screen is redrawn. On failure only the message is toasted, so any previously loaded
     * data stays on screen.
     */
    private void initData() {
        call = Request.getInstance().getApi().postDisUserOrderDetailNew(orderModel.getOrderId());
        Request.getInstance().request(234, call, new LoadingCallback<DisUserOrderDetail>() {
            @Override
            public void onSuccess(DisUserOrderDetail response) {
                disOrderDetailModel = response;
                notifyUI();
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        });
    }

    /**
     * The button container is hidden when showFunctions added no button, for example when the
     * order can neither be shipped nor appealed.
     */
    private void createBtns() {
        showFunctions(disOrderDetailModel.isCanShip(), disOrderDetailModel.getDeliveryType(),
                disOrderDetailModel.isCanAppeals());
        ViewUtils.changeVisibility(llpBtns, oflBtns.hasChildren() ? View.VISIBLE :
                View.GONE);
    }

    /**
     * Old buttons are removed first because this runs on every reload. Shipping buttons appear
     * only when canShip is true. Delivery type "1" adds a button that opens the deliver-goods
     * screen, "2" adds one that asks for confirmation before notifying the buyer, and any other
     * value adds none. The appeal button is added independently of shipping, using the inverse
     * text color and background.
     */
    private void showFunctions(boolean canShip, String deliveryType, boolean canAppeals) {
        oflBtns.removeAllViews();
        if (canShip) {
            if (TextUtils.equals("1", deliveryType)) {
                oflBtns.createFunctionBtn(ViewUtils.getString(R.string.str_delivery), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到发货界面
                        DistributionDeliverGoodsActivity.startActivity(DistributionOrderDetailActivity.this,
                                orderModel.getOrderId());
                    }
                });
            } else if (TextUtils.equals("2", deliveryType)) {
                oflBtns.createFunctionBtn(ViewUtils.getString(R.string.str_informed_buyer), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到告知买家确认框
                        deliveryConfirmation();
                    }
                });
            }
        }
        if (canAppeals)
            oflBtns.createFunctionBtn(ViewUtils.getString(R.string.str_title_appeal),
                    R.color.button_text_color_inverse, R.drawable.btn_selector_inverse,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //申诉
                            IntentAction.toSalesServiceActivity(DistributionOrderDetailActivity.this,
                                    disOrderDetailModel);
                        }
                    });
    }

    /**
     * 告知买家
     */
    private void deliveryConfirmation() {
        // Shows a yes/no dialog on which only the yes action sends a request. Success posts
        // EventRefreshOrder, which reaches this screen's onEvent and reloads the detail, so the
        // buttons are recomputed from the server's new state. A failure only shows the message.
        ConfirmDialogUtil.instance().showConfirmDialog(this,
                R.string.network_tip, R.string.tips_delivery_confirm,
                -1, R.string.str_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sends disOrderDelivery with the order id, null, "2" and "1" under
                        // request code 222. The call is stored so onDestroy can cancel it if the
                        // screen closes while the request runs.
                        deliveryCall = Request.getInstance().getApi()
                                .disOrderDelivery(orderModel.getOrderId(), null,
                                        "2", "1");
                        Request.getInstance().request(222, deliveryCall,
                                new LoadingCallback<BaseModel>() {
                                    @Override
                                    public void onSuccess(BaseModel response) {
                                        ToastUtils.toast(R.string.str_complete);
                                        EventBus.getDefault().post(new EventRefreshOrder());
                                    }

                                    @Override
                                    public void onFailure(FlowException t) {
                                        ToastUtils.toast(t.getMessage());
                                    }
                                });
                    }
                }, R.string.str_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, true);
    }
}
