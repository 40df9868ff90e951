/*
 * Shows one distribution listing, fetched by the id that startActivity puts in the intent, and
 * lets the seller modify, unshelve, shelve or delete it. onCreate reads the id, builds the views
 * and starts the detail request. A successful response is stored in disGoodsDetailModel, and
 * notifyUI then fills the title, info list, bottom figures, extra parameters, share button and
 * status-dependent buttons from that one shared model. Each state-change button posts an edit
 * request; on success the screen broadcasts EventRefreshOrder and closes. Either pending request
 * is cancelled in onDestroy.
 */
package dalralor.sysazo.seller.activity.distribution.store;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.activity.distribution.store.model.DisActivitieModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisGoodsDetailModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisGoodsDetailParentModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisPackageModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisTicketModel;
import dalralor.sysazo.seller.activity.distribution.store.widget.TicketBomView;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.model.ShareModel;
import dalralor.sysazo.seller.model.ebus.FinishEvent;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.Share;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.TicketInfoListView;
import dalralor.sysazo.seller.widget.TicketInfoView;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.layout.item.GroupHeaderLayout;
import dalralor.sysazo.seller.widget.layout.order.OrderFunctionsLayout;
import dalralor.sysazo.seller.widget.view.flow.FlowParamView;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class DisGoodsDetailActivity extends ActionBarActivity {

    /**
     * Extra key written by startActivity and read back by readIntent, so the two must stay in
     * step.
     */
    private static final String INTENT_KEY_TCK_ID = "tckId";
    private ActionbarButton shareBtn;

    /** {@link DisGoodsDetailParentModel ~ DisGoodsDetailModel } */
    private DisGoodsDetailModel disGoodsDetailModel;

    private TicketInfoListView tilvInfo;// {@link #obtainTckInfoData}
    private GroupHeaderLayout ghlTitle;// {@link #notifyUI}
    private TicketBomView tbvBom;// {@link #obtainBomData}
    private View llpExtend;// {@link #notifyUI}
    private FlowParamView fpvExpand;// {@link #notifyUI}
    private OrderFunctionsLayout oflBtns;// {@link #createBtns}
    private View llpBtns;// {@link #createBtns}
    /**
     * Set only by readIntent; it is the id for the detail request and for every edit request.
     */
    private String tckId;

    /**
     * Each new request overwrites its field, so onDestroy can cancel only the most recent call of
     * each kind.
     */
    private Call editCall;
    private Call detailCall;

    /**
     * Builds the explicit intent that carries the listing id under INTENT_KEY_TCK_ID.
     */
    public static void startActivity(Context activity, String tckId) {
        Intent intent = new Intent(activity, DisGoodsDetailActivity.class);
        intent.putExtra(INTENT_KEY_TCK_ID, tckId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dis_goods_detail);

        // EventBus throws when an object that is already registered registers again, so
        // registration is guarded; it happens before the id check, which is why onDestroy can
        // always unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Must run before the check below, because tckId is filled only here.
        readIntent();

        // Without an id nothing is requested: the screen toasts and finishes, and initView and
        // initData are skipped, so the view fields stay null.
        if (XsqTools.isNull(tckId)) {
            ToastUtils.toast(R.string.tips_data_error);
            finish();
        } else {
            initView();
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling both calls before unregistering keeps late callbacks from updating a screen
        // that is being destroyed.
        Request.getInstance().requestCancel(editCall, detailCall);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A refresh event refetches the detail, and notifyUI then rebuilds every section. This screen
     * also receives the event it posts itself after a successful edit, because default EventBus
     * delivery is synchronous.
     */
    @Subscribe
    public void onEvent(EventRefreshOrder refreshOrder) {
        initData();
    }

    /**
     * Any posted FinishEvent closes this screen.
     */
    @Subscribe
    public void onEvent(FinishEvent finishEvent) {
        finish();
    }

    /**
     * The id is copied out before the finally block runs, because clear() empties the Bundle
     * returned by getExtras whether or not the key was present.
     */
    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (!XsqTools.isNull(bundle)) {
            try {
                if (bundle.containsKey(INTENT_KEY_TCK_ID)) {
                    tckId = bundle.getString(INTENT_KEY_TCK_ID);
                }
            } finally {
                bundle.clear();
            }
        }
    }

    /**
     * 初始化view {@link #onCreate}
     *
     */
    private void initView() {
        initActionBar();

        ghlTitle = (GroupHeaderLayout) findViewById(R.id.ghl_title);
        tilvInfo = (TicketInfoListView) findViewById(R.id.tilv_info);
        tbvBom = (TicketBomView) findViewById(R.id.tbv_bom);

        llpExtend = findViewById(R.id.llp_extend);
        fpvExpand = (FlowParamView) findViewById(R.id.fpv_expand);
        // The divider height uses the same 8dp dimension as the button margins below.
        fpvExpand.setItemAlign(1);
        fpvExpand.setDividerHight(ViewUtils.getDimen(R.dimen.dp8));

        oflBtns = (OrderFunctionsLayout) findViewById(R.id.ofl_btns);

        int margin = ViewUtils.getDimen(R.dimen.dp8);
        llpBtns = findViewById(R.id.llp_btns);

        // Applies only left and right margins, so the buttons are inset horizontally and keep
        // their vertical spacing.
        oflBtns.setMargins(margin, 0, margin, 0);
    }

    /**
     * 初始化titleBar {@link #initView()}
     *
     */
    private void initActionBar() {
        addBackActionButton(this);

        // The click handler reads share data from the fetched model. It can only be clicked once
        // notifyUI has made it visible, which happens only after a response whose share info is
        // present.
        shareBtn = new ActionbarButton(this);
        shareBtn.setIconImg(R.drawable.icon_share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 分享 */
                ShareModel share = disGoodsDetailModel.getShareInfo();
                Share.ShareDomain domain = new Share.ShareDomain();
                domain.title = share.getTitle();
                domain.content = share.getContent();
                domain.imgUrl = share.getImgUrl();
                domain.webUrl = share.getUrl();
                new Share().share4View(DisGoodsDetailActivity.this, domain);
            }
        });

        addRightActionButton(shareBtn);

        // Hidden until the detail arrives; notifyUI decides its final visibility.
        ViewUtils.changeVisibility(shareBtn, View.GONE);// default
    }

    private void setActionBarTitle() {
        // Status 1 maps to the on-sale title, 2 to sold-out and 3 to not-available; any other
        // status leaves 0, and that value is passed on as the title resource.
        int titleResId = 0;

        if (1 == disGoodsDetailModel.getStatus()) {
            titleResId = R.string.activity_title_on_sell;
        } else if (2 == disGoodsDetailModel.getStatus()) {
            titleResId = R.string.activity_title_sold_out;
        } else if (3 == disGoodsDetailModel.getStatus()) {
            titleResId = R.string.activity_title_not_have;
        }

        setActionBarTitle(titleResId);
    }

    /**
     * 初始化Data
     *
     */
    private void initData() {
        // Called from onCreate and from each refresh event; it only starts the request, and the UI
        // changes later in the response callback.
        postTicketsDetail(tckId);
    }

    /**
     * 创建按钮 {@link #notifyUI()}
     *
     */
    private void createBtns() {
        /* 重置所有按钮 */
        oflBtns.removeAllViews();

        // The buttons are rebuilt from scratch on every notifyUI, so a refetch does not stack
        // duplicates. Status 1 gets modify and unshelve, status 2 gets delete and shelve, and
        // status 3 gets none.
        if (1 == disGoodsDetailModel.getStatus()) {
            // Modify opens the revise screen with the id and the current model; that screen is
            // expected to post a refresh event when it changes something.
            oflBtns.createFunctionBtn(getString(R.string.text_modify), R.color.button_text_color,
                    R.drawable.btn_selector, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /* 修改分销 */
                            IntentAction.toDisReviseTicketActivity(DisGoodsDetailActivity.this, tckId, disGoodsDetailModel);
                        }
                    });

            // Unshelving needs confirmation. Only the positive button posts optTp "-1"; cancel
            // just dismisses the dialog.
            oflBtns.createFunctionBtn(getString(R.string.text_unshelve), R.color.button_text_color_inverse,
                    R.drawable.btn_selector_inverse, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /* 下架分销 */
                            ConfirmDialogUtil.instance().showConfirmDialog(DisGoodsDetailActivity.this, -1, R.string.tips_distribution_sold_out, -1,
                                    R.string.btn_confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            /* 下架 */
                                            postChangeTcksState(tckId, "-1");
                                        }
                                    }, R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, null, true);
                        }
                    });

        } else if (2 == disGoodsDetailModel.getStatus()) {
            // Deleting also needs confirmation and posts optTp "9" only from the positive button.
            oflBtns.createFunctionBtn(getString(R.string.text_delete), R.color.button_text_color,
                    R.drawable.btn_selector, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /* 删除操作 */
                            ConfirmDialogUtil.instance().showConfirmDialog(DisGoodsDetailActivity.this, -1, R.string.tips_distribution_delete, -1,
                                    R.string.btn_confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            /* optTp:1、 上架 -1、下架 9、删除 */
                                            postChangeTcksState(tckId, "9");
                                        }
                                    }, R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, null, true);
                        }
                    });

            // Shelving again posts optTp "1" at once, with no dialog.
            oflBtns.createFunctionBtn(getString(R.string.text_shelve), R.color.button_text_color_inverse,
                    R.drawable.btn_selector_inverse, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /* 上架操作 */
                            postChangeTcksState(tckId, "1");
                        }
                    });
        } else if (3 == disGoodsDetailModel.getStatus()) {
            /* 不添加任何按钮 */
        }

        // The container is hidden whenever no button was added, as for status 3 or any unlisted
        // status value.
        ViewUtils.changeVisibility(llpBtns, oflBtns.hasChildren() ? View.VISIBLE : View.GONE);
    }

    /**
     * 提供方法，{@link #notifyUI}调用
     *
     * @return
     */
    private List<TicketInfoView.ITicketInfoInterface> obtainTckInfoData() {
        // Sell type 1 yields a one-element list holding the single ticket. Sell type 2 yields
        // every activity of the package, or an empty list when the package or its activities are
        // missing. Any other sell type also gives an empty list.
        List<TicketInfoView.ITicketInfoInterface> datas = new ArrayList<>();
        switch (disGoodsDetailModel.getSellType()) {
            case 1:
                //DisTicketModel
                datas.add(disGoodsDetailModel.getTickets());
                break;
            case 2:
                DisPackageModel disPackageModel = disGoodsDetailModel.getTicketsPackage();
                if (!XsqTools.isNull(disPackageModel)) {
                    List<DisActivitieModel> disActivitieModels = disPackageModel.getActivities();
                    if (!XsqTools.isNull(disActivitieModels) && !disActivitieModels.isEmpty()) {
                        datas.addAll(disActivitieModels);
                    }
                }
                break;
        }
        return datas;
    }

    /**
     * 提供数据，{@link #notifyUI}调用
     *
     * @return
     */
    private List<KVInterdace> obtainBomData() {
        // Stock, price and unit come from the ticket for sell type 1 and from the listing itself
        // for sell type 2, where the unit is the package string. They stay null otherwise, and
        // string concatenation then shows them as the text null.
        List<KVInterdace> datas = new ArrayList<>();
        String storeCount = null;
        String sellPrice = null;
        String unit = null;

        switch (disGoodsDetailModel.getSellType()) {
            case 1:
                DisTicketModel disTicketModel = disGoodsDetailModel.getTickets();
                if (!XsqTools.isNull(disTicketModel)) {
                    storeCount = disTicketModel.getLeftQuantity();
                    sellPrice = disTicketModel.getDealPrice();
                    unit = disTicketModel.getPriceUnit();
                }
                break;
            case 2:
                storeCount = disGoodsDetailModel.getLeftQuantity();
                sellPrice = disGoodsDetailModel.getDealPrice();
                unit = ViewUtils.getString(R.string.str_unit_package);
                break;
        }

        /* 剩余库存 */
        datas.add(new KV(ViewUtils.getString(R.string.str_bom_1),
                disGoodsDetailModel.getIsSelledQuantity() + "/" + storeCount));

        /* 还价/张 */
        datas.add(new KV(ViewUtils.getString(R.string.str_bom_2),
                "¥" + sellPrice + "/" + unit));

        /* 佣金/张 */
        if (DisSysParamsSharedUtils.getInstance().isBroke()) {
            datas.add(new KV(ViewUtils.getString(R.string.str_bom_3),
                    "¥" + disGoodsDetailModel.getSumCommission() ));
        } else {
            datas.add(new KV(ViewUtils.getString(R.string.str_bom_3),
                    new RichTextUtils.MultiBuilder().addDelLineSapnText("¥" + disGoodsDetailModel.getSumCommission(),
                            R.style.content_3be).addSpanText("\n").addSpanText(R.string.str_mianyongg, R.style.hint_ff67).build()));
        }

        return datas;
    }

    private void notifyUI() {
        // A response without data leaves the model null, and then nothing on screen changes.
        if (!XsqTools.isNull(disGoodsDetailModel)) {
            setActionBarTitle();

            ghlTitle.setText(disGoodsDetailModel.getTitle());

            // The line style is applied only for packages, and setStyle is not called anywhere
            // else here.
            if (2 == disGoodsDetailModel.getSellType()) {
                tilvInfo.setStyle(TicketInfoView.STYLE_LINE);
            }
            tilvInfo.bindData(obtainTckInfoData());

            tbvBom.setData(obtainBomData());

            // The extended-parameters section is shown only for a non-empty list and hidden
            // otherwise, so a refetch that loses the list also removes the section.
            if (!XsqTools.isNull(disGoodsDetailModel.getTicketsInfo()) && !disGoodsDetailModel.getTicketsInfo().isEmpty()) {
                fpvExpand.setDatas(disGoodsDetailModel.getTicketsInfo());
                ViewUtils.changeVisibility(llpExtend, View.VISIBLE);
            } else {
                ViewUtils.changeVisibility(llpExtend, View.GONE);
            }

            // Share stays hidden when the response carries no share info, so the click handler
            // never runs without it.
            ViewUtils.changeVisibility(shareBtn,
                    XsqTools.isNull(disGoodsDetailModel.getShareInfo()) ? View.GONE : View.VISIBLE);

            /* lastDo */
            createBtns();

        }
    }

    /**
     * 获取分销商品详情
     *
     * @param tckId
     */
    private void postTicketsDetail(String tckId) {
        // The call is stored before it is enqueued so that onDestroy can cancel it while it is
        // still running.
        detailCall = Request.getInstance().getApi().postTicketsDetail(tckId);

        // Request.request receives the number 233 together with the call and a LoadingCallback
        // typed to the parent response model.
        Request.getInstance().request(233, detailCall,
                new LoadingCallback<DisGoodsDetailParentModel>() {

            @Override
            public void onSuccess(DisGoodsDetailParentModel response) {
                // The new data fully replaces the previous model before notifyUI rebuilds every
                // section from it.
                disGoodsDetailModel = response.getData();

                notifyUI();
            }

            @Override
            public void onFailure(FlowException t) {
                // On failure the previous model and screen stay as they were; only the error
                // message is shown.
                ToastUtils.toast(t.getMessage());
            }
        });
    }

    /**
     * 编辑分销接口
     *
     * @param ticId
     * @param optTp 1 上架 -1 下架 9 删除
     */
    private void postChangeTcksState(String ticId, final String optTp) {
        // The server gets the listing id as ticketsId and the operation code as optTp.
        ParamMap params = new ParamMap();
        params.put("ticketsId", ticId);
        params.put("optTp", optTp);

        editCall = Request.getInstance().getApi().postEditTickets(params);
        Request.getInstance().request(228, editCall, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // The toast text matches the operation code, and any code other than "-1", "1" or
                // "9" keeps the generic success text.
                String tips = ViewUtils.getString(R.string.action_success);
                if (TextUtils.equals("-1", optTp)) {
                    tips = ViewUtils.getString(R.string.action_sold_out);
                } else if (TextUtils.equals("1", optTp)) {
                    tips = ViewUtils.getString(R.string.action_sold);
                } else if (TextUtils.equals("9", optTp)) {
                    tips = ViewUtils.getString(R.string.action_delete);
                }
                ToastUtils.toast(tips);
                // The refresh is broadcast before finishing so that other subscribers, such as
                // lists showing this listing, refetch. This screen's own handler also starts a
                // detail request, which onDestroy then cancels.
                EventBus.getDefault().post(new EventRefreshOrder());
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed edit keeps the screen open with its state unchanged, so the user can
                // retry.
                ToastUtils.toast(t.getMessage());
            }
        });
    }
}
