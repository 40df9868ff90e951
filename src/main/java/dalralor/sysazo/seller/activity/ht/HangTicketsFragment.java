/*
 * Shows a paged, expandable list of ticket listings for one activity and event, and lets the user
 * select child rows and act on them. newInstance packs the inputs into arguments, which readIntent
 * unpacks in onCreateView. Each resume, filter change or pull-to-refresh reloads page 1 through
 * postUserTickets, and load-more appends later pages to ElistAdapter. Tapping a child toggles it
 * in checkItems and shows a bottom TckModifyMenu whose entries are enabled from the current
 * selection. Menu actions either open another screen for one selected row or send the joined
 * ticket ids to postChangeTcksState, which reloads the list on success.
 */
package dalralor.sysazo.seller.activity.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.HangTicketsActivity;
import dalralor.sysazo.seller.adapter.ht.ElistAdapter;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.TckSign;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.model.filter.Filter;
import dalralor.sysazo.seller.model.hporder.MenuAction;
import dalralor.sysazo.seller.model.hporder.MenuItem;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketD;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketG;
import dalralor.sysazo.seller.model.hptwh.detail.UserTickets;
import dalralor.sysazo.seller.model.ht.InventoryModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.MD5Tool;
import dalralor.sysazo.seller.utils.OrderUtils;
import dalralor.sysazo.seller.utils.PwdStHandle;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.layout.TckModifyMenu;
import dalralor.sysazo.seller.widget.refresh.RefreshExpandableListView;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

public class HangTicketsFragment extends BaseFragment {


    /**
     * Argument keys shared by newInstance (writer) and readIntent (reader); renaming one side
     * alone makes that value fall back to its field default.
     */
    private static final String INTENT_KEY_ORDER_INFO = "OrderInfo";
    private static final String INTENT_KEY_TICKET = "TICKET";
    private static final String INTENT_KEY_TAB_ID = "TAB_ID";
    private static final String AUTOUPTCKSTATUS = "autoUpTckStatus";
    private static final String INTENT_KEY_TICKET_STATE = "UserTicketsState";
    private static final String INTENT_KEY_TYPE = "UserTicketsType";
    /**
     * Page size sent as rowNum, and the divisor postUserTickets uses to decide whether another
     * page may exist.
     */
    private static final int LOAD_DATA_COUNT = 10;

    /**
     * Ticket-type codes compared against tabId: "3" hides the action menu in createMenu, "2" turns
     * on selection counting, and "1" is the state sent when tabId is empty.
     */
    public static final String TCK_TYPE_ALL = "0";
    public static final String TCK_TYPE_LAST = "1";
    private static final String TCK_TYPE_NORMAL = "2";
    public static final String TCK_TYPE_HISTORY = "3";
    public static final String TCK_TYPE_PASS = "4";

    private RefreshExpandableListView refreshView;
    private ExpandableListView refreshListView;
    private ElistAdapter adapter;
    private FrameLayout bottomLayout;

    /**
     * Overwritten from the arguments, and set again to USER_TICKETS_TYPE_FILTER before every
     * request.
     */
    private int userTicketsType = HangTicketsActivity.USER_TICKETS_TYPE_FILTER;

    private InventoryModel.InventoryDetail orderInfo;
    private TckSign ticket;
    private String tabId;
    /**
     * Current page, 1-based; refresh resets it to 1, load-more increments it before the call, and
     * a failed load-more decrements it again.
     */
    private int pageIndex = 1;
    /**
     * Selected child rows keyed by getKey's "group#child" string; the menu actions read the ticket
     * ids and the row from here.
     */
    private ArrayMap<String, HangTicketD> checkItems = new ArrayMap<>();
    private TckModifyMenu tckModifyMenu;
    private String tckState = TCK_TYPE_ALL;
    /**
     * Alert text from the latest list response, handed on to the modify screen.
     */
    private String alertTips;

    private ArrayList<Filter> orderFilter;
    private HangTicketsActivity.OnFilterListener onFilterListener;

    /**
     * Running selection count kept by createMenu only for tab "2"; closeMenu resets it to 0.
     */
    private int checkNum = 0;
    /**
     * Child row most recently tapped; createMenu reads its isChecked before openMenu flips it.
     */
    private HangTicketD item;
    private long ONEDAY = 8640000L;
    private final String TITLEDESC = "提示";
    private final String MSGONLINEDESC = "下线后置顶券失效，是否确定下线？若设置下线则置顶券失效，再次上线置顶需要使用新的置顶券。";
    /**
     * "-1" is the fallback used both in newInstance and when building the request.
     */
    private String autoUpTckStatus = "-1";
    /**
     * Held so onDestroyView can cancel whichever list or state-change call is still running.
     */
    private Call ticketsCall;
    private Call changeTicketStateCall;
    private ConfirmDialogUtil confirmDialogUtil;

    /**
     * Builds the fragment with all inputs in its arguments; a null or empty autoUpTckStatus, as
     * XsqTools.isNull judges it, is stored as "-1".
     */
    public static HangTicketsFragment newInstance(InventoryModel.InventoryDetail order,
                                                  TckSign ticket, String tabId, String tickState,
                                                  int type, String autoUpTckStatus) {
        HangTicketsFragment fragment = new HangTicketsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_KEY_ORDER_INFO, order);
        bundle.putSerializable(INTENT_KEY_TICKET, ticket);
        bundle.putString(INTENT_KEY_TAB_ID, tabId);
        bundle.putString(AUTOUPTCKSTATUS, XsqTools.isNull(autoUpTckStatus) ? "-1" : autoUpTckStatus);
        bundle.putString(INTENT_KEY_TICKET_STATE, tickState);
        bundle.putInt(INTENT_KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be read first, since both the null check below and every later request
        // depend on ticket and orderInfo.
        readIntent();
        View v = null;
        // Without a ticket no request can be built, so the host activity is finished and no view
        // is returned.
        if (null == ticket) {
            ToastUtils.toast("数据异常");
            getActivity().finish();
        } else {
            v = inflater.inflate(R.layout.fragment_hang_tickets, container, false);
            initView(v);
            initListener();
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // Cancels both outstanding calls, whose callbacks touch refreshView and adapter, before
        // the views are torn down.
        Request.getInstance().requestCancel(ticketsCall, changeTicketStateCall);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the top or modify screens shows fresh data.
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page drops any selection and hides the bottom menu.
        if (!isVisibleToUser) {
            clearCheckItem();
        }
    }

    /**
     * Each key is read only when present, so a missing key keeps the field's initializer, for
     * example tckState stays "0".
     */
    private void readIntent() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey(INTENT_KEY_ORDER_INFO)) {
                orderInfo = (InventoryModel.InventoryDetail) bundle.getSerializable(INTENT_KEY_ORDER_INFO);
            }
            if (bundle.containsKey(INTENT_KEY_TICKET)) {
                ticket = (TckSign) bundle.getSerializable(INTENT_KEY_TICKET);
            }
            if (bundle.containsKey(INTENT_KEY_TAB_ID)) {
                tabId = bundle.getString(INTENT_KEY_TAB_ID);
            }
            if (bundle.containsKey(INTENT_KEY_TICKET_STATE)) {
                tckState = bundle.getString(INTENT_KEY_TICKET_STATE);
            }
            if (bundle.containsKey(AUTOUPTCKSTATUS)) {
                autoUpTckStatus = bundle.getString(AUTOUPTCKSTATUS);
            }
            if (bundle.containsKey(INTENT_KEY_TYPE)) {
                // The default argument here only matters if the key holds a non-int value.
                userTicketsType = bundle.getInt(INTENT_KEY_TYPE, HangTicketsActivity.USER_TICKETS_TYPE_FILTER);
            }

            // Arguments are kept, so a fragment restored from saved state reads them again.
        }
    }

    private void initView(View v) {
        refreshView = (RefreshExpandableListView) v.findViewById(R.id.refreshList);
        refreshView.setNetworkErrView();
        refreshListView = refreshView.getListView();
        refreshListView.setCacheColorHint(0);
        refreshListView.setSelector(android.R.color.transparent);
        // The adapter is kept in a field because selection, menu actions and paging all read rows
        // and groups from it.
        refreshListView.setAdapter(adapter = new ElistAdapter(getActivity()));
        bottomLayout = (FrameLayout) v.findViewById(R.id.bottomLayout);
    }

    private void initListener() {
        // The activity fetches this listener through getOnFilterListener; a filter change stores
        // the list, which postUserTickets applies, and then reloads.
        onFilterListener = new HangTicketsActivity.OnFilterListener() {
            @Override
            public void onFilter(ArrayList<Filter> filters) {
                orderFilter = filters;
                initData();
            }
        };

        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh empties the selection first, because keys in checkItems are row
                // positions that the new data would no longer match.
                clearCheckItem();
                postUserTickets(pageIndex = 1, false);
            }
        });
        refreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageIndex is advanced before the call; onFailure steps it back so the next
                // attempt asks for the same page.
                postUserTickets(++pageIndex, true);
            }
        });

        refreshListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    refreshListView.expandGroup(groupPosition, true);
                }
                // Returning true marks the click as handled, so the list's own expand toggle does
                // not run on top of the manual one.
                return true;
            }
        });
        refreshListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                EnumAccSt enumAccSt = UserSharedValueUtils.getInstance().getAccSt();
                // Frozen accounts in any of the three freeze states get no selection at all.
                if (EnumAccSt.FREEZE_NEW == enumAccSt
                        || EnumAccSt.FREEZE_OLD == enumAccSt
                        || EnumAccSt.FREEZE_MANUAL == enumAccSt) {
                } else {
                    // Outside those states, selection still requires isCheckFreezeAcc to report
                    // true.
                    if (UserSharedValueUtils.getInstance().isCheckFreezeAcc()) {
                        openMenu(groupPosition, childPosition);
                    }
                }
                return false;
            }
        });
    }

    private void initData() {
        if (refreshListView != null) {
            // Does nothing until onCreateView has set up the list, so an early resume or filter
            // change before then is ignored.
            refreshView.autoRefresh();
        }
    }

    public HangTicketsActivity.OnFilterListener getOnFilterListener() {
        return onFilterListener;
    }

    private void openMenu(int groupPosition, int childPosition) {
        // openMenu keeps the selection in step with the rows: the key is removed or added, then
        // the row's flag is flipped and the adapter redrawn.
        item = adapter.getChild(groupPosition, childPosition);

        // createMenu runs before the flag flips, so its checkNum counting sees the row's old
        // state.
        createMenu(tabId);

        // Unchecking the last selected row closes the menu; otherwise the menu's enabled entries
        // are recomputed for the remaining set.
        if (item.isChecked) {
            checkItems.remove(getKey(groupPosition, childPosition));
            if (!checkItems.isEmpty()) {
                checkMenuItem();
            } else {
                closeMenu();
            }
        } else {
            checkItems.put(getKey(groupPosition, childPosition), item);
            checkMenuItem();
        }
        item.isChecked = !item.isChecked;
        adapter.refreshList();
    }

    /**
     * The parameter pageIndex shadows the field, so onFailure must name
     * HangTicketsFragment.this.pageIndex to step the field back.
     */
    private void postUserTickets(int pageIndex, final boolean isLoadMore) {
        ParamMap params = new ParamMap();
        params.put("page", pageIndex);
        params.put("rowNum", LOAD_DATA_COUNT);
        params.put("actId", ticket.getActId());
        params.put("eventId", orderInfo.getEventId());
        params.put("autoUpTckStatus", XsqTools.isNull(autoUpTckStatus) ? "-1" : autoUpTckStatus);
        params.put("isLast",ticket.isLast());

        // Every source uses the filter list, so the filter popup also narrows a list opened from
        // the warehouse list (type 458752).
        userTicketsType = HangTicketsActivity.USER_TICKETS_TYPE_FILTER;
        // Filter types map to request keys; a later filter of the same key replaces an earlier
        // one, and both 1254402 and 1254407 set eventId.
        switch (userTicketsType) {
            case HangTicketsActivity.USER_TICKETS_TYPE_FILTER:
                if (orderFilter != null) {
                    for (Filter filter : orderFilter) {
                        switch (filter.filterType) {
                            case 1254402:
                            case 1254407:
                                params.put("eventId", filter.getRawValue());
                                break;
                            case 1254403:
                                params.put("facePricePid", filter.getRawValue());
                                break;
                            case 1254404:
                                params.put("ticPrice", filter.getRawValue());
                                break;
                            case 1254405:
                                params.put("date", filter.getRawValue());
                                break;
                            case 1254406:
                                params.put("count", XsqTools.getParam("", filter.value2));
                                break;
                            case 1254401:
                                params.put("state", filter.getRawValue());
                                break;
                        }
                    }
                }
                break;
            case HangTicketsActivity.USER_TICKETS_TYPE_EVENT:
                params.put("eventId", ticket.getEventId());
                break;
        }
        // Written after the filters, so this value replaces any "state" a filter added; for
        // example tabId "2" is sent even if a filter chose another state.
        params.put("state", !TextUtils.isEmpty(tabId) ? tabId : TCK_TYPE_LAST);

        ticketsCall = Request.getInstance().getApi().postUserTickets(params);
        // The callback's addLoader(refreshView) ties the loading indicator to this request.
        Request.getInstance().request(201, ticketsCall, new LoadingCallback<UserTickets>() {

            @Override
            public void onSuccess(UserTickets response) {
                alertTips = response.getAlertData();
                adapter.setDatas(response.getData(), isLoadMore);
                // Load-more stays on only while the group count is a multiple of the page size.
                // For example, 20 groups keeps it on and 17 turns it off. An empty page turns it
                // off too.
                refreshView.setLoadMoreEnabled(response.getData() != null && !response.getData().isEmpty()
                        && (adapter.getGroupCount()) % LOAD_DATA_COUNT == 0);
            }

            @Override
            public void onFailure(FlowException t) {
                // The error view is shown with the server message in both the refresh and
                // load-more cases.
                refreshView.setNetworkErrView(t.getMessage());
                // A failed load-more keeps the rows already shown and steps the page back. A
                // failed first page empties the list.
                if (!isLoadMore) {
                    adapter.setDatas(null, isLoadMore);
                } else {
                    HangTicketsFragment.this.pageIndex--;
                }
            }
        }.addLoader(refreshView));
    }

    /**
     * optTp selects the change: "0" takes listings down, "-1" deletes, "1" puts them up and is the
     * only case that also sends a security digest; ticId may be several ids joined by commas.
     */
    private void postChangeTcksState(String ticId, final String optTp, int pwdType, String sign) {
        ParamMap params = new ParamMap();
        params.put("ticId", ticId);
        params.put("optTp", optTp);
        params.put("pwdType", pwdType);
        // security is md5(ticId + md5(sign)), with sign coming from the password step in
        // getPwdStatus; for ids "11,12" the string hashed is "11,12" followed by the hex digest of
        // sign.
        if (TextUtils.equals("1", optTp)) {
            params.put("security", MD5Tool.md5(ticId + MD5Tool.md5(sign)));
        }

        changeTicketStateCall = Request.getInstance().getApi().postChangeTicketState(params);
        Request.getInstance().request(205, changeTicketStateCall, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                try {
                    // getActivity can be null if the fragment was detached before the reply, so
                    // the resulting exception is caught rather than ending the callback.
                    getActivity().setResult(Activity.RESULT_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String tips = "操作成功";
                if (TextUtils.equals("0", optTp)) {
                    tips = "下架成功";
                } else if (TextUtils.equals("1", optTp)) {
                    tips = "上架成功";
                } else if (TextUtils.equals("-1", optTp)) {
                    tips = "删除成功";
                }

                ToastUtils.toast(tips);
                // Only a non-null body clears the selection and reloads; the toast is shown either
                // way.
                if (null != response) {
                    clearCheckItem();
                    initData();
                }
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        });
    }

    private void clearCheckItem() {
        // Hides the menu and resets checkNum, then empties the map and the adapter's row flags so
        // both agree.
        closeMenu();
        checkItems.clear();
        if (adapter != null) {
            adapter.clearChecked();
        }
    }

    private void closeMenu() {
        checkNum = 0;
        ViewUtils.changeVisibility(bottomLayout, View.GONE);
    }

    private void showMenu() {
        ViewUtils.changeVisibility(bottomLayout, View.VISIBLE);
    }

    private void checkMenuItem() {
        // With no menu built yet, a selection cannot be acted on, so it is cleared instead of
        // shown.
        if (tckModifyMenu != null && checkItems != null) {
            ArrayList<MenuItem> menuData = tckModifyMenu.getMenuData();
            for (MenuItem menuItem : menuData) {
                // Each entry is enabled or disabled by OrderUtils.checkTckFunc from the whole
                // selection; the callback below ignores taps on disabled entries.
                menuItem.usable = OrderUtils.newInstance().checkTckFunc(menuItem.id, checkItems);
            }
            tckModifyMenu.notifyDataSetChanged();
            showMenu();
        } else {
            clearCheckItem();
        }
    }

    private void createMenu(String tckType) {
        // Tab "3" gets no menu; any open one is closed.
        if (!TextUtils.equals(TCK_TYPE_HISTORY, tckType)) {
            // The menu view is created and added to bottomLayout once, then reused; changeMenu
            // adapts its entries to the tab on every call.
            if (tckModifyMenu == null) {
                tckModifyMenu = new TckModifyMenu(getActivity(), new TckModifyMenu.ModifyMenuCallback() {
                    @Override
                    public void action(MenuItem action) {
                        // Cancel is handled even when an entry is not usable; every other action
                        // requires usable.
                        if (action.id == MenuAction.MENU_ID_CANCEL) {
                            clearCheckItem();
                        } else {
                            if (action.usable) {
                                switch (action.id) {
                                    case MENU_ID_TOP://置顶
                                        if (checkItems != null && !checkItems.isEmpty()) {
                                            HangTicketG group = null;
                                            // Uses one entry only: the first one the ArrayMap
                                            // iterates, which follows key hash order rather than
                                            // selection order; its key gives the group position
                                            // for the group lookup.
                                            Map.Entry<String, HangTicketD> info = checkItems.entrySet()
                                                    .iterator().next();
                                            int[] poss = parseKey(info.getKey());
                                            if (poss != null && poss.length > 0) {
                                                group = adapter.getGroup(poss[0]);
                                            }
                                            HangTicketD ticketD = info.getValue();
                                            TopTicketSettingActivity.startActivityForResult(getActivity(),
                                                    orderInfo, group, ticketD, HangTicketsActivity.REQUEST_CODE_TOP_TICKET);
                                        }
                                        // The selection is cleared right after launching, and the
                                        // list is reloaded by onResume on return.
                                        clearCheckItem();
                                        break;
                                    case MENU_ID_UNSHELVE://下架
                                        // canDown either allows the take-down now or defers it to
                                        // its confirmation dialog.
                                        if (canDown()) {
                                            postChangeTcksState(getTicId(checkItems), "0", -1, null);
                                        }
                                        break;
                                    case MENU_ID_DELETE://删除
                                        // Delete sends every selected id in one call with no
                                        // confirmation.
                                        postChangeTcksState(getTicId(checkItems), "-1", -1, null);
                                        break;
                                    case MENU_ID_MODIFY://修改
                                        // Like the top action, the modify screen receives a single
                                        // row and its group taken from the first map entry.
                                        HangTicketD ticketD = obtainHangTck(checkItems);
                                        HangTicketG hangTicketG = obtainGroup(checkItems);

                                        IntentAction.toTckModifyActivity(getActivity(), ticket.getActNm(), alertTips,
                                                hangTicketG,
                                                ticketD,
                                                291);
                                        clearCheckItem();
                                        break;
                                    case MENU_ID_PUTAWAY://上架
                                        // Putting listings up first runs the password step; its
                                        // callback ends in postChangeTcksState with optTp "1".
                                        getPwdStatus();
                                        break;
                                }
                            }
                        }
                    }
                });
                bottomLayout.addView(tckModifyMenu);
            }
            tckModifyMenu.changeMenu(tckType);

            // Counting happens before the row flips: tapping an unchecked row adds one, a checked
            // row subtracts one. Selecting two rows gives checkNum 2, so setEnableGray(false);
            // deselecting one brings it back to 1 and setEnableGray(true).
            if (TextUtils.equals(TCK_TYPE_NORMAL, tckType)) {
                if (item.isChecked) {
                    checkNum--;
                } else {
                    checkNum++;
                }

                if (checkNum <= 1) {
                    tckModifyMenu.setEnableGray(true);
                } else {
                    tckModifyMenu.setEnableGray(false);
                }
            }
            showMenu();
        } else {
            closeMenu();
        }
    }

    /**
     * Returns false for an empty selection, and also when the first entry has isRcmd "1", in which
     * case the dialog asks first and sends the take-down itself if confirmed.
     */
    private boolean canDown() {
        if (checkItems != null && !checkItems.isEmpty()) {
            HangTicketD ticketD = checkItems.entrySet().iterator().next().getValue();
            // Only the first map entry is checked; other selected rows with isRcmd "1" do not
            // trigger the dialog.
            if (TextUtils.equals(ticketD.detail.isRcmd, "1")) {
                createDialog("提示", "下线后置顶券失效，是否确定下线？若设置下线则置顶券失效，再次上线置顶需要使用新的置顶券。");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * A new ConfirmDialogUtil is made per dialog; the positive button sends the take-down for all
     * selected ids, the negative one only dismisses.
     */
    private void createDialog(String title, String msg) {
        confirmDialogUtil = new ConfirmDialogUtil();
        confirmDialogUtil.showConfirmDialog(getActivity(), title, msg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postChangeTcksState(getTicId(checkItems), "0", -1, null);
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Returns the first iterated selected row, or null when nothing is selected.
     */
    private HangTicketD obtainHangTck(ArrayMap<String, HangTicketD> checkItems) {
        if (checkItems != null && !checkItems.isEmpty()) {
            return checkItems.entrySet().iterator().next().getValue();
        }
        return null;
    }

    /**
     * Finds the group of the first selected row by parsing its key; for key "2#0" it returns
     * adapter.getGroup(2), and null when nothing is selected.
     */
    public HangTicketG obtainGroup(ArrayMap<String, HangTicketD> checkItems) {
        if (checkItems != null && !checkItems.isEmpty()) {
            Map.Entry<String, HangTicketD> info = checkItems.entrySet()
                    .iterator().next();
            int[] poss = parseKey(info.getKey());
            if (poss != null && poss.length > 0) {
                return adapter.getGroup(poss[0]);
            }
        }
        return null;
    }

    /**
     * Joins every selected row's ticId with commas, for example "11,12"; an empty selection gives
     * "".
     */
    private String getTicId(ArrayMap<String, HangTicketD> checkItems) {
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, HangTicketD>> entries = checkItems.entrySet();
        for (Map.Entry<String, HangTicketD> entry : entries) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(entry.getValue().detail.ticId);
        }
        return sb.toString();
    }

    /**
     * The password flow runs in PwdStHandle; its callback supplies the password type and sign used
     * to build the put-up request.
     */
    private void getPwdStatus() {
        PwdStHandle.getPwd(getActivity(), new PwdStHandle.GetPwdCallBack() {
            @Override
            public void handleMessage(int pwdTp, String sign) {
                saleConfirm(sign, pwdTp);
            }
        });
    }

    private void saleConfirm(String sign, int pwdTp) {
        postChangeTcksState(
                getTicId(checkItems), "1",
                pwdTp, sign);
    }

    /**
     * @param groupPosition 在组中的下标
     * @param childPosition 在子项中的下标
     * @note 将两个下标使用井号拼接成唯一key
     */
    private String getKey(int groupPosition, int childPosition) {
        // For group 1 and child 3 the key is "1#3"; parseKey turns it back into {1, 3}.
        StringBuilder sb = new StringBuilder();
        sb.append(groupPosition);
        sb.append("#");
        sb.append(childPosition);
        return sb.toString();
    }

    /**
     * Returns null for an empty key; a part that is not a number is logged and left as 0 in the
     * array.
     */
    private int[] parseKey(String key) {
        int[] values = null;
        if (!TextUtils.isEmpty(key)) {
            String[] split = key.split("#");
            if (split != null) {
                values = new int[split.length];
                int len = split.length;
                for (int i = 0; i < len; i++) {
                    try {
                        values[i] = Integer.parseInt(split[i]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return values;
    }
}
