/*
 * Shows a paged, grouped list of wallet transactions that the user can filter by accounting type
 * and by a single date. Each reload starts from phel.refresh(). The list reports pull-to-refresh
 * through onRefresh, which resets the request to page 1, and reaching the end through onLoadMore,
 * which advances the page; both end in load. load sends the request through one reused callback
 * whose tag is compared with tagId. Each filter change therefore drops the callback and increments
 * tagId, so replies to an earlier query are ignored. The mode value is handed to the adapter with
 * every page: 1 after a date is picked, 0 otherwise.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.adapter.WalletTransactionDetailsAdapter;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.entity.GetWalletDataRequest;
import dalralor.sysazo.seller.model.entity.GetWalletDataResponse;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.enums.EnumWalletDataClassify;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamAccountingType;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.TimeUtils;
import dalralor.sysazo.seller.widget.ListPopupWindow;
import dalralor.sysazo.seller.widget.PinnedHeaderExpandableListView;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import mirko.android.datetimepicker.date.DatePickerDialog;

public class WalletTransactionDetailsActivity extends ActionBarActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener, ExpandableListView.OnGroupClickListener {

    private PinnedHeaderExpandableListView phel;

    private WalletTransactionDetailsAdapter atdAdapter;

    private View dateBtn;

    private TextView dateTv;

    private View typeBtn;

    private TextView typeTv;

    /**
     * Built on the first open of the type filter and reused afterwards, so its items reflect the
     * types list at that moment.
     */
    ListPopupWindow typePop;

    /**
     * Used only as the fragment tag when the date picker is shown.
     */
    private String tag;

    /**
     * Accounting types from the system parameters; initView puts an extra "全部" entry with a null
     * code at index 0.
     */
    private List<SysParamAccountingType> types;

    /**
     * Holds the page, date and type filter that load turns into request parameters; getData
     * replaces it with a fresh instance.
     */
    private GetWalletDataRequest reqParameter;

    /**
     * Records whether the request in flight is a next-page request; the callbacks use it to decide
     * between replacing the list and rolling the page back.
     */
    private boolean isLoadMore;

    private int mode;

    /**
     * Created in load and reused for every page of the same query; set to null on a filter change
     * so the next load builds one stamped with the new tagId.
     */
    private XsqBaseJsonCallback<GetWalletDataResponse> callback;

    /**
     * Starts at 1 and grows by one on each type or date change; only a reply whose callback tag
     * equals it is applied.
     */
    private int tagId;

    private TextView tips;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transaction_details);
        // Loaded before initView because initView prepends the "all" entry to this list.
        types = SysParamsSharedUtils.getInstance().getListSysParam(
                new ParamLoader<SysParamAccountingType>(EnumSystemParam.ACCOUNTING_TYPE));
        initActionBar();
        initView();
        initListener();
        tagId = 1;
        getData();
    }

    private void initActionBar() {
        setActionBarTitle("钱包明细");
        addBackActionButton(this);
    }

    private void initView() {
        phel = (PinnedHeaderExpandableListView) findViewById(R.id.pinnedHeaderExpandableListView1);
        dateBtn = findViewById(R.id.dateLayout);
        dateTv = ((TextView) findViewById(R.id.dateTv));
        typeBtn = findViewById(R.id.typelayout);
        typeTv = (TextView) findViewById(R.id.typetv);
        tips = (TextView) findViewById(R.id.tips);
        // The "all" entry has a null code, so while it is selected load omits the "code"
        // parameter.
        if (types != null && types.size() > 0) {
            types.add(0, new SysParamAccountingType(null, "全部"));
            typeTv.setText(types.get(0).getDesc());
        }
    }

    private void initListener() {
        dateBtn.setOnClickListener(this);
        typeBtn.setOnClickListener(this);
        // onGroupClick returns true, so group clicks are consumed and the default expand or
        // collapse does not run.
        phel.setOnGroupClickListener(this, false);
        phel.setonRefreshListener(this);
        phel.setonLoadMoreListener(this);
        phel.setOnHeaderUpdateListener(this);
        // Load-more stays off until a reply returns a full page.
        phel.isHaveMoreDate(false);
        atdAdapter = new WalletTransactionDetailsAdapter(this, phel);
        phel.setAdapter(atdAdapter);
    }

    private void getData() {
        mode = 0;
        reqParameter = new GetWalletDataRequest();
        phel.refresh();
    }

    private void load(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        tips.setVisibility(View.GONE);
        if (callback == null) {
            callback = new XsqBaseJsonCallback<GetWalletDataResponse>(
                    this, GetWalletDataResponse.class, false) {
                @Override
                public void onSuccessImpl(XsqBaseJsonCallback<?> callback,
                                          GetWalletDataResponse t) {
                    // ignore responses belonging to a superseded query
                    if (WalletTransactionDetailsActivity.this.tagId == callback.getTagId()) {
                        try {
                            Integer.parseInt(t.getRspCd());
                        } catch (Exception e) {
                        }
                        // A first-page reply replaces the list, and an empty one shows the "暂无信息"
                        // tip.
                        if (!WalletTransactionDetailsActivity.this.isLoadMore) {
                            atdAdapter.clear();
                            if (t.getData() == null || t.getData().size() == 0) {
                                tips.setText("暂无信息");
                                tips.setVisibility(View.VISIBLE);
                            }
                        }
                        // A page of at least 10 items keeps load-more on; fewer items or null data
                        // turn it off. For example, 10 rows gives true and 7 rows gives false.
                        phel.isHaveMoreDate(t.getData() == null ? false : (t.getData().size() >= 10 ? true : false));
                        if (t.getData() != null) {
                            atdAdapter.addAll(t.getData(), mode);
                        }
                        phel.onComplete();
                    }
                }

                @Override
                public void onFailureImpl(XsqBaseJsonCallback<?> callback,
                                          Throwable t, int errorNo, String strMsg) {
                    if (WalletTransactionDetailsActivity.this.tagId == callback.getTagId()) {
                        if (WalletTransactionDetailsActivity.this.isLoadMore) {
                            // A failed next page is rolled back, so a retry asks for the same page
                            // again: a failed page 3 resets to 2, and the next loadMore requests
                            // 3.
                            reqParameter.subPage();
                        } else {
                            phel.isHaveMoreDate(false);
                            String netError = getString(R.string.network_error);
                            String noConnect = getString(R.string.network_not_connection);
                            // The server message is shown only when it matches one of the two
                            // network error strings; any other failure shows "暂无信息".
                            tips.setText(noConnect.equals(strMsg) || netError.equals(strMsg) ? strMsg : "暂无信息");
                            tips.setVisibility(View.VISIBLE);
                        }
                        phel.onComplete();
                    }
                }
            };
            // The tag is stamped only at creation, so one callback keeps the tagId that was
            // current when it was built.
            callback.setTagId(tagId);
        }

        // rowNum and page are always sent; dealTime and code are added only when a date or type is
        // set.
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("rowNum", reqParameter.getRowNum());
        mapParams.put("page", reqParameter.getPage());
        if (reqParameter.getDate() != null) {
            mapParams.put("dealTime", reqParameter.getDate());
        }
        if (reqParameter.getType() != null) {
            mapParams.put("code", reqParameter.getType());
        }
        RequestUtil.requestFactory(ENetworkAction.WALLET_DATA, mapParams, callback, false);
    }

    private void typeDialog() {
        if (typePop == null) {
            // With no types, nothing is shown and typePop stays null, so the next click tries
            // again.
            if (types == null || types.size() == 0) return;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth=dm.widthPixels;
            // The popup is half the screen width.
            typePop = new ListPopupWindow(this, screenWidth/2);
            final List<ListPopItem> datas = new ArrayList<>();
            for (int i = 0; i < types.size(); i++) {
                SysParamAccountingType type = types.get(i);
                ListPopItem item = new ListPopItem();
                item.setCallback(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        ListPopItem item = (ListPopItem) msg.obj;
                        typeTv.setText(item.getTitle());
                        // Comparing as strings lets the null code of "all" match a null current
                        // type, since both become "null"; picking the type already active causes
                        // no reload.
                        if (!(""+item.getItemID()).equals(""+reqParameter.getType())) {
                            // Dropping the callback and bumping tagId before refresh makes any
                            // late reply for the old type fail the tag check.
                            callback = null;
                            tagId++;
                            atdAdapter.clear();
                            reqParameter.setType(item.getItemID());
                            phel.refresh();
                        }
                        return true;
                    }
                });
                // Item ids start at 1, matching the index in types plus one.
                item.setId(i + 1);
                item.setTitle(type.getDesc());
                item.setItemID(type.getCode());
                datas.add(item);
            }
            typePop.setDatas(datas);
        }
        // The current label is passed so the popup can mark the active choice.
        typePop.setLastClickTxt(""+typeTv.getText().toString());

        typePop.show(typeTv);
    }

    private void dateDialog() {
        String dateStr = dateTv.getText().toString();
        Calendar clr;
        if (dateStr == null) {
            clr = TimeUtils.getCurrCalendar();

        } else {
            // The picker opens at the date parsed from the label in yyyy-MM-dd form.
            clr = TimeUtils.format(dateStr, "yyyy-MM-dd");
        }

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                // The picker's month is zero-based, hence +1: month 0 and day 5 become "01" and
                // "05".
                String date = pad(year) + "-" + pad(month + 1) + "-" + pad(day);
                dateTv.setText(date);
                // mode becomes 1 even when the same date is picked again and no reload follows.
                mode = 1;
                // While no date is set, ""+null gives "null", so the first picked date always
                // triggers a reload.
                if (!(""+reqParameter.getDate()).equals(date)) {
                    callback = null;
                    tagId++;
                    atdAdapter.clear();
                    reqParameter.setDate(date);
                    phel.refresh();
                }
            }
        }, clr.get(Calendar.YEAR), clr.get(Calendar.MONTH), clr.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setMDoneButtonText("确定");
        // The second button clears the date filter instead of picking a date.
        datePickerDialog.setMButton2("全部日期");
        datePickerDialog.setmButton2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTv.setText("全部日期");
                // Clears the date so "dealTime" is omitted. Same tag handover as the filters
                // above.
                callback = null;
                tagId++;
                // Resetting mode to 0 makes the all-dates reload use the same mode as the initial
                // load.
                mode = 0;
                atdAdapter.clear();
                reqParameter.setDate(null);
                phel.refresh();
            }
        });
        datePickerDialog.show(getFragmentManager(), tag);
    }

    /**
     * Two-digit padding for values under 10: 7 gives "07" and 12 gives "12".
     */
    private static String pad(int num) {
        return num >= 10 ? String.valueOf(num) : "0" + String.valueOf(num);
    }

    /**
     * Page 1 with isLoadMore false makes the reply replace the list rather than append to it.
     */
    private void refresh() {
        reqParameter.setPage(1);
        load(false);
    }

    /**
     * The page is advanced before the request; onFailureImpl and onConnectionFailed undo this with
     * subPage on failure.
     */
    private void loadMore() {
        reqParameter.addPage();
        load(true);
    }


    @Override
    public void onClick(View v) {
        if (v == dateBtn) {
            dateDialog();
        } else if (v == typeBtn) {
            typeDialog();
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    @Override
    public View getPinnedHeader() {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the pinned header spans the
        // list.
        View headerView = (ViewGroup) this.getLayoutInflater().inflate(R.layout.item_wallet_detail_group_layout, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // A negative position means no group is visible, and the header is left unchanged.
        if (firstVisibleGroupPos >= 0) {
            String firstVisibleGroup = atdAdapter.getGroup(firstVisibleGroupPos);
            TextView textView = (TextView) headerView.findViewById(R.id.title);
            // The group key is shown as its EnumWalletDataClassify name when it maps to one, and
            // as the raw key otherwise.
            textView.setText(EnumWalletDataClassify.mapEnum(firstVisibleGroup) != null ? EnumWalletDataClassify.mapEnum(firstVisibleGroup).getName() : firstVisibleGroup);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    /**
     * Rolls back a pending next page and calls phel.onComplete, as the reply paths do, before the
     * base handling.
     */
    @Override
    public void onConnectionFailed(Message msg) {
        if (isLoadMore) {
            reqParameter.subPage();
        }
        phel.onComplete();
        super.onConnectionFailed(msg);
    }
}
