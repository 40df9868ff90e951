/*
 * Shows a paged, expandable list of one activity's tickets for a single shelf tab, and lets the
 * seller select child rows and apply bulk actions from a bottom menu. newInstance stores the
 * ticket and tab id as arguments. onCreateView reads them, then builds the views and listeners.
 * Each resume asks the refresh view to refresh, and its refresh listener clears the selection and
 * requests page one through postUserTickets. Child clicks add or remove rows in checkItems, build
 * and show the menu, and recompute which actions are usable. A menu action sends the selected
 * ticket ids as one comma-joined string to the edit endpoint, and on success the selection is
 * cleared and the list reloaded.
 */
package dalralor.sysazo.seller.activity.distribution.stock;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.DisHangTicketD;
import dalralor.sysazo.seller.activity.distribution.model.DisHangTicketModel;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.TckSign;
import dalralor.sysazo.seller.model.filter.Filter;
import dalralor.sysazo.seller.model.hporder.MenuItem;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.OrderUtils;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.layout.DisTckModifyMenu;
import dalralor.sysazo.seller.widget.refresh.RefreshExpandableListView;

import android.app.Activity;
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
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;

/**
 * Fragment for one ticket tab; the host pushes filters into it through getOnFilterListener.
 */
public class DistributionHangTckFragment extends BaseFragment {
    public static final String INTENT_KEY_TICKET = "TICKET";
    private static final String INTENT_KEY_TAB_ID = "TAB_ID";
    private TckSign ticket;
    private String tabId;
    /**
     * Starts with the event filter added in readIntent; onFilter replaces the whole list.
     */
    private ArrayList<Filter> orderFilter = new ArrayList<>();
    private OnFilterListener onFilterListener; //门票上下架筛选
    private DisElistAdapter adapter; //门票列表适配器
    /**
     * Rows requested per page; also used to judge whether another page may exist.
     */
    private static final int LOAD_DATA_COUNT = 10;
    private DisTckModifyMenu modifyMenu; //底部按钮
    /**
     * Child most recently clicked; createMenu reads its checked state before toggleCheckItem flips
     * it.
     */
    private DisHangTicketD item;
    /**
     * Keys are list positions in "group#child" form from getKey, so they only match the data
     * currently shown; refresh and filtering clear them.
     */
    private ArrayMap<String, DisHangTicketD> checkItems = new ArrayMap<>();
    /**
     * Selection count kept only for tab "2"; closeMenu resets it to 0.
     */
    private int checkNum = 0;
    private FrameLayout bottomLayout;

    private RefreshExpandableListView refreshView;
    private ExpandableListView refreshListView;
    /**
     * Latest edit and list requests, kept so onDestroyView can cancel them.
     */
    private Call call, listCall;
    /**
     * One-based page number of the last requested page.
     */
    private int pageIndex = 1;


    /**
     * The tab id is later sent as actState, and a tab id of "3" never shows the action menu.
     */
    public static DistributionHangTckFragment newInstance(TckSign ticket, String tckState) {
        DistributionHangTckFragment fragment = new DistributionHangTckFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_KEY_TICKET, ticket);
        bundle.putString(INTENT_KEY_TAB_ID, tckState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_distribution_hang_tck, container, false);
        // Arguments are read first, and initView must run before initListener, which attaches
        // listeners to the views it looks up.
        readIntent();
        initView(v);
        initListener();
        return v;

    }

    @Override
    public void onDestroyView() {
        // Pending list and edit requests are cancelled so their callbacks do not touch views being
        // torn down.
        Request.getInstance().requestCancel(call, listCall);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads, which also picks up changes made in the modify screen.
        initData();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the tab drops the selection and hides the menu.
        if (!isVisibleToUser) {
            clearCheckItem();
        }
    }

    private void readIntent() {
        Bundle bundle = getArguments();
        if (bundle != null && ticket == null) {
            if (bundle.containsKey(INTENT_KEY_TICKET)) {
                ticket = (TckSign) bundle.getSerializable(INTENT_KEY_TICKET);
                // Adds a filter built from the ticket's event id; postUserTickets later sends it
                // as eventId.
                orderFilter.add(new Filter(1254407, false, ticket.getEventId()));
            }
            if (bundle.containsKey(INTENT_KEY_TAB_ID)) {
                tabId = bundle.getString(INTENT_KEY_TAB_ID);
            }
            // Arguments are read only while the ticket is unset, so a later call on the same
            // instance leaves the fields as they were.
        }
    }

    private void initView(View v) {
        refreshView = (RefreshExpandableListView) v.findViewById(R.id.refreshList);
        refreshView.setNetworkErrView();
        refreshListView = refreshView.getListView();
        refreshListView.setCacheColorHint(0);
        refreshListView.setSelector(android.R.color.transparent);
        refreshListView.setAdapter(adapter = new DisElistAdapter(getActivity()));
        bottomLayout = (FrameLayout) v.findViewById(R.id.bottomLayout);
    }

    private void initListener() {
        onFilterListener = new OnFilterListener() {
            @Override
            public void onFilter(ArrayList<Filter> filters) {
                // The list is replaced rather than merged, so the event filter from readIntent is
                // lost unless the new list carries it.
                orderFilter = filters;
                initData();
            }
        };

        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearCheckItem();
                // Resets both the field and the requested page to 1.
                postUserTickets(pageIndex = 1, false);
            }
        });
        refreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request; onFailure steps it back on a failed
                // load-more.
                postUserTickets(++pageIndex, true);
            }
        });
        refreshListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, android.view.View v, int groupPosition, long id) {
                // Expansion is handled here, with animation when opening, and returning true stops
                // the list's own group handling.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    refreshListView.expandGroup(groupPosition, true);
                }
                return true;
            }
        });
        refreshListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, android.view.View v, int groupPosition, int childPosition, long id) {
                // Clicking a child toggles its selection.
                toggleCheckItem(groupPosition, childPosition);
                return false;
            }
        });
    }

    private void initData() {
        // Guards calls made before onCreateView, such as a filter arriving before the views exist.
        if (refreshListView != null) {
            refreshView.autoRefresh();
        }
    }

    private void toggleCheckItem(int groupPosition, int childPosition) {
        item = adapter.getChild(groupPosition, childPosition);
        // Must run before item.setChecked below, because createMenu adjusts checkNum from the old
        // checked state.
        createMenu(tabId);
        if (item.isChecked()) {
            checkItems.remove(getKey(groupPosition, childPosition));
            // When the last selected row is removed, the menu closes; otherwise usable actions are
            // recomputed.
            if (!checkItems.isEmpty()) {
                checkMenuItem();
            } else {
                closeMenu();
            }
        } else {
            checkItems.put(getKey(groupPosition, childPosition), item);
            checkMenuItem();
        }
        item.setChecked(!item.isChecked());
        // Redraws rows so the new checked state shows.
        adapter.refreshList();
    }


    /**
     * 获取门票列表
     */
    private void postUserTickets(final int pageIndex, final boolean isLoadMore) {
        ParamMap params = new ParamMap();
        params.put("actId", ticket.getActId());
        params.put("actState", !TextUtils.isEmpty(tabId) ? tabId : "1");//默认上架门票
        params.put("page", pageIndex);
        params.put("rowNum", LOAD_DATA_COUNT);
        // Filters are applied in list order, so when two filters set the same key the later one
        // wins; both event filter types write eventId.
        if (orderFilter != null && !orderFilter.isEmpty()) {
            for (Filter filter : orderFilter) {
                switch (filter.filterType) {
                    case 1254403:
                        params.put("facePricePid", filter.getRawValue());
                        break;
                    case 1254402:
                        params.put("eventId", filter.getRawValue());
                        break;
                    case 1254407:
                        params.put("eventId", filter.getRawValue());
                        break;
                    default:
                        break;
                }
            }
        }
        listCall = Request.getInstance().getApi().postTicketsList(params);
        Request.getInstance().request(224, listCall, new LoadingCallback<DisHangTicketModel>() {
            @Override
            public void onSuccess(DisHangTicketModel response) {
                // Group count before the response is added; it is 0 for a refresh, so any returned
                // group counts as growth.
                int groupCount = isLoadMore ? adapter.getGroupCount() : 0;
                if (isLoadMore) {
                    adapter.addDatas(response.getData());
                } else {
                    adapter.setDatas(response.getData());
                }
                // Paging stops once a page comes back short or empty. For example, 20 groups is a
                // multiple of 10 and keeps load-more on, while 17 turns it off.
                refreshView.setLoadMoreEnabled(adapter.getGroupCount() > groupCount
                        && adapter.getGroupCount() % LOAD_DATA_COUNT == 0);
            }

            @Override
            public void onFailure(FlowException t) {
                refreshView.setNetworkErrView(t.getMessage());
                if (!isLoadMore) {
                    // A failed first page empties the list, while a failed load-more keeps the
                    // rows already shown and steps the page, raised before the request, back.
                    adapter.setDatas(null);
                } else {
                    DistributionHangTckFragment.this.pageIndex--;
                }
            }
        }.addLoader(refreshView));
    }

    /**
     * 改变门票状态：上架、下架、删除
     */
    private void postChangeTcksState(final String ticId, final String optTp) {
        ParamMap params = new ParamMap();
        params.put("ticketsId", ticId);//门票id
        params.put("optTp", optTp);//操作类型 1 上架    -1 下架  9 删除
        call = Request.getInstance().getApi().postEditTickets(params);
        Request.getInstance().request(228, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // Marks the host activity's result as OK so its caller knows tickets changed.
                getActivity().setResult(Activity.RESULT_OK);
                String tips = "操作成功";
                // The toast text follows the operation code, and unknown codes get the generic
                // message.
                if (TextUtils.equals("-1", optTp)) {
                    tips = "下架成功";
                } else if (TextUtils.equals("1", optTp)) {
                    tips = "上架成功";
                } else if (TextUtils.equals("9", optTp)) {
                    tips = "删除成功";
                }
                ToastUtils.toast(tips);
                // Selection is cleared and the list reloaded only when a response object came
                // back.
                if (response != null) {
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


    //根据页面类型动态生成不同的菜单项
    private void createMenu(String tckType) {
        if (!TextUtils.equals("3", tckType)) {
            // The menu is built once and added to bottomLayout; later calls reuse it and only
            // change its items.
            if (modifyMenu == null) {
                modifyMenu = new DisTckModifyMenu(getActivity(), new DisTckModifyMenu.ModifyMenuCallback() {
                    @Override
                    public void action(MenuItem action) {
                        // Taps on items marked unusable by checkMenuItem do nothing.
                        if (action.usable) {
                            switch (action.id) {
                                case MENU_ID_PUTAWAY://上架
                                    postChangeTcksState(getTicId(checkItems), "1");
                                    break;
                                case MENU_ID_UNSHELVE://下架
                                    postChangeTcksState(getTicId(checkItems), "-1");
                                    break;
                                case MENU_ID_MODIFY://修改
                                    // Only the first entry in the map's iteration order is edited;
                                    // its key gives the group index used to fetch the parent
                                    // group.
                                    Iterator<Map.Entry<String, DisHangTicketD>> entrys = checkItems.entrySet().iterator();
                                    if (entrys.hasNext()) {
                                        Map.Entry<String, DisHangTicketD> entry = entrys.next();
                                        int[] keys = parseKey(entry.getKey());
                                        DisHangTicketD item = entry.getValue();
                                        DistributionModifyTckActivity.startActivityForResult(getActivity(), ticket, adapter.getGroup(keys[0]), item, DistributionHangTckActivity.REQUEST_CODE_MODIFY_HANG_TCK);
                                    }
                                    // The selection is dropped once the modify screen has been
                                    // launched.
                                    clearCheckItem();
                                    break;
                                case MENU_ID_DELETE://删除
                                    postChangeTcksState(getTicId(checkItems), "9");
                                    break;
                                case MENU_ID_CANCEL://取消
                                    clearCheckItem();
                                    break;
                            }
                        }
                    }
                });
                bottomLayout.addView(modifyMenu);
            }
            // Loads the item set for this tab.
            modifyMenu.changeMenu(tckType);
            if (TextUtils.equals("2", tckType)) {
                // This runs from toggleCheckItem before item.setChecked flips the state, so
                // item.isChecked() still holds the old value. A checked item being clicked is an
                // unselect (count minus one), otherwise a select (plus one).
                checkNum = (item.isChecked()) ? (checkNum - 1) : (checkNum + 1);
                // With a count of 0 or 1, setEnableGray(true) is called; selecting a second row
                // raises the count to 2 and calls setEnableGray(false).
                if (checkNum <= 1) {
                    modifyMenu.setEnableGray(true);
                } else {
                    modifyMenu.setEnableGray(false);
                }
            }
            showMenu();
        } else {
            closeMenu();
        }
    }

    private void checkMenuItem() {
        if (modifyMenu != null && checkItems != null) {
            // Each item's usable flag is checked by OrderUtils against the whole current
            // selection.
            ArrayList<MenuItem> menuData = modifyMenu.getMenuData();
            for (MenuItem menuItem : menuData) {
                menuItem.usable = OrderUtils.newInstance().checkDisTckFunc(menuItem.id, checkItems);
            }
            modifyMenu.notifyDataSetChanged();
            showMenu();
        } else {
            // If the menu or map is missing, the selection is reset instead.
            clearCheckItem();
        }
    }

    private void clearCheckItem() {
        // Closing the menu also resets checkNum, and the adapter's checked flags are cleared along
        // with the map.
        closeMenu();
        checkItems.clear();
        if (adapter != null) {
            adapter.clearChecked();//清除adapter中选中的item
        }
    }

    private void closeMenu() {
        // The count is reset only when the layout exists.
        if (bottomLayout != null) {
            checkNum = 0;//选中重置为0
        }
        ViewUtils.changeVisibility(bottomLayout, View.GONE);
    }

    private void showMenu() {
        if (bottomLayout != null) {
            ViewUtils.changeVisibility(bottomLayout, View.VISIBLE);
        }
    }

    private String getTicId(ArrayMap<String, DisHangTicketD> checkItems) {
        // Joins ticket ids in map iteration order, e.g. ids 12 and 34 give "12,34".
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, DisHangTicketD>> entrys = checkItems.entrySet().iterator();
        while (entrys.hasNext()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(entrys.next().getValue().getTicId());
        }
        return sb.toString();
    }

    /**
     * 根据列表位置生成唯一键
     */
    private String getKey(int groupPosition, int childPosition) {
        // E.g. group 2, child 5 gives "2#5", which parseKey turns back into {2, 5}.
        return String.valueOf(groupPosition) + "#" + String.valueOf(childPosition);
    }

    /**
     * 将唯一键解析为列表位置
     */
    private int[] parseKey(String key) {
        // Returns null for an empty key, and any part that does not parse stays 0 after its stack
        // trace is printed.
        int[] values = null;
        if (!TextUtils.isEmpty(key)) {
            String[] split = key.split("#");
            if (split != null) {
                values = new int[split.length];
                for (int i = 0, len = split.length; i < len; i++) {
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

    /**
     * Returns null until onCreateView has run initListener.
     */
    public OnFilterListener getOnFilterListener() {
        return onFilterListener;
    }

    public interface OnFilterListener {
        void onFilter(ArrayList<Filter> filter);
    }
}
