/*
 * Shows the procurement detail of one ticket listing and lets the seller pick a purchase quantity
 * before moving on to the confirm screen. onCreate reads the id from the intent, binds the views
 * and listeners, and then starts the detail request. When the request succeeds, notifyUI fills
 * every view from the loaded model. Which fields it reads depends on the sell type: type 1 reads
 * the nested tickets model, and type 2 reads the package fields on the detail itself. minNum,
 * maxNum, buyCount and strDealPrice are shared by notifyUI, the quantity stepper listener and the
 * next button, which checks the count against the bounds before passing it on.
 */
package dalralor.sysazo.seller.activity.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.model.ProcurementDetailModel;
import dalralor.sysazo.seller.activity.distribution.model.ProcurementDetailPModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisActivitieModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisEventModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisPackageModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisPriceModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisTicketModel;
import dalralor.sysazo.seller.activity.distribution.store.model.SameLengthStringList;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.model.ebus.FinishEvent;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.AddAndSubView;
import dalralor.sysazo.seller.widget.TicketInfoListView;
import dalralor.sysazo.seller.widget.TicketInfoView;
import dalralor.sysazo.seller.widget.layout.item.ItemTextView;
import dalralor.sysazo.seller.widget.layout.item.SymbolTextView;
import dalralor.sysazo.seller.widget.view.flow.FlowParamItemView;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.sysazo.tools.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Registered on the default EventBus from onCreate until onDestroy, so that a FinishEvent closes
 * it.
 */
public class ProcurementTicketDetailActivity extends ActionBarActivity {
    /**
     * Extra key shared by startActivity and readIntent; both must use the same key for the id to
     * arrive.
     */
    private static final String INTENT_KEY_TCK_ID = "tckId";
    /**
     * Request code passed along with the detail call to Request.request.
     */
    private static final int REQUEST_CODE_DETAIL = 235;

    private String tckId;

    private ProcurementDetailModel procurementDetailModel;

    /**
     * Kept so that onDestroy can cancel the detail request when the screen is torn down.
     */
    private Call call;

    private ItemTextView tvHot, itvTitle;
    private TicketInfoListView tilvTckInfo;
    private View llpGift;
    private FlowParamItemView itvGift;
    private ItemTextView itvCount, itvPrice, itvSellPrice;
    private SymbolTextView itvExplain1, itvExplain2;
    private ItemTextView itvStore, itvMinQuantity;//库存，最低购买数
    private AddAndSubView aasvProcurementCount;
    private ItemTextView itvSumPrice;
    private View btnNext;

    /**
     * Upper bound for the count, parsed from the remaining quantity in notifyUI. It stays 0 until
     * a parse succeeds, and in that case every positive count fails the upper check on click.
     */
    private int maxNum;//最大可兑票台张数
    /**
     * Lower bound, parsed from the minimum quantity; the stepper and buyCount both start at this
     * value.
     */
    private int minNum;

    /**
     * Current quantity. It is set to minNum when the detail loads and then replaced by each
     * stepper change; the total and the button state are derived from it.
     */
    private int buyCount;
    /**
     * Unit deal price kept as the server string; it is multiplied by buyCount to give the total.
     */
    private String strDealPrice;
    /**
     * Unit label appended to counts in texts and toasts. Type 1 takes it from the tickets model,
     * and type 2 uses the package unit string.
     */
    private String strUnit = "";

    /**
     * Entry point for other screens; the id travels in the intent under INTENT_KEY_TCK_ID.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, ProcurementTicketDetailActivity.class);
        intent.putExtra(INTENT_KEY_TCK_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procurement_detail);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        readIntent();
        // No detail can be requested without an id, so the screen shows an error toast and closes
        // before any view setup.
        if (XsqTools.isNull(tckId)) {
            ToastUtils.toast(R.string.tips_data_error);
            finish();
        } else {
            initView();
            initListener();
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the detail request held in call before the screen is torn down.
        Request.getInstance().requestCancel(call);
        // Pairs with the registration in onCreate, which happens even when the screen finishes
        // early for a missing id.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any FinishEvent posted on the default bus closes this screen.
     */
    @Subscribe
    public void onEvent(FinishEvent event) {
        finish();
    }

    /**
     * Leaves tckId null when there are no extras or no id key, and onCreate treats that as an
     * error.
     */
    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (!XsqTools.isNull(bundle)) {
            try {
                if (bundle.containsKey(INTENT_KEY_TCK_ID)) {
                    tckId = bundle.getString(INTENT_KEY_TCK_ID);
                }
            } finally {
                // Runs in finally, so the bundle is emptied even if reading the id throws.
                bundle.clear();
            }
        }
    }

    private void initView() {
        initActionBar();

        tvHot = (ItemTextView) findViewById(R.id.tv_hot);//热销度
        itvTitle = (ItemTextView) findViewById(R.id.itv_title);
        tilvTckInfo = (TicketInfoListView) findViewById(R.id.tilv_tck_info);//门票信息
        llpGift = findViewById(R.id.llp_gift);
        itvGift = (FlowParamItemView) findViewById(R.id.itv_gift);
        itvCount = (ItemTextView) findViewById(R.id.itv_count);//总数
        itvPrice = (ItemTextView) findViewById(R.id.itv_price);//面值
        itvSellPrice = (ItemTextView) findViewById(R.id.itv_sell_price);//售价
        itvExplain1 = (SymbolTextView) findViewById(R.id.itv_explain1);//采购说明1
        itvExplain2 = (SymbolTextView) findViewById(R.id.itv_explain2);//采购说明2
        itvStore = (ItemTextView) findViewById(R.id.itv_store);//库存
        aasvProcurementCount = (AddAndSubView) findViewById(R.id.aasv_procurement_count);//采购数量
        itvMinQuantity = (ItemTextView) findViewById(R.id.itv_min_quantity);
        itvSumPrice = (ItemTextView) findViewById(R.id.itv_sum_price);//总计
        btnNext = findViewById(R.id.btn_next);
    }

    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle(R.string.activity_title_procurement_detail);
    }

    private void initListener() {
        // Each stepper change truncates the double value to an int, recomputes the total from
        // strDealPrice and re-evaluates whether the next button is enabled.
        aasvProcurementCount.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(AddAndSubView v, double num) {
                buyCount = (int) num;
                //修改总价
                setPriceSum(strDealPrice, String.valueOf(buyCount));
                siteCanBuy();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order, so the first rule that fails picks the toast. For
                // example, with minNum 2 and maxNum 10, a count of 1 reports too low, 11 reports
                // too high, and 5 opens the confirm screen.
                if (buyCount <= 0) {
                    ToastUtils.toast(R.string.tips_procurement_count);
                } else if (buyCount < minNum) {
                    ToastUtils.toast(ViewUtils.getString(R.string.tips_buy_count_too_low, minNum, strUnit));
                } else if (buyCount > maxNum) {
                    ToastUtils.toast(ViewUtils.getString(R.string.tips_buy_count_too_high, maxNum, strUnit));
                } else {
                    // Hands the id, the whole loaded model and the chosen count to the confirm
                    // screen.
                    ProcurementConfirmActivity
                            .startActivity(ProcurementTicketDetailActivity.this, tckId, procurementDetailModel, buyCount);
                }
            }
        });
    }

    private void initData() {
        // Stored in the field so that onDestroy can cancel it.
        call = Request.getInstance().getApi().postDisBuyTckDetail(tckId);
        Request.getInstance().request(REQUEST_CODE_DETAIL, call, new LoadingCallback<ProcurementDetailPModel>() {
            @Override
            public void onSuccess(ProcurementDetailPModel response) {
                // The detail must be stored before notifyUI runs, because notifyUI reads it
                // throughout.
                procurementDetailModel = response.getData();
                notifyUI();
            }

            @Override
            public void onFailure(FlowException t) {
                // On failure only the message is shown; the views keep their unbound state.
                ToastUtils.toast(t.getMessage());
            }
        });
    }

    private void notifyUI() {
        itvTitle.setText(procurementDetailModel.getTitle());
        // The serial-number style is set before bindData, so type 2 info is drawn in that style.
        if (2 == procurementDetailModel.getSellType()) {
            tilvTckInfo.setStyle(TicketInfoView.STYLE_SERIAL_NUMBER);//打包出售门票信息设置相应样式
        }
        tilvTckInfo.bindData(getiTicketInfoInterfaces());
        // The gift row shows only when extra info is present. Its left margin is d16 for sell type
        // 1 and d32 for type 2, while the top and bottom margins are kept.
        if (!XsqTools.isNull(procurementDetailModel.getDisExInfo())) {
            if (1 == procurementDetailModel.getSellType()) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itvGift.getLayoutParams();
                params.setMargins(ViewUtils.getDimen(R.dimen.d16), params.topMargin, params.leftMargin, params.bottomMargin);
                itvGift.setLayoutParams(params);
            } else if (2 == procurementDetailModel.getSellType()) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itvGift.getLayoutParams();
                params.setMargins(ViewUtils.getDimen(R.dimen.d32), params.topMargin, params.leftMargin, params.bottomMargin);
                itvGift.setLayoutParams(params);
            }
            // The gift text is the gift label string followed by the extra info.
            KV kv = new KV(R.drawable.icon_gift, ViewUtils.getString(R.string.str_gift) + procurementDetailModel.getDisExInfo());
            kv.setKInfo(1, 1);
            itvGift.bindData(kv);
            ViewUtils.changeVisibility(llpGift, View.VISIBLE);
        } else {
            ViewUtils.changeVisibility(llpGift, View.GONE);
        }

        // These are filled per sell type below and stay null for any other sell type.
        String strCountSum = null, strPriceSum = null;//库存//面值
        DisTicketModel disTicketModel;
        // Type 1 reads stock, prices and bounds from the nested tickets model. Type 2 reads them
        // from the detail itself and uses the package unit string. In both cases buyCount starts
        // at minNum.
        switch (procurementDetailModel.getSellType()) {
            case 1://现有门票
                disTicketModel = procurementDetailModel.getTickets();
                if (!XsqTools.isNull(disTicketModel)) {
                    strCountSum = disTicketModel.getLeftQuantity();
                    strPriceSum = disTicketModel.getFacePrice();
                    strDealPrice = disTicketModel.getDealPrice();
                    strUnit = disTicketModel.getPriceUnit();
                }
                // A failed parse is only logged, so minNum and buyCount keep their previous
                // values, which are 0 on the first load.
                try {
                    minNum = Integer.parseInt(disTicketModel.getMinQuantity());
                    buyCount = minNum;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // maxNum is the remaining quantity, so the click check keeps the count within
                // stock; a failed parse leaves it unchanged.
                try {
                    maxNum = Integer.parseInt(disTicketModel.getLeftQuantity());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case 2://打包门票
                strCountSum = procurementDetailModel.getLeftQuantity();
                strPriceSum = procurementDetailModel.getFacePrice();
                strDealPrice = procurementDetailModel.getDealPrice();
                strUnit = ViewUtils.getString(R.string.str_unit_package);
                // Same bound parsing as type 1, but using the package fields on the detail.
                try {
                    minNum = Integer.parseInt(procurementDetailModel.getMinQuantity());
                    buyCount = minNum;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    maxNum = Integer.parseInt(procurementDetailModel.getLeftQuantity());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }

        // The price line is the per-unit label, then the deal price, then a discount note that
        // appears only when a discount value is present.
        RichTextUtils.MultiBuilder builder = new RichTextUtils.MultiBuilder()
                .addSpanText(ViewUtils.getString(R.string.str_once_price, strUnit), R.style.content_222)
                .addSpanText("¥ " + strDealPrice, R.style.title_222);
        if (!XsqTools.isNull(procurementDetailModel.getDisCount())) {
            builder.addSpanText(ViewUtils.getString(R.string.str_dis_count, procurementDetailModel.getDisCount()), R.style.content_3be);
        }
        itvSellPrice.setText(builder.build());
        // The first four characters of each explanation string get the content_222 style.
        itvExplain1.setText(new RichTextUtils.SingleBuilder(R.string.tips_procurement_explain1)
                .addSpan4Range(0, 4, R.style.content_222)
                .build());
        itvExplain2.setText(new RichTextUtils.SingleBuilder(R.string.tips_procurement_explain2)
                .addSpan4Range(0, 4, R.style.content_222)
                .build());
        // Stock text is the label, a full-width colon, the count string and the unit.
        itvStore.setText(ViewUtils.getString(R.string.str_store) + "：" + strCountSum + strUnit);//库存
        //采购数量
        aasvProcurementCount.setMinNum(minNum);
        aasvProcurementCount.setMaxNum(maxNum);
        aasvProcurementCount.setText(minNum);
        //采购数量其他信息
        if (1 == procurementDetailModel.getSellType()) {
            ViewUtils.changeVisibility(itvCount, View.GONE);
            itvPrice.setText(ViewUtils.getString(R.string.str_face_price) + strPriceSum);
            itvMinQuantity.setText(ViewUtils.getString(R.string.str_min) + minNum + strUnit);
            ViewUtils.changeVisibility(itvMinQuantity, View.VISIBLE);
        } else if (2 == procurementDetailModel.getSellType()) {
            itvCount.setText(ViewUtils.getString(R.string.str_count_sum) + procurementDetailModel.getTotalQuantity() + ViewUtils.getString(R.string.str_unit_sheet));
            ViewUtils.changeVisibility(itvCount, View.VISIBLE);
            itvPrice.setText(ViewUtils.getString(R.string.str_face_price_sum1) + "¥" + strPriceSum);
            ViewUtils.changeVisibility(itvMinQuantity, View.INVISIBLE);
        }
        //设置总价
        setPriceSum(strDealPrice, String.valueOf(buyCount));
        //设置购买
        siteCanBuy();
    }

    /**
     * Writes the total as the label plus ¥ plus the BigDecimalUtils product of the price and count
     * strings. For example, dealPrice "12.5" and count "4" multiply to 50.
     */
    private void setPriceSum(String dealPrice, String count) {
        itvSumPrice.setText(new RichTextUtils.MultiBuilder()
                .addSpanText(ViewUtils.getString(R.string.str_price_sum))
                .addSpanText("¥" + BigDecimalUtils.mul(dealPrice, count), R.style.title_222)
                .build());
    }

    /**
     * The next button is enabled for any positive count; the bounds are checked only on click.
     */
    private void siteCanBuy() {//根据购票数量决定

        btnNext.setEnabled(buyCount > 0);
    }

    /**
     * Returns null for a sell type other than 1 or 2, and that result is passed to bindData as is.
     */
    private List<TicketInfoView.ITicketInfoInterface> getiTicketInfoInterfaces() {
        List<TicketInfoView.ITicketInfoInterface> iTicketInfoInterfaces = null;
        switch (procurementDetailModel.getSellType()) {
            case 1://现有门票
                iTicketInfoInterfaces = getPriceTckInfo();
                break;
            case 2://打包门票
                iTicketInfoInterfaces = getPackageTckInfo();
                break;
        }
        return iTicketInfoInterfaces;
    }

    /**
     * Builds one entry per activity in the package and returns null when the package model or its
     * activity list is null or empty. As a side effect it writes the package's hot value into
     * tvHot.
     */
    private List<TicketInfoView.ITicketInfoInterface> getPackageTckInfo() {
        List<TicketInfoView.ITicketInfoInterface> iTicketInfoInterfaces = null;
        final DisPackageModel disPackageModel = procurementDetailModel.getTicketsPackage();
        if (!XsqTools.isNull(disPackageModel)) {
            tvHot.setText(disPackageModel.getHot());
            if (!XsqTools.isNull(disPackageModel.getActivities()) && !disPackageModel.getActivities().isEmpty()) {
                int size = disPackageModel.getActivities().size();
                iTicketInfoInterfaces = new ArrayList<>(size);
                for (final DisActivitieModel model : disPackageModel.getActivities()) {
                    TicketInfoView.ITicketInfoInterface anInterface = new TicketInfoView.ITicketInfoInterface() {
                        @Override
                        public String getActName() {
                            return model.getActName();
                        }

                        @Override
                        public List<List<? extends KVInterdace>> getTcketInfo() {
                            List<List<? extends KVInterdace>> kvsp = null;
                            if (!XsqTools.isNull(model.getEvents()) && !model.getEvents().isEmpty()) {
                                kvsp = new ArrayList<>(model.getEvents().size());
                                List<KV> kvs;
                                for (DisEventModel item : model.getEvents()) {
                                    kvs = new ArrayList<>();

                                    String eventName = item.getEventName();
                                    // Newlines in the event name are replaced by spaces; a null or
                                    // empty name is passed through unchanged.
                                    if (!TextUtils.isEmpty(eventName)) {
                                        eventName = eventName.replace("\n", " ");
                                    }
                                    KV kv = new KV(R.drawable.icon_event, eventName);
                                    kv.setKInfo(1, 1);
                                    kvs.add(kv);
                                    KV kv1 = new KV(R.drawable.icon_venue, item.getVeName());
                                    kv1.setKInfo(1, 1);
                                    kvs.add(kv1);
                                    List<DisPriceModel> priceModels = item.getPrices();
                                    if (!XsqTools.isNull(priceModels) && !priceModels.isEmpty()) {
                                        // Each price adds its face price as a key, paired with a
                                        // value made of the quantity followed by the price unit.
                                        SameLengthStringList stringList = new SameLengthStringList();
                                        stringList.setGapLenth(3);
                                        for (DisPriceModel pModel : priceModels) {
                                            stringList.addKandV(pModel.getFacePrice(),
                                                    pModel.getQuantity() + pModel.getPriceUnit());//票数量 产品单位
                                        }
                                        KV kv2 = new KV();
                                        kv2.setK(R.drawable.icon_price);
                                        kv2.setKInfo(1, 1);
                                        // The row value is the JSON of the list's arrays rather
                                        // than plain text, and setVFormat marks it as such.
                                        kv2.setV(new Gson().toJson(stringList.getArrs()));//票档描述
                                        kv2.setVFormat(1);
                                        kvs.add(kv2);
                                    }
                                    kvsp.add(kvs);
                                }
                            }
                            return kvsp;
                        }

                        @Override
                        public List<List<? extends KVInterdace>> getFacePrcInfo() {
                            // Face price info is returned straight from the activity model.
                            return model.getFacePrcInfo();
                        }
                    };
                    iTicketInfoInterfaces.add(anInterface);
                }
            }
        }
        return iTicketInfoInterfaces;
    }

    /**
     * Builds a single entry from the nested tickets model, with one row for the event and venue,
     * and returns null when that model is null. It also sets tvHot from that model.
     */
    private List<TicketInfoView.ITicketInfoInterface> getPriceTckInfo() {
        List<TicketInfoView.ITicketInfoInterface> iTicketInfoInterfaces = null;
        final DisTicketModel disTicketModel = procurementDetailModel.getTickets();
        if (!XsqTools.isNull(disTicketModel)) {
            tvHot.setText(disTicketModel.getHot());
            iTicketInfoInterfaces = new ArrayList<>(1);
            TicketInfoView.ITicketInfoInterface anInterface = new TicketInfoView.ITicketInfoInterface() {
                @Override
                public String getActName() {
                    return disTicketModel.getActName();
                }

                @Override
                public List<List<? extends KVInterdace>> getTcketInfo() {
                    // A new list is built on every call, so the rows always reflect the current
                    // model.
                    List<List<? extends KVInterdace>> kvsp = new ArrayList<>();
                    List<KV> kvs = new ArrayList<>(3);
                    KV kv = new KV(R.drawable.icon_event, disTicketModel.getEventName());
                    kv.setKInfo(1, 1);
                    kvs.add(kv);
                    KV kv1 = new KV(R.drawable.icon_venue, disTicketModel.getVeName());
                    kv1.setKInfo(1, 1);
                    kvs.add(kv1);
                    kvsp.add(kvs);
                    return kvsp;
                }

                @Override
                public List<List<? extends KVInterdace>> getFacePrcInfo() {
                    // Face price info is returned straight from the tickets model.
                    return disTicketModel.getFacePrcInfo();
                }
            };
            iTicketInfoInterfaces.add(anInterface);
        }
        return iTicketInfoInterfaces;
    }
}
