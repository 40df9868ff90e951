/*
 * Shows the seller-side detail of one order. onCreate registers for EventBus events, reads the
 * ticket state from the intent extras, binds views, then initData takes the OrderModel from the
 * extras and getData fetches USER_ORDER_DETAIL for its order id. The reply is stored in orderInfo,
 * and refreshChangeView renders it alongside the intent's orderModel. A ConfigTckState event
 * fetches the order again, an OrderFilterEvent closes the screen, and any load error shows a
 * dialog that finishes the activity. Photo-upload outcomes from the base class are rebroadcast as
 * PhotoEvent posts.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.OrderSeatAdapter;
import dalralor.sysazo.seller.adapter.OrderTagAdapter;
import dalralor.sysazo.seller.model.ConfigTckInfo;
import dalralor.sysazo.seller.model.PhotoModel;
import dalralor.sysazo.seller.model.TckSign;
import dalralor.sysazo.seller.model.event.ConfigTckState;
import dalralor.sysazo.seller.model.event.OrderFilterEvent;
import dalralor.sysazo.seller.model.event.PhotoEvent;
import dalralor.sysazo.seller.model.hporder.OptTck;
import dalralor.sysazo.seller.model.hporder.OrderInfo;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.model.hporder.OrderType;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.OrderUtils;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.ViewUtils;
import com.sysazo.tools.IyouLog;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.AtMostGridView;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.layout.order.OrderStyleLayout;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 订单详情
 */

public class OrderDetailActivity extends BasePhotoUploadActivity implements View.OnClickListener {
    /**
     * 票的状态
     */
    public static final String TCK_STATE = "TckState";
    /**
     * Intent extra key for a boolean that initData copies into isLast.
     */
    public static final String TCK_IS_LAST="TckIsLast";
    public static final int CAMERA_WITH_DATA=412321;

    /**
     * Copied from the TCK_STATE extra in onCreate; left at 0 when the extra is absent.
     */
    private int tckState;

    /*自定义变量*/
    private boolean loadSuccess;
    /**
     * Image loader created in initData and used to load the activity picture into actImg.
     */
    private FinalBitmap fb;
    /**
     * Order passed in by the caller; its order number is required by getData and it supplies the
     * action bar title and activity name.
     */
    private OrderModel orderModel;

    /*ui*/
    private TextView tipsPt;
    private View tipsPtParent;
    private ImageView actImg;
    private TextView actNm;
    private TextView actTm;
    private TextView orderTm;
    private TextView orderState;
    private TextView priceUnit;
    private LinearLayout orderMsgParent;
    private TextView orderCount;
    private TextView orderFPrice;
    private TextView orderRPrice;
    private AtMostGridView orderTag;
    private OrderTagAdapter orderTagAdapter;

    private View seatInfoParent;
    private TextView orderAdd;
    private TextView orderLine;
    private TextView orderAddState;
    private View orderSeatParent;
    private AtMostGridView orderSeat;
    private OrderSeatAdapter orderSeatAdapter;
    private TextView orderSum;
    private TextView orderDeposit;
    private TextView orderProfit;

    private TextView logisticsName;
    private TextView logisticsCode;
    private View toLogisticsDetaail;
    private View logistics;

    /*data*/
    private OrderInfo orderInfo;
    private boolean isLast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_legacy);

        // The guard avoids registering the same instance twice; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // The extras are cleared after the read, and the finally block clears them even if getInt
        // throws.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null && bundle.containsKey(TCK_STATE)){
            try {
                tckState=bundle.getInt(TCK_STATE);
            }finally {
                bundle.clear();
            }

        }

        // The order matters: views must be bound before initData, because the network reply writes
        // into them through refreshChangeView.
        initView();
        initListener();
        initData(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * For request code 4657, posts a ConfigTckInfo event carrying either nulls (cancelled or no
     * data) or "2" plus the returned "result" string, so a subscriber can act on the outcome.
     */
    @Override
    public void beforeActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4657:
                if (resultCode != RESULT_OK || data == null) {
                    EventBus.getDefault().post(new ConfigTckInfo(null, null, null));
                } else {
                    String scanResult = data.getExtras().getString("result");

                    EventBus.getDefault().post(new ConfigTckInfo(null, "2", scanResult));
                }
                break;
        }

    }

    /**
     * Reports RESULT_OK to the caller and reloads the order without the delayed loading dialog, so
     * the screen reflects the changed ticket state.
     */
    public void onEventMainThread(ConfigTckState event) {
        setResult(RESULT_OK);
        getData(false);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.seeHangTck:
                // The hang-tickets screen receives the loaded orderInfo under the TckSign key, so
                // the click does nothing until a load has succeeded.
                if (orderInfo!=null) {
                    Intent intent = new Intent(getApplicationContext(), HangTicketsActivity.class);
                    intent.putExtra("UserTicketsType", HangTicketsActivity.USER_TICKETS_TYPE_ALL);
                    intent.putExtra(TckSign.class.getSimpleName(), orderInfo);
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * Any OrderFilterEvent closes this detail screen.
     */
    public void onEvent(OrderFilterEvent event) {
        finish();
    }

    private void initView() {
        setActionBarTitle("订单详情");

        tipsPtParent = findViewById(R.id.tipsPtParent);
        tipsPt = (TextView) findViewById(R.id.tipsPt);

        /*info*/
        actImg = (ImageView) findViewById(R.id.actImg);
        actNm = (TextView) findViewById(R.id.actNm);
        actTm = (TextView) findViewById(R.id.actTm);
        orderTm = (TextView) findViewById(R.id.orderTm);
        orderState = (TextView) findViewById(R.id.orderState);

        /*msg*/
        priceUnit = (TextView) findViewById(R.id.priceUnit);
        orderMsgParent = (LinearLayout) findViewById(R.id.orderMsgParent);

        /*order*/
        orderCount = (TextView) findViewById(R.id.orderCount);
        orderFPrice = (TextView) findViewById(R.id.orderFPrice);
        orderRPrice = (TextView) findViewById(R.id.orderRPrice);
        orderTag = (AtMostGridView) findViewById(R.id.orderTag);
        orderTagAdapter = new OrderTagAdapter(getApplicationContext());
        orderTag.setAdapter(orderTagAdapter);

        /*seat*/
        seatInfoParent = findViewById(R.id.seatInfoParent);

        orderAdd = (TextView) findViewById(R.id.orderAdd);
        orderLine = (TextView) findViewById(R.id.orderLine);
        orderAddState = (TextView) findViewById(R.id.orderAddState);

        orderSeatParent = findViewById(R.id.orderSeatParent);
        orderSeat = (AtMostGridView) findViewById(R.id.orderSeat);
        orderSeatAdapter = new OrderSeatAdapter(getApplicationContext());
        orderSeat.setAdapter(orderSeatAdapter);

        orderSum = (TextView) findViewById(R.id.orderSum);
        orderDeposit = (TextView) findViewById(R.id.orderDeposit);
        orderProfit = (TextView) findViewById(R.id.orderProfit);


        /*logistics*/
        logisticsName = (TextView) findViewById(R.id.textView2);
        logisticsCode = (TextView) findViewById(R.id.textView4);
        toLogisticsDetaail = findViewById(R.id.textView5);
    }

    private void initListener() {
        findViewById(R.id.seeHangTck).setOnClickListener(this);

        addBackActionButton(this);
    }

    /**
     * Reads orderModel and isLast from the extras, clearing the bundle afterwards, then starts the
     * fetch.
     */
    private void initData(boolean isShowDialog) {
        fb = FinalBitmap.create(getApplicationContext());
        Bundle b = getIntent().getExtras();
        if (b != null) {
            try {
                orderModel = (OrderModel) b.getSerializable(OrderModel.class.getSimpleName());
                isLast=b.getBoolean(TCK_IS_LAST);
            } finally {
                b.clear();
            }
        }

        getData(isShowDialog);
    }

    /**
     * 获得订单详情
     */
    private void getData(boolean isShowDialog) {
        // Without an order number nothing is requested; the error dialog finishes the activity.
        if (orderModel == null || TextUtils.isEmpty(orderModel.getOrderSn())) {
            failure("订单号异常");
            IyouLog.e(OrderDetailActivity.class.getSimpleName() + "->getData()", "orderSn is empty!");
            return;

        }
        final HashMap<String, Object> params = new HashMap<>();
        // The request is keyed by order id, although the guard above checks the order number.
        params.put("orderId", orderModel.getOrderId());
        final LoadingDialog dialog = new LoadingDialog(this);
        // Cancelling the loading dialog abandons the screen rather than leaving an empty page.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                OrderDetailActivity.this.finish();
            }
        });
        // Reset before each request; it means "the request has finished", so both callbacks set it
        // to true.
        loadSuccess=false;
        XsqBaseJsonCallback<OrderInfo> callback = new XsqBaseJsonCallback<OrderInfo>(getApplicationContext(), OrderInfo.class) {


            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> xsqBaseJsonCallback, OrderInfo loadedInfo) {
                // The orderModel field still holds the model from
                // the intent, which supplies the title and name.
                orderInfo = loadedInfo;
                loadSuccess=true;
                dialog.dismiss();
                refreshChangeView();
            }

            @Override
            public void onFailureImpl(XsqBaseJsonCallback<?> xsqBaseJsonCallback, Throwable throwable, int errorNo, String strMsg) {
                // Set on failure too, so the delayed timer does not pop up a dialog after the
                // error dialog.
                loadSuccess=true;
                dialog.dismiss();
                failure(strMsg);
            }
        };

        RequestUtil.requestFactory(ENetworkAction.USER_ORDER_DETAIL, params, callback, true);
        if (isShowDialog){
            // Shows the loading dialog only if no reply has arrived within 600 ms. For example, a
            // reply at 300 ms sets loadSuccess first, so onFinish skips show(); a reply at 900 ms
            // finds the dialog shown and dismisses it.
            CountDownTimer countDownTimer=new CountDownTimer(600,600) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (!loadSuccess){
                        dialog.show();
                    }
                }
            };
            countDownTimer.start();
        }

    }

    /**
     * Fills every section from orderInfo. The root view stays hidden until this first succeeds.
     */
    private void refreshChangeView(){
        if (orderInfo==null){
            failure("数据异常");
            return;
        }

        // Until this point the layout root is not shown, so a failed load never displays empty
        // fields.
        findViewById(R.id.root).setVisibility(View.VISIBLE);
        /*数量单价*/
        priceUnit.setText("售价/" + orderInfo.getPriceUnit());

        /*文本提示*/
        String wordReason = orderInfo.getWordReason();
        // The tips block is shown only for a non-empty reason; null and "" both hide it.
        if (wordReason != null && wordReason.length() > 0) {
            tipsPt.setText(orderInfo.getWordReason());
            ViewUtils.changeVisibility(tipsPtParent, View.VISIBLE);
        } else {
            ViewUtils.changeVisibility(tipsPtParent, View.GONE);
        }

        /*物流信息*/
        logistics=findViewById(R.id.logistics);
        // Shows the logistics block only when there is a logistics object with a non-empty code.
        // The click listener then opens LogisticsProcessActivity with the logistics data, the
        // activity image URL and the order id.
        if (orderInfo.getLogistics() != null && !TextUtils.isEmpty(orderInfo.getLogistics().getCode())) {
            toLogisticsDetaail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(OrderDetailActivity.this,LogisticsProcessActivity.class);
                    intent.putExtra("logistics",orderInfo.getLogistics());
                    intent.putExtra("actImgUrl",orderInfo.getActImg());
                    intent.putExtra("orderId",orderInfo.getOrderId());
                    startActivity(intent);
                }
            });
            logistics.setVisibility(View.VISIBLE);
            logisticsName.setText(orderInfo.getLogistics().getName());
            logisticsCode.setText(orderInfo.getLogistics().getCode());
        } else {
            logistics.setVisibility(View.GONE);
        }

        /*活动信息*/
        setActionBarTitle("订单：" + orderModel.getOrderSn());
        actNm.setText(orderModel.getActNm());
        fb.display(actImg, orderInfo.getActImg());
        actTm.setText(orderInfo.getActDt());

        /*订单信息*/
        orderTm.setText("下单时间：" + orderInfo.getOrderDt());
        // The operation type chooses the OrderStyleLayout variant. The views are removed first so
        // that a reload after ConfigTckState replaces the block instead of stacking a second one.
        OrderType orderType = OrderUtils.checkOptTp(orderInfo.getOptTp());
        orderState.setText("订单状态：" + OrderUtils.getStatTp(orderInfo.getStatType()));
        // Status "0" hides the seat grid. For orders with an area id, the seat branch below sets
        // this visibility again from the seat data.
        ViewUtils.changeVisibility(orderSeatParent,TextUtils.equals("0",orderInfo.getStatType())?View.GONE:View.VISIBLE);
        orderMsgParent.removeAllViews();
        OrderStyleLayout orderStyleLayout = new OrderStyleLayout(this, orderType, orderInfo, true);
        orderMsgParent.addView(orderStyleLayout);

        /*票信息*/
        orderCount.setText(orderInfo.getTckCt());
        orderFPrice.setText(orderInfo.getFacePrc());
        orderRPrice.setText(orderInfo.getTckPrc());
        // A null or empty tag list hides the whole tag row instead of showing an empty grid.
        if (orderInfo.getTckTags() != null && !orderInfo.getTckTags().isEmpty()) {
            orderTagAdapter.setDatas(orderInfo.getTckTags());
        } else {
            ViewUtils.changeVisibility(findViewById(R.id.orderTagParent), View.GONE);
        }

        // Without an area id the seat section is hidden entirely; otherwise a missing area name or
        // row falls back to "--".
        if (TextUtils.isEmpty(orderInfo.getAreaId())) {
            ViewUtils.changeVisibility(seatInfoParent, View.GONE);
        } else {
            /*座位信息*/
            orderAdd.setText(XsqTools.checkContent(orderInfo.getAreaName(), "--"));
            orderLine.setText(XsqTools.checkContent(orderInfo.getLine(), "--") + "排");

            // The filtered list only decides between random and fixed seating, while the adapter
            // still receives the unfiltered list. For example, entries with seats "" and "A3" give
            // one filtered item, so the grid is shown with both entries.
            ArrayList<OptTck> seatNos = filterNoneSeatNo(orderInfo.getOptTck());
            if (seatNos == null || seatNos.isEmpty()) {
                ViewUtils.changeVisibility(orderSeatParent, View.GONE);
                orderAddState.setText("随机位置");
            } else {
                ViewUtils.changeVisibility(orderSeatParent, View.VISIBLE);
                orderSeatAdapter.setDatas(orderInfo.getOptTck());
                orderAddState.setText("确定位置");
            }
        }


        /*价格信息*/
        orderSum.setText("¥" + orderInfo.getOrderSum());
        orderDeposit.setText("¥" + orderInfo.getTckBkg());
        orderProfit.setText("¥" + orderInfo.getRealSum());

    }

    /**
     * Both confirming and cancelling the dialog finish the activity, so every error path ends the
     * screen.
     */
    private void failure(String errMSg) {
        ConfirmDialogUtil.instance().showConfirmDialog(this, null, errMSg, null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OrderDetailActivity.this.finish();
            }
        }, null, null, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                OrderDetailActivity.this.finish();
            }
        }, true);
    }

    /**
     * Returns null for null or empty input and an empty list when every seat is empty. The caller
     * treats both the same way, as "random position".
     */
    private ArrayList<OptTck> filterNoneSeatNo(ArrayList<OptTck> optTcks) {
        if (optTcks != null && !optTcks.isEmpty()) {
            ArrayList<OptTck> result = new ArrayList<>();
            for (OptTck optTck : optTcks) {
                if (!TextUtils.isEmpty(optTck.seat)) {
                    result.add(optTck);
                }
            }
            return result;
        }

        return null;
    }

    /**
     * Business code 21 is what this screen reports to the upload base class.
     */
    @Override
    protected int getUploadBusinessCode() {
        return 21;
    }

    @Override
    protected void upSuccess(PhotoModel model) {
        EventBus.getDefault().post(new PhotoEvent(null, "1", model.getPath(), model.getUrl(),null));
    }

    @Override
    protected void upFailure(PhotoModel model) {
        EventBus.getDefault().post(new PhotoEvent(null, null, model.getPath(), null,null));
    }

    @Override
    protected void upLoading(PhotoModel model) {

    }

    @Override
    protected boolean isShowUpDiaolog() {
        return true;
    }
}
