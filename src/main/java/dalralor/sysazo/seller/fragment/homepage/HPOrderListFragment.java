/*
 * Shows the seller's orders in one of two modes that replace each other: a four-tab pager whose
 * pages are OrderListFragment instances, or one paged RefreshListView filtered by three drop-down
 * menus (order status, shipping type, ticket type). changeUi switches between them, hides the
 * other view and clears the other mode's selections, while uiType records which mode is active so
 * that later reloads reach the right list. Views are found in onCreateRootView, but the tabs,
 * menus and starting selection are built only in lazyLoad, so setLocationStatus and
 * onActivityResult act at once only after isPrepared reports true. The filtered list pages through
 * postUserOrdersNew ten rows at a time, and a separate one-row query for after-sale orders feeds
 * the badge on tab 2. A pop-up from the filter button sets preDeliveryStatus, which both the
 * filtered request and getExpandParams pass on as unSendOrderSort.
 */
package dalralor.sysazo.seller.fragment.homepage;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ConfigElscTckActivity;
import dalralor.sysazo.seller.activity.ConfigTckActivity;
import dalralor.sysazo.seller.activity.order.OrderListFragment;
import dalralor.sysazo.seller.activity.order.OrderDetailsActivity;
import dalralor.sysazo.seller.activity.order.OrderListItemViewHolder;
import dalralor.sysazo.seller.activity.order.PeipiaoflagUtils;
import dalralor.sysazo.seller.activity.qrcode.QRcodeScanActivity;
import dalralor.sysazo.seller.adapter.BaseViewHolder;
import dalralor.sysazo.seller.adapter.ListAdapter;
import dalralor.sysazo.seller.fragment.LazyLoadBaseFragment;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.OrderList;
import dalralor.sysazo.seller.model.order.Order;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.dialog.PromptBuilder;
import dalralor.sysazo.seller.widget.pickerview.ProvinceBean;
import dalralor.sysazo.seller.widget.popupwindow.BaseAsDropDownPopupWindow;
import dalralor.sysazo.seller.widget.popupwindow.PreDeliveryPopupWindow;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sysazo.ui.ddmenu.DDMenuTabDataEntity;
import com.sysazo.ui.ddmenu.DropDownMenu;
import com.sysazo.ui.ddmenu.ListDropDownView;
import com.sysazo.ui.ddmenu.OnMenuTabItemClickListener;
import com.sysazo.ui.dialog.CaptainDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 首页 - 我的订单
 */
public class HPOrderListFragment extends LazyLoadBaseFragment implements OnRefreshListener, OnLoadMoreListener,
        OnMenuTabItemClickListener, AdapterView.OnItemClickListener, OnTabSelectListener, OrderListItemViewHolder.OnOrderListItemListener {

    /**
     * Prepares the shared PeipiaoflagUtils flag set with the activity before any list item queries
     * isPeiPiao; setUserVisibleHint(false) and onStop hand the same instance to savePeiPiao.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PeipiaoflagUtils.getInstance().initPeipiaoFlagArray(getActivity());
    }

    private ActionBar mActionbar;
    private CommonTabLayout mCTL;
    private ViewPager mVP;
    private DropDownMenu mDDM;
    private RefreshListView mRLV;
    private ListView mLV;
    private MFragmentPagerAdapter mPageAdaper;
    private ListAdapter mListAdapter;
    private int mListPage;

    private ActionbarButton filterBtn;

    /**
     * One entry per tab, 1 when that tab must reload the next time it is selected. onTabSelect
     * reads it, pageRefesh resets an entry to 0, and pageAllRefresh marks all four.
     */
    private int[] pageRefreshStatus;

    /**
     * onItemClick tells the menus apart by comparing the clicked view to these references, so they
     * must be the same objects that were added to mDDM.
     */
    private ListDropDownView ddmOrderStatusView, ddmSendTypeView, ddmTckTypeView;
    /**
     * lv2MenuTitles and codes are paired by index, one entry per tab; the status and shipping code
     * arrays are paired by index with their menu titles in bindDDM.
     */
    private String[] lv2MenuTitles;
    private String[] codes;
    private String[] orderStatusCodes;
    private String[] sendTypeCodes;

    /**
     * Filter values read by getOrderListData; an empty or null value leaves its parameter out of
     * the request. changeUi(PAGE) empties the first three, and notifyPreDeliveryMenu nulls
     * preDeliveryStatus.
     */
    private String sendType, orderStatus, tckType, preDeliveryStatus;
    private BaseAsDropDownPopupWindow popupWindow;
    /**
     * Each code constant is paired with an INDEX_ field that bindDDM fills with the code's
     * position in its menu, so a menu can be preset by code. For example, SCENE_CODE "5" sits at
     * index 3 of sendTypeCodes {1, 2, 3, 5, 4, 6}.
     */
    private final String SCENE_CODE = "5";
    private int INDEX_SCENE_CODE;

    private final String COMPLAINING = "4";
    private int INDEX_COMPLAIN;

    private final String SHIPMENT_PENDING = "1";
    private int INDEX_SHIPMENT_PENDING;

    private final String WAIT_SETTLEMENT = "8";
    private int INDEX_WAIT_SETTLEMENT;

    /**
     * Values of uiType. PAGE is 0, the same as the field's default, so uiType starts at PAGE and a
     * first changeUi(PAGE) does nothing. initUI also passes PAGE to selectCurrentTabRefesh as tab
     * index 0.
     */
    private final int PAGE = 0;
    private final int DDM = 1;
    private int uiType;

    /**
     * Picks the starting view from mlocationStatus: complain and scene open the filtered list,
     * grab opens tab 0, history tab 3, and any other value, including START_STATUS_SHIPMENT (0),
     * opens tab 1.
     */
    private void initUI() {
        switch (mlocationStatus) {
            case START_STATUS_COMPLAIN:
                selectComplainRefesh();
                break;
            case START_STATUS_SCENE:
                selectShipmentPendingRefesh();
                break;
            case START_STATUS_GRAB:
                selectCurrentTabRefesh(PAGE);
                break;
            case START_STATUS_HISTORY:
                selectCurrentTabRefesh(3);
                break;
            default:
                selectCurrentTabRefesh(1);
                break;
        }
    }

    /**
     * Uses the indexes bindDDM computed: INDEX_SHIPMENT_PENDING is 1 in the status menu and
     * INDEX_SCENE_CODE is 3 in the shipping menu. orderStatus is set here directly, but sendType
     * is not.
     */
    private void selectShipmentPendingRefesh() {
        changeUi(DDM);
        orderStatus = SHIPMENT_PENDING;
        mDDM.setChecked(INDEX_ORDER_STATUS, INDEX_SHIPMENT_PENDING);
        mDDM.setCheck(INDEX_SEND_TYPE, INDEX_SCENE_CODE);
    }

    /**
     * Unlike the other presets, this one starts the reload itself through autoRefresh on the list.
     * orderStatus must be set after changeUi, because a switch to PAGE would empty it.
     */
    public void selectWaitSettleMent() {
        changeUi(DDM);
        orderStatus = WAIT_SETTLEMENT;
        mDDM.setChecked(INDEX_ORDER_STATUS, INDEX_WAIT_SETTLEMENT);
        mRLV.autoRefresh();
    }

    /**
     * Clears old checks only in list mode. In tab mode the menus hold no checks, since they start
     * unchecked and changeUi(PAGE) clears them. orderStatus is not set here.
     */
    private void selectComplainRefesh() {
        if (uiType == DDM) mDDM.clearAllChecked();
        changeUi(DDM);
        mDDM.setCheck(INDEX_ORDER_STATUS, INDEX_COMPLAIN);
    }

    private void selectCurrentTabRefesh(int status) {
        changeUi(PAGE);
        // As a tap on the tab does: the sort button shows on tab 1 only and sorts that tab.
        notifyPreDeliveryMenu(1 == status, 2);
        // The stale mark is cleared before the tab strip and pager move to this page; pageRefesh
        // skips the reload when the adapter returns no fragment for it.
        pageRefesh(status);
        mCTL.setCurrentTab(status);
        mVP.setCurrentItem(status);
    }

    /**
     * Saves the flag set each time the fragment is reported hidden, in addition to the save in
     * onStop.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            PeipiaoflagUtils.getInstance().savePeiPiao(getActivity());
        }
    }

    /**
     * Only an OK result for one of the listed request codes reloads anything, and only once
     * lazyLoad has prepared the views. In tab mode every page is marked stale and the current one
     * reloads now, so the others reload when next selected; list mode reloads the filtered list.
     * The after-sale badge is queried again in both modes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isPrepared()) {
            switch (requestCode) {
                case 390:
                case 566:
                case 590:
                case QRcodeScanActivity.REQUEST_CODE:
                case OrderDetailsActivity.REQUEST_CODE:
                    if (resultCode == Activity.RESULT_OK) {
                        if (uiType == PAGE) {
                            pageAllRefresh();
                            pageRefesh(mVP.getCurrentItem());
                        } else {
                            mRLV.autoRefresh();
                        }
                        getComplainingNum();
                    }
                    break;
            }
        }
    }

    /**
     * The layout is inflated with a null parent; views and the action bar are wired here, while
     * adapters and menus wait for lazyLoad.
     */
    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_order_list, null);
        initView(rootView);
        initActionBar();
        return rootView;
    }

    /**
     * The order matters: initTab and initDDM create the adapters and compute the INDEX_ values
     * that the presets in initUI depend on.
     */
    @Override
    protected void lazyLoad() {
        initTab();
        initDDM();
        initUI();
    }

    /**
     * Caches the views that both modes share; mLV is taken later in initDDM from the refresh list.
     */
    private void initView(View rootView) {
        XsqTools.systemTintPadding(getActivity(), rootView.findViewById(R.id.fhol_systemTint));
        mActionbar = (ActionBar) rootView.findViewById(R.id.fhol_actionbar);
        mCTL = (CommonTabLayout) rootView.findViewById(R.id.aol_ctl);
        mVP = (ViewPager) rootView.findViewById(R.id.aol_vp);
        mDDM = (DropDownMenu) rootView.findViewById(R.id.aol_ddm);
        mRLV = (RefreshListView) rootView.findViewById(R.id.aol_rlv);
        vScan = rootView.findViewById(R.id.ib_scan);
        vScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentAction.toQRcodeScan(getActivity());
            }
        });
    }

    /**
     * filterBtn is kept in a field because showPopup anchors on it and notifyPreDeliveryMenu shows
     * or hides it; the search button is not kept.
     */
    private void initActionBar() {
        mActionbar.setActionBarTitle("我的订单");
        filterBtn = new ActionbarButton(getActivity());
        filterBtn.setIconImg(R.drawable.icon_filter2);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
        mActionbar.addRightActionButton(filterBtn);
        ActionbarButton searchBtn = new ActionbarButton(getActivity());
        searchBtn.setIconImg(R.drawable.icon_screening_w);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentAction.toSearchOrder(getActivity());
            }
        });
        mActionbar.addRightActionButton(searchBtn);
    }

    /**
     * Created on the first tap of the filter button and reused afterwards; later taps toggle it
     * between shown and dismissed.
     */
    private PreDeliveryPopupWindow addPopUpView;

    private void showPopup() {
        if (XsqTools.isNull(addPopUpView)) {
            addPopUpView = new PreDeliveryPopupWindow(getActivity(), new PreDeliveryPopupWindow.OnSelectListener() {
                @Override
                public void onSelect(String status) {
                    addPopUpView.dismiss();
                    preDeliveryStatus = status;
                    // pageMode, set by notifyPreDeliveryMenu, tells where the chosen sort applies.
                    // 2 comes from tab selection and reloads only tab 1; any other value, such as
                    // DDM (1) from a status pick, empties the filtered list before autoRefresh so
                    // old rows don't stay under the new sort.
                    switch (pageMode) {
                        case 2:
                            changeUi(PAGE);
                            pageRefesh(1);
                            break;

                        default:
                            changeUi(DDM);
                            mListAdapter.clear();
                            mListAdapter.notifyDataSetChanged();
                            mRLV.autoRefresh();
                            break;
                    }
                }
            });
            addPopUpView.showAsDropDown(filterBtn, filterBtn.getWidth(), 0);
        } else {
            if (addPopUpView.isShow()) {
                addPopUpView.dismiss();
            } else {
                addPopUpView.showAsDropDown(filterBtn, filterBtn.getWidth(), 0);
            }
        }
    }


    /**
     * Builds four pages. Each OrderListFragment gets the code at its index and this fragment as
     * its callback; for example tab 2, "售后订单", gets "2". The offscreen limit equals the page
     * count, so all four pages stay alive while swiping.
     */
    private void initTab() {
        pageRefreshStatus = new int[]{0, 0, 0, 0};
        lv2MenuTitles = new String[]{"抢票订单", "待发货", "售后订单", "全部订单"};
        codes = new String[]{"-1", "0", "1", "2"};
        mVP.setOffscreenPageLimit(lv2MenuTitles.length);
        mVP.setAdapter(mPageAdaper = new MFragmentPagerAdapter(getChildFragmentManager(), lv2MenuTitles.length) {
            @Override
            public CharSequence initPageTitle(int position) {
                return lv2MenuTitles[position];
            }

            @Override
            public Fragment initFragment(int position) {
                return OrderListFragment.newInstantiate(codes[position], HPOrderListFragment.this);
            }
        });
        mCTL.setOnTabSelectListener(this);
        mCTL.setTabData(mVP);

        // The badge on tab 2 starts from a count stored per account under the key
        // "<account>_ForAfterSale"; getComplainingNum replaces it with the server total whenever
        // it runs.
        String userName = UserSharedValueUtils.getInstance().getUserInfo().getAccount();
        int countForAfterSale = ShareValueUtils.getInt(getActivity(), (userName + "_ForAfterSale"), 0);
        if (countForAfterSale > 0) {
            mCTL.showMsg(2, countForAfterSale);
        } else {
            mCTL.hideMsg(2);
        }
    }

    /**
     * Rows asked for per request in the filtered list; it is also the threshold for load-more when
     * the server gives no total.
     */
    private final int ROW = 10;

    /**
     * Load-more starts off, and only a successful response in getOrderListData turns it on.
     */
    private void initDDM() {
        mRLV.setOnRefreshListener(this);
        mRLV.setOnLoadMoreListener(this);
        mRLV.setNetworkErrView();
        mRLV.setLoadMoreEnabled(false);

        mLV = mRLV.getListView();
        mLV.setOnItemClickListener(this);
        mLV.setAdapter(mListAdapter = new ListAdapter<Order>(getActivity()) {
            @Override
            public BaseViewHolder getItemViewHolder(int viewType) {
                return new OrderListItemViewHolder(HPOrderListFragment.this);
            }
        });

        bindDDM();
    }

    // 下拉筛选按钮的位置
    private static final int INDEX_ORDER_STATUS = 0;
    /**
     * These indexes must follow the order in which bindDDM adds views to ddmViews: status first,
     * shipping second.
     */
    private static final int INDEX_SEND_TYPE = 1;

    /**
     * Each menu gets titles and codes of equal length paired by index, e.g. the status title "待结算"
     * with code "8". All three start with no check (-1) and report clicks to onItemClick.
     */
    private void bindDDM() {
        String[] ddmTitles = {"订单状态", "送货方式", "票品类型"};
        List<View> ddmViews = new ArrayList<>();
        Activity activity = getActivity();

        String[] orderStatusTitles;
        String[] sendTypeTitles;
        String[] tckTypeTitles;
        String[] tckTypeCodes;

        ddmOrderStatusView = new ListDropDownView(activity);
        orderStatusTitles = new String[]{"待确认", "待发货", "已发货", "交易完成", "售后中", "售后完成", "交易取消", "待结算", "已结算"};
        orderStatusCodes = new String[]{"7", "1", "2", "3", "4", "5", "6", "8", "9"};
        ddmOrderStatusView.setChecked(-1);
        ddmOrderStatusView.setDatta(getDDMTabData(orderStatusTitles, orderStatusCodes));

        ddmOrderStatusView.setOnMenuTabItemClickListener(this);

        ddmViews.add(ddmOrderStatusView);



        // The lookups give COMPLAINING "4" index 4, SHIPMENT_PENDING "1" index 1 and
        // WAIT_SETTLEMENT "8" index 7; a code missing from the array would give -1.
        List<String> statusCodArr = Arrays.asList(orderStatusCodes);
        INDEX_COMPLAIN = statusCodArr.indexOf(COMPLAINING);
        INDEX_SHIPMENT_PENDING = statusCodArr.indexOf(SHIPMENT_PENDING);
        INDEX_WAIT_SETTLEMENT = statusCodArr.indexOf(WAIT_SETTLEMENT);

        ddmSendTypeView = new ListDropDownView(activity);
        sendTypeTitles = new String[]{"包邮", "顺丰到付", "普通快递", "现场派票", "电子码", "闪送"};
        // The codes are not in numeric order: "现场派票" is code 5 at index 3 and "电子码" is code 4 at
        // index 4, so the code a menu item sends and its position differ.
        sendTypeCodes = new String[]{"1", "2", "3", "5", "4", "6"};
        ddmSendTypeView.setChecked(-1);
        ddmSendTypeView.setDatta(getDDMTabData(sendTypeTitles, sendTypeCodes));

        ddmSendTypeView.setOnMenuTabItemClickListener(this);

        ddmViews.add(ddmSendTypeView);

        List<String> sendTypeCodeArr = Arrays.asList(sendTypeCodes);
        INDEX_SCENE_CODE = sendTypeCodeArr.indexOf(SCENE_CODE);

        ddmTckTypeView = new ListDropDownView(activity);
        tckTypeTitles = new String[]{"纸质票", "电子票"};
        tckTypeCodes = new String[]{"1", "2"};
        ddmTckTypeView.setChecked(-1);
        ddmTckTypeView.setDatta(getDDMTabData(tckTypeTitles, tckTypeCodes));
        ddmTckTypeView.setOnMenuTabItemClickListener(this);
        ddmViews.add(ddmTckTypeView);
        mDDM.setDropDownMenu(Arrays.asList(ddmTitles), ddmViews, new LinearLayout(getActivity()));
    }

    /**
     * Builds one entity per title, returning that title and the code at the same index as its menu
     * title and id. The list keeps the array order, which the INDEX_ lookups depend on.
     */
    private List<DDMenuTabDataEntity> getDDMTabData(String[] titles, String[] code) {
        if (titles.length != code.length) {
            new Throwable(new RuntimeException("å" + "getDDMTabData() titles.length != code.lengths"));
        }
        List<DDMenuTabDataEntity> tabDatas = new ArrayList<>(titles.length);
        int i = 0;
        int len = titles.length;
        DDMenuTabDataEntity data;
        for (; i < len; i++) {
            final String title = titles[i];
            final String itemID = code[i];
            data = new DDMenuTabDataEntity() {
                @Override
                public String getDDMenuTitle() {
                    return title;
                }

                @Override
                public String getDDMenuId() {
                    return itemID;
                }
            };
            tabDatas.add(data);
        }
        return tabDatas;
    }

    /**
     * Returns null when no sort is chosen, otherwise a one-entry map with unSendOrderSort; the
     * same value is added to the filtered list request.
     */
    @Override
    public Map<String, Object> getExpandParams() {
        Map<String, Object> exlMap = null;
        if (!XsqTools.isNull(preDeliveryStatus)) {
            exlMap = new HashMap<>();
            exlMap.put("unSendOrderSort", preDeliveryStatus);
        }
        return exlMap;
    }


    /**
     * These three pass flag calls from items straight to the shared PeipiaoflagUtils instance,
     * which this fragment saves when it is hidden or stopped.
     */
    @Override
    public void addPeiPiaoFlag(String orderId) {
        PeipiaoflagUtils.getInstance().addPeiPiaoFlag(orderId);
    }

    @Override
    public void removePeiPiaoFlag(String orderId) {
        PeipiaoflagUtils.getInstance().removePeiPiaoFlag(orderId);
    }

    @Override
    public boolean isPeiPiao(String orderId) {
        return PeipiaoflagUtils.getInstance().isPeiPiao(orderId);
    }

    /**
     * The ticket count is turned into a string before ConfigElscTckActivity starts.
     */
    @Override
    public void onDeliveryELEC(Order data) {
        ConfigElscTckActivity.startActivity(getActivity(), data.getOrderId(), data.getTckCount() + "");
    }

    /**
     * Express delivery goes through the prompt in configTckDialog before ConfigTckActivity opens.
     */
    @Override
    public void onDeliveryExpress(Order data) {
        configTckDialog(data.getOrderId(), "" + data.getTckCount());
    }

    /**
     * type 1 shows the confirm text and any other value the cancel text. Only the positive button
     * sends the request, passing type unchanged; both buttons dismiss the dialog.
     */
    @Override
    public void onStubHubClick(final String orderId, final int type) {
        ConfirmDialogUtil.instance().showConfirmDialog(
                getActivity(),
                null,
                type == 1 ? getString(R.string.str_stuhub_confirm_dialog) : getString(R.string.str_stuhub_cancel_dialog),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stubHubTWTckConfirmOrRefund(orderId, type);
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Stores the request in the shared call field, which getOrderListData cancels before its own
     * request and onDestroyView cancels on teardown.
     */
    private void stubHubTWTckConfirmOrRefund(final String orderId, final int type) {
        call = Request.getInstance().getApi().stubHubTWTckConfirmOrRefund(orderId, type);
        Request.getInstance().request(323, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // A null response shows no toast and reloads nothing.
                if (!XsqTools.isNull(response)) {
                    ToastUtils.toast(response.getRspDesc());
                    // The list shown reloads: a tab's page, or the filtered list.
                    if (uiType == PAGE) {
                        pageRefesh(mVP.getCurrentItem());
                    } else {
                        mRLV.autoRefresh();
                    }
                }
            }

            @Override
            public void onFailure(FlowException t) {
                LogUtil.e("STUB_HUB_TW_TCK_CONFIRM_OR_REFUND", t.getMessage());
                ToastUtils.toast(t.getMessage());
            }
        });
    }


    /**
     * Valid pages are 0 to 3, matching the four tabs that initTab creates.
     */
    private boolean isPageRefresh(int page) {
        return pageRefreshStatus[page] == 1;
    }

    private void setPageRefresh(int page, boolean needRefresh) {
        pageRefreshStatus[page] = needRefresh ? 1 : 0;
    }

    /**
     * Marks all four tabs stale; onTabSelect reloads each one when it is next chosen.
     */
    private void pageAllRefresh() {
        pageRefreshStatus = new int[]{1, 1, 1, 1};
    }

    /**
     * The stale mark is cleared even when no adapter or fragment is found; only an
     * OrderListFragment is told to refresh.
     */
    private void pageRefesh(int page) {
        setPageRefresh(page, false);
        if (mPageAdaper == null) return;
        Fragment maybeFT = mPageAdaper.getFragment(page);
        if (maybeFT == null) return;
        if (maybeFT instanceof OrderListFragment) ((OrderListFragment) maybeFT).refresh();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the success handler clear the list before adding rows.
        getOrderListData(1);
    }

    @Override
    public void onLoadMore() {
        // mListPage holds the next page, set to page + 1 after each success. For example, a
        // refresh loads page 1 and sets 2, then load-more asks for 2 and sets 3.
        getOrderListData(mListPage);
    }

    //网络请求
    private void getOrderListData(final int page) {
        /**
         * rowNum  每页返回记录数
         * page    页码
         * ticketsType 票类型 1:纸质票 2:电子票
         * shippingType    送货方式 1:包邮 2:顺丰到付 3:普通快递 4:电子码 5:现场派票 6:闪送
         * selStatus   订单状态  7待确认|1待发货|2已发货|3交易完成|4售后中|5售后完成|6交易取消|8待结算|9已结算
         */
        LoadingCallback<OrderList> callback = new LoadingCallback<OrderList>() {
            @Override
            public void onSuccess(OrderList response) {

                // Rows are cleared only when the response arrives, so a pull-to-refresh keeps the
                // old rows visible until then.
                if (page <= 1) mListAdapter.clear();
                mListPage = page + 1;
                mListAdapter.addDatas(response.getOrders());
                mListAdapter.notifyDataSetChanged();
                int totalCount = response.getTotal();
                // A negative total means the count is unknown. A full page suggests more rows,
                // e.g. a page of 10 rows with ROW 10 keeps load-more on, while 7 or 0 rows turn
                // it off.
                if (totalCount < 0) {
                    mRLV.setLoadMoreEnabled(response.getOrders() != null && response.getOrders().size() >= ROW);
                } else {
                    // With a known total, load-more stays on while fewer rows are shown than the
                    // total, e.g. 20 of 35 keeps it on and 35 of 35 turns it off.
                    mRLV.setLoadMoreEnabled(mListAdapter.getCount() < response.getTotal());
                }
            }

            // A failure leaves the rows, mListPage and the load-more state as they were.
            @Override
            public void onFailure(FlowException t) {

            }
        };
        // Only filters that are set are sent. The three menu filters are tested with
        // TextUtils.isEmpty, and preDeliveryStatus with XsqTools.isNull.
        ParamMap pm = new ParamMap();
        pm.put("page", page);
        pm.put("rowNum", ROW);
        if (!TextUtils.isEmpty(sendType)) {
            pm.put("shippingType", sendType);
        }
        if (!TextUtils.isEmpty(orderStatus)) {
            pm.put("selStatus", orderStatus);
        }
        if (!TextUtils.isEmpty(tckType)) {
            pm.put("ticketsType", tckType);
        }
        if (!XsqTools.isNull(preDeliveryStatus)) {
            pm.put("unSendOrderSort", preDeliveryStatus);
        }
        // The previous call is passed to requestCancel before being replaced, so an earlier list
        // request does not finish after the new one.
        Request.getInstance().requestCancel(call);
        call = Request.getInstance().getApi().postUserOrdersNew(pm);
        Request.getInstance().request(206, call, callback.addLoader(mRLV));
    }

    /**
     * 改变页面显示的 TabPage 还是 DDM
     *
     * @param mode 页面模式 Page 或 DDM
     */
    private void changeUi(final int mode) {
        // Does nothing when the mode is already current, so repeated calls keep the filters.
        // Switching to PAGE wipes the three menu filters and their checks; switching to DDM clears
        // the tab selection. preDeliveryStatus is not touched here.
        if (uiType != mode) {
            uiType = mode;
            mRLV.setVisibility(View.GONE);
            mVP.setVisibility(View.GONE);
            switch (uiType) {
                case PAGE:
                    mVP.setVisibility(View.VISIBLE);
                    orderStatus = "";
                    sendType = "";
                    tckType = "";
                    mDDM.clearAllChecked();
                    break;
                case DDM:
                    mRLV.setVisibility(View.VISIBLE);
                    mCTL.clearAllChecked();
                    break;
            }
        }
    }

    /**
     * Each pick replaces only its own filter, so the filters combine: status 1 and then ticket
     * type 2 sends selStatus 1 and ticketsType 2. The list is emptied before autoRefresh.
     */
    @Override
    public void onItemClick(View view, final int position, DDMenuTabDataEntity dataEntity) {
        changeUi(DDM);
        if (view == ddmOrderStatusView) {
            orderStatus = dataEntity.getDDMenuId();
            // Any status pick drops the chosen sort and sets pageMode to DDM. The filter button
            // shows only for code "1", "待发货".
            notifyPreDeliveryMenu(orderStatus == SHIPMENT_PENDING, DDM);
        } else if (view == ddmSendTypeView) {
            sendType = dataEntity.getDDMenuId();
        } else if (view == ddmTckTypeView) {
            tckType = dataEntity.getDDMenuId();
        }
        mListAdapter.clear();
        mListAdapter.notifyDataSetChanged();
        mRLV.autoRefresh();
    }

    /**
     * Every call drops the chosen sort, so a sort never carries over to another tab or status.
     */
    private void notifyPreDeliveryMenu(boolean isOrderStatusView, int mode) {
        pageMode = mode;
        preDeliveryStatus = null;
        ViewUtils.changeVisibility(filterBtn, isOrderStatusView ? View.VISIBLE : View.GONE);
    }

    /**
     * 2 after a tab is chosen and DDM (1) after a status pick; showPopup reads it to decide which
     * list the sort reloads.
     */
    int pageMode;

    @Override
    public void onTabSelect(final int position) {
        changeUi(PAGE);
        // Only tabs marked stale, for example after pageAllRefresh, reload on selection; any other
        // page keeps its rows.
        if (isPageRefresh(position)) {
            pageRefesh(position);
        }

        notifyPreDeliveryMenu(1 == position, 2);
    }

    @Override
    public void onTabReselect(int position) {
        // Tapping the current tab again reloads it every time, whatever its stale mark.
        pageRefesh(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Casts the adapter item to Order and hands it to toDetail, the same path that the item
        // views use.
        Order data = (Order) mListAdapter.getItem(position);
        toDetail(data);
    }

    @Override
    public void onStop() {
        // Saves the flag set before super.onStop runs.
        PeipiaoflagUtils.getInstance().savePeiPiao(getActivity());
        super.onStop();
    }

    @Override
    public void toDetail(Order data) {
        IntentAction.toOrderDetails(getActivity(), data);
    }

    /**
     * Kept in a field so that the listener of the confirm button can dismiss its own dialog; each
     * call builds a new dialog.
     */
    private CaptainDialog configTckDialog;
    private Call call;

    //配送提示对话框
    private void configTckDialog(final String orderId, final String orderCount) {
        // Confirming dismisses the prompt and opens ConfigTckActivity with the order id and ticket
        // count.
        PromptBuilder builder = new PromptBuilder(getActivity());
        builder.setPromptTitle(getResources().getString(R.string.delivery_tips));
        builder.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configTckDialog.dismiss();
                ConfigTckActivity.startActivity(getActivity(), orderId, orderCount);
            }
        });
        configTckDialog = new CaptainDialog(builder);

        configTckDialog.getWindow().setWindowAnimations(R.style.dialog_scale_form_center);
        configTckDialog.show();
    }

    private Call complainingNumCall;

    /**
     * 获取售后中的订单数量
     */
    private void getComplainingNum() {
        // Asks for one row of status 4 orders only to read the total. For example, a total of 3
        // shows 3 on tab 2, while a total of 0 or less hides the badge. A failure leaves the badge
        // as it is.
        LoadingCallback<OrderList> callback = new LoadingCallback<OrderList>() {
            @Override
            public void onSuccess(OrderList response) {
                int totalCount = response.getTotal();
                if (totalCount > 0) {
                    mCTL.showMsg(2, totalCount);
                } else {
                    mCTL.hideMsg(2);
                }
            }

            @Override
            public void onFailure(FlowException t) {
            }
        };
        ParamMap pm = new ParamMap();
        pm.put("page", 1);
        pm.put("rowNum", 1);
        pm.put("selStatus", COMPLAINING);
        // This request uses its own call field, so it does not cancel the list request held in
        // call.
        Request.getInstance().requestCancel(complainingNumCall);
        complainingNumCall = Request.getInstance().getApi().postUserOrdersNew(pm);
        Request.getInstance().request(206, complainingNumCall, callback);

    }

    /**
     * Returns false after closing an open menu, meaning the back press was used up; true lets the
     * caller carry on with its own back handling. The null check covers calls before the root view
     * exists.
     */
    public boolean isKeycodeBack() {
        boolean isBack = true;
        if (mDDM != null && mDDM.isShowing()) {
            mDDM.closeMenu();
            isBack = false;
        }
        return isBack;
    }

    /**
     * Shows ProvinceBean names in the platform's test_list_item rows and reuses rows through a
     * ViewHolder kept as the view's tag.
     */
    class PreDeliveryMenuAdapter extends BaseAdapter {

        List<ProvinceBean> datas;
        private LayoutInflater inflater;


        public PreDeliveryMenuAdapter(Context context, List<ProvinceBean> datas) {
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getView is never asked for rows.
            return !XsqTools.isNull(datas) ? datas.size() : 0;
        }

        @Override
        public ProvinceBean getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            HPOrderListFragment.PreDeliveryMenuAdapter.ViewHolder vh;
            // A recycled row already carries its holder in the tag; a new row is inflated and gets
            // a holder.
            if (!XsqTools.isNull(convertView)) {
                vh = (HPOrderListFragment.PreDeliveryMenuAdapter.ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(android.R.layout.test_list_item, null);
                vh = new HPOrderListFragment.PreDeliveryMenuAdapter.ViewHolder(convertView);
                convertView.setTag(vh);
            }
            vh.bindData(getItem(i));
            return convertView;
        }

        public void setDatas(List<ProvinceBean> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        class ViewHolder {

            private TextView tv;

            public ViewHolder(View cv) {
                this.tv = (TextView) cv.findViewById(android.R.id.text1);
            }

            public void bindData(ProvinceBean text) {
                tv.setText(text.getName());
            }
        }
    }

    /**
     * Values for setLocationStatus. mlocationStatus defaults to 0, START_STATUS_SHIPMENT, which
     * initUI maps to tab 1.
     */
    public static final int START_STATUS_SHIPMENT = 0;
    public static final int START_STATUS_COMPLAIN = 1;
    public static final int START_STATUS_SCENE = 2;
    public static final int START_STATUS_GRAB = 3;
    public static final int START_STATUS_HISTORY = 4;

    private int mlocationStatus = 0;
    private View vScan;

    /**
     * Before lazyLoad the value is only stored, and initUI applies it from lazyLoad; after that it
     * is applied at once.
     */
    public void setLocationStatus(int status) {
        mlocationStatus = status;
        if (isPrepared()) {
            initUI();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels both held requests before the views go away, so neither callback writes to views
        // that no longer exist.
        Request.getInstance().requestCancel(complainingNumCall, call);
        super.onDestroyView();
    }
}
