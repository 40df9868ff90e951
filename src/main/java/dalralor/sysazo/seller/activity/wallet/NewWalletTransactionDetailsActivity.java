/*
 * Shows the seller's wallet transactions as a paged list under a two-tab drop-down menu, one tab
 * for a start and end date and one for an accounting type. Filter state lives in startDate,
 * endDate and code. Every filter change ends in autoRefresh, which goes through onRefresh to
 * getPostWalletData for page 1, while onLoadMore appends the following pages to the same adapter.
 * Types come from stored system parameters with an "all" entry put in front, and an optional
 * intent extra preselects one of them.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.adapter.wallet.NewWalletDetailAdapter;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.entity.Wallet.WalletResponse;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamAccountingType;
import dalralor.sysazo.seller.model.wallet.WalletDataModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.widget.CaldroidPopupWindow;
import dalralor.sysazo.seller.widget.DateDropDownView;
import dalralor.sysazo.seller.widget.calendar.CalendarView;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sysazo.tools.TimeUtils;
import com.sysazo.ui.ddmenu.BaseTabDataModle;
import com.sysazo.ui.ddmenu.DDMenuTabDataEntity;
import com.sysazo.ui.ddmenu.DropDownMenu;
import com.sysazo.ui.ddmenu.GirdDropDownView;
import com.sysazo.ui.ddmenu.OnMenuTabItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

public class NewWalletTransactionDetailsActivity extends ActionBarActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Intent key for the type-menu position to preselect.
     */
    public static final String EXTRA_DETAIL_TYPE = "EXTRA_DETAIL_TYPE";
    private DropDownMenu dropDownMenu;
    private RefreshListView mRefreshListView;
    private ListView listView;

    private NewWalletDetailAdapter mAdapter;
    /**
     * Page size sent with each request and used to judge whether another page may exist.
     */
    private final int rowNum = 20;
    private int mPage = 1;
    private String[] headers = {"日期", "类型"};
    private DateDropDownView dateMenu;
    private CaldroidPopupWindow caldroidStart;
    private CaldroidPopupWindow caldroidEnd;
    private List<View> popupViews = new ArrayList<>();
    private List<DDMenuTabDataEntity> dateEntities;
    private String startDate = "";
    private String endDate = "";
    private String code;
    private Call<WalletResponse> call;
    private List<SysParamAccountingType> types;
    private int detailsType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drop_down_menu);
        if (getIntent() != null) {
            // -1 when the extra is absent, which initMenu treats as no preselection and checks the
            // first type entry.
            detailsType = getIntent().getIntExtra(EXTRA_DETAIL_TYPE, -1);
        }
        // Order matters: initView creates the list view that initMenu hands to the menu, and
        // initData loads types before initMenu prepends to it. autoRefresh runs last so the first
        // request uses the code set by initMenu.
        initView();
        initlistener();
        initData();
        initMenu();
        mRefreshListView.autoRefresh();
    }

    private void initlistener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewWalletTransactionDetailsActivity.this, BillDetailActivity.class);
                // The adapter item is passed under WalletDataModel's simple name, which is the key
                // BillDetailActivity receives it by.
                intent.putExtra(WalletDataModel.class.getSimpleName(), mAdapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    private void initView() {
        setActionBarTitle("余额明细");
        addBackActionButton(this);
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        mRefreshListView = new RefreshListView(this);
        // Load-more stays off until a page comes back full.
        mRefreshListView.setLoadMoreEnabled(false);
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setOnLoadMoreListener(this);
        mRefreshListView.setNetworkErrView();
        listView = mRefreshListView.getListView();
        listView.setAdapter(mAdapter = new NewWalletDetailAdapter(this));
    }

    private void initData() {
        // initMenu later inserts the "all" entry into this list at index 0.
        types = SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<SysParamAccountingType>(EnumSystemParam.ACCOUNTING_TYPE));
    }

    private void initMenu() {
        dateEntities = new ArrayList<>();
        // These labels are placeholders: the click listener switches on position, calendar clicks
        // overwrite the names with chosen dates, and resetDate restores them.
        dateEntities.add(new BaseTabDataModle("0", "开始日期"));
        dateEntities.add(new BaseTabDataModle("1", "结束日期"));
        dateMenu = new DateDropDownView(this);
        dateMenu.setOnMenuTabItemClickListener(new OnMenuTabItemClickListener() {
            @Override
            public void onItemClick(View view, int position, DDMenuTabDataEntity dataEntity) {
                switch (position) {
                    case 0:
                        showStartCalendar(dateMenu);
                        break;
                    case 1:
                        showEndCalendar(dateMenu);
                        break;
                }
            }
        });
        dateMenu.setDatta(dateEntities);

        final List<DDMenuTabDataEntity> typeEntities = new ArrayList<>();
        // Putting an entry with an empty code first keeps typeEntities index-aligned with types,
        // so position 0 means no type filter.
        types.add(0, new SysParamAccountingType("", "全部"));
        for (SysParamAccountingType type : types) {
            typeEntities.add(new BaseTabDataModle(type.getCode(), type.getDesc()));
        }
        final GirdDropDownView typeMenu = new GirdDropDownView(this);
        typeMenu.setOnMenuTabItemClickListener(new OnMenuTabItemClickListener() {
            @Override
            public void onItemClick(View view, int position, DDMenuTabDataEntity dataEntity) {
                // Takes the code of the entity at the clicked position and reloads from page 1.
                code = ((BaseTabDataModle) typeEntities.get(position)).getCode();
                mRefreshListView.autoRefresh();
            }
        });
        typeMenu.setDatta(typeEntities);

        popupViews.clear();
        popupViews.add(dateMenu);
        popupViews.add(typeMenu);
        // Header 0 pairs with the date view and header 1 with the type view, which is the tab
        // setCheck(1, ...) below refers to.
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mRefreshListView);
        if (detailsType >= 0) {
            // detailsType is a menu position and code is that position minus one, or empty for
            // position 0. For example, 3 checks the fourth entry and sets code "2".
            dropDownMenu.setCheck(1, detailsType);
            // index 0 of the type menu is the "all" entry
            code = detailsType == 0 ? "" : "" + (detailsType - 1);
        } else {
            dropDownMenu.setCheck(1, 0);
        }
    }

    private void getPostWalletData(final int page, String startTime, String endTime, String code) {
        // A new first page cancels any request still in flight and clears the list, so rows from
        // an earlier filter cannot be appended to the new one.
        if (1 == page) {
            Request.getInstance().requestCancel(call);
            mAdapter.clear();
        }
        // call keeps only the latest request, which is the one the next page-1 load cancels.
        call = Request.getInstance().getApi().postWalletData(rowNum + "", page + "", startTime, endTime, code);
        Request.getInstance().request(302, call, new LoadingCallback<WalletResponse>() {
            @Override
            public void onSuccess(WalletResponse response) {
                mAdapter.addData(response.getData());
                // More pages are assumed only while the row count is a multiple of rowNum. For
                // example, 40 rows keeps load-more on, while 37 or an empty page means the last
                // page arrived.
                mRefreshListView.setLoadMoreEnabled(response.getData() != null && !response.getData().isEmpty()
                        && mAdapter.getCount() % rowNum == 0);
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed later page rolls mPage back so the next load-more asks for the same
                // page again; a failed first page just turns load-more off.
                if (page > 1) {
                    mPage--;
                    if (t.getCode() == 101) {
                        mRefreshListView.setLoadMoreEnabled(false);
                    }
                } else {
                    mRefreshListView.setLoadMoreEnabled(false);
                }
            }
        }.addLoader(mRefreshListView));
    }

    @Override
    public void onRefresh() {
        // Every refresh, pulled or triggered by autoRefresh, restarts from page 1 with the current
        // filters.
        mPage = 1;
        getPostWalletData(mPage, startDate, endDate, code);
    }

    @Override
    public void onLoadMore() {
        // mPage is advanced before the request and rolled back in onFailure if it fails.
        mPage++;
        getPostWalletData(mPage, startDate, endDate, code);
    }

    //-------calendar

    private void showStartCalendar(final DateDropDownView dateMenu) {
        // The popup is built on first use and reused; tapping the tab while it is showing
        // dismisses it instead.
        if (null == caldroidStart) {
            caldroidStart = new CaldroidPopupWindow(this);
            caldroidStart.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            caldroidStart.setSelectHis(true);
            caldroidStart.setOnButtonClickListener(new CalendarView.OnButtonClickListener() {
                @Override
                public void onReset() {
                    resetDate();
                }

                @Override
                public void onConfirm() {
                    // A start date without an end date is not applied. Confirming with both dates
                    // set, or both empty, closes the menu and reloads.
                    if (TextUtils.isEmpty(endDate) && !TextUtils.isEmpty(startDate)) {
                        ToastUtils.toast("请选择结束日期");
                    } else {
                        dropDownMenu.closeMenu();
                        mRefreshListView.autoRefresh();
                        caldroidStart.dismiss();
                    }
                }
            });
            caldroidStart.setOnCalendarClickListener(new CalendarView.OnCalendarClickListener() {
                @Override
                public void onClick(String date) {
                    // Rejects a start on or after the current end date, so a start equal to the
                    // end is refused here.
                    if (!TextUtils.isEmpty(endDate) && TimeUtils.compareDate(date, "yyyy-MM-dd", endDate, "yyyy-MM-dd") >= 0) {
                        ToastUtils.toast("请选择正确的日期");
                    } else {
                        // An empty date keeps the previous startDate, and the tab label then shows
                        // whichever startDate stands.
                        if (!TextUtils.isEmpty(date)) {
                            startDate = date;
                        }
                        if (null != dateEntities && !dateEntities.isEmpty()) {
                            ((BaseTabDataModle) dateEntities.get(0)).setName(startDate);
                            dateMenu.setDatta(dateEntities);
                        }
                    }
                }
            });
        }
        if (!caldroidStart.isShow()) {
            // Opens on the chosen start date, or on TimeUtils.getDateFormat() when none is set
            // yet.
            String date = startDate;
            if (TextUtils.isEmpty(date)) {
                date = TimeUtils.getDateFormat();
            }
            caldroidStart.showAsDropDown(dateMenu, date);
        } else {
            caldroidStart.dismiss();
        }
    }

    private void showEndCalendar(final DateDropDownView dateMenu) {
        if (null == caldroidEnd) {
            caldroidEnd = new CaldroidPopupWindow(this);
            caldroidEnd.setSelectHis(true);
            caldroidEnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            caldroidEnd.setOnButtonClickListener(new CalendarView.OnButtonClickListener() {
                @Override
                public void onReset() {
                    resetDate();
                }

                @Override
                public void onConfirm() {
                    // Mirrors the start popup: an end date without a start date is not applied.
                    if (TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                        ToastUtils.toast("请选择开始日期");
                    } else {
                        dropDownMenu.closeMenu();
                        mRefreshListView.autoRefresh();
                        caldroidEnd.dismiss();
                    }
                }
            });
            caldroidEnd.setOnCalendarClickListener(new CalendarView.OnCalendarClickListener() {
                @Override
                public void onClick(String date) {
                    // Only a result of -1, an end before the start, is rejected, so an end equal
                    // to the start is accepted; a rejection also closes this popup.
                    if (!TextUtils.isEmpty(startDate) && TimeUtils.compareDate(date, "yyyy-MM-dd", startDate, "yyyy-MM-dd") == -1) {
                        ToastUtils.toast("请选择正确的日期");
                        caldroidEnd.dismiss();
                    } else {
                        if (!TextUtils.isEmpty(date)) {
                            endDate = date;
                        }
                        if (null != dateEntities && !dateEntities.isEmpty()) {
                            ((BaseTabDataModle) dateEntities.get(1)).setName(endDate);
                            dateMenu.setDatta(dateEntities);
                        }
                    }
                }
            });
        }
        if (!caldroidEnd.isShow()) {
            String date = endDate;
            if (TextUtils.isEmpty(date)) {
                date = TimeUtils.getDateFormat();
            }
            caldroidEnd.showAsDropDown(dateMenu, date);
        } else {
            caldroidEnd.dismiss();
        }
    }

    /**
     * Clears both dates, restores the tab labels and clears the selection in any popup already
     * built. It does not reload, so the list keeps the old range until a confirm or a type change
     * calls autoRefresh.
     */
    private void resetDate() {
        startDate = null;
        endDate = null;
        if (!dateEntities.isEmpty()) {
            ((BaseTabDataModle) dateEntities.get(0)).setName("开始日期");
            ((BaseTabDataModle) dateEntities.get(1)).setName("结束日期");
            dateMenu.setDatta(dateEntities);
        }

        if (null != caldroidStart) {
            caldroidStart.setSelectDate(null);
        }

        if (null != caldroidEnd) {
            caldroidEnd.setSelectDate(null);
        }
    }
}
