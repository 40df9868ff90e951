/*
 * A fragment that shows the seller's listed tickets as a paged list, filtered through a three-tab
 * drop-down menu (type, status groups, sort). Each tab's listener stores its choice in a shared
 * field (currTckType, currSort, tckStatus1 to tckStatus3), clears the adapter and calls
 * autoRefresh. The refresh listener then calls postUserTickets for page 1, and that method turns
 * those fields into request parameters, with null meaning a default code. onCreateView must build
 * the list before the menu, and the menu before initUI, because each step uses views made by the
 * previous one.
 */
package dalralor.sysazo.seller.activity.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.HangTicketsActivity;
import dalralor.sysazo.seller.activity.ht.menu.IMenuOption;
import dalralor.sysazo.seller.activity.ht.menu.MenuHangTckStatus;
import dalralor.sysazo.seller.activity.ht.menu.MenuOption;
import dalralor.sysazo.seller.activity.ht.menu.MenuStatusEntry;
import dalralor.sysazo.seller.adapter.ht.HangTicketAdapter;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.TckSign;
import dalralor.sysazo.seller.model.ht.InventoryModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysazo.ui.ddmenu.BaseTabDataModle;
import com.sysazo.ui.ddmenu.DDMenuTabDataEntity;
import com.sysazo.ui.ddmenu.DropDownMenu;
import com.sysazo.ui.ddmenu.GirdDropDownView;
import com.sysazo.ui.ddmenu.OnMenuTabItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 * setLocationStatus may arrive before or after the view exists; isCreate defers initUI until
 * onCreateView runs it.
 */
public class HangTicketMainFragment extends BaseFragment {
    public static final int START_STATUS_NONE = 0;
    public static final int START_STATUS_NEW_DOWN = 1;
    private DropDownMenu dropDownMenu;
    private String headers[] = {"类型", "状态", "时间"};
    private List<View> popupViews = new ArrayList<>();
    private List<DDMenuTabDataEntity> entities;

    /**
     * The adapter shown inside refreshListView; every filter change clears it before reloading.
     */
    private HangTicketAdapter adapter;
    /**
     * The latest request, kept so initUI and onDestroyView can cancel it.
     */
    private Call call;
    /**
     * 1-based page of the last request: refresh sets it to 1, load more pre-increments it, and a
     * failed load more rolls it back.
     */
    private int pageIndex;
    /**
     * Page size sent as rowNum and also used to decide whether load more stays enabled.
     */
    private static final int ROWNUM = 8;
    private ListView listView;
    private RefreshListView refreshListView;
    private MenuHangTckStatus<IMenuOption> menuHangTckStatus;
    private DDMenuTabDataEntity currTckType, currSort;
    private IMenuOption tckStatus1, tckStatus2, tckStatus3;
    /**
     * isCreate becomes true once onCreateView finishes. isLocationStatus marks that
     * setLocationStatus ran just before the next visibility hint.
     */
    private boolean isCreate, isLocationStatus;
    /**
     * START_STATUS_NEW_DOWN makes initUI check status option 1 instead of 0.
     */
    private int mlocationStatus;
    private String tckType = "[{\"code\":\"0\", \"name\":\"全部类型\"}," +
            "{\"code\":\"2\", \"name\":\"普通票\"}," +
            "{\"code\":\"1\", \"name\":\"尾票\"}," +
            "{\"code\":\"4\", \"name\":\"通票\"}]";

    private String statusOption1Json = "[{\"name\":\"在售\",\"code\":\"1\"}," +
            "{\"name\":\"已下架\",\"code\":\"2\"}," +
            "{\"name\":\"已售罄\",\"code\":\"3\"}," +
            "{\"name\":\"溢价待审核\",\"code\":\"4\"}," +
            "{\"name\":\"溢价未通过\",\"code\":\"5\"}]";

    private String statusOption2Json = "[{\"name\":\"全部\", \"code\":\"0\"}," +
            "{\"name\":\"进行中\", \"code\":\"1\"}," +
            "{\"name\":\"已结束\", \"code\":\"2\"}]";
    private String statusOption3Json = "[{\"name\":\"否\", \"code\":\"0\"}," +
            "{\"name\":\"是(已续)\", \"code\":\"2\"}," +
            "{\"name\":\"是(未续)\", \"code\":\"1\"}]";

    /**
     * Sort ids come from 1-based positions in this array, so reordering it changes the sortType
     * values sent.
     */
    private String sortType[] = new String[]{"挂票时间", "演出时间"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hang_ticket_main, container, false);
        v.setOnTouchListener(this);
        // initView must run before initDropDownMenu, which passes refreshListView to the menu and
        // reads the adapter. initUI runs last because it resets the menu built here.
        initActionBar(v);
        initView(v);
        initDropDownMenu(v);
        initListener();
        initUI();
        isCreate = true;
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, filters reset to the defaults unless setLocationStatus just chose a
        // start state. The flag is cleared every time, so it suppresses only one hint. For
        // example, setLocationStatus(1) then visible skips the reset; the next visible resets to
        // START_STATUS_NONE.
        if (isVisibleToUser && isCreate && !isLocationStatus) {
            mlocationStatus = START_STATUS_NONE;
            initUI();
        }
        isLocationStatus = false;
    }

    public void setLocationStatus(int locationStatus) {
        mlocationStatus = locationStatus;
        isLocationStatus = true;
        // Before creation this only records the status, which the initUI call in onCreateView then
        // reads.
        if (isCreate) initUI();
    }

    private void initUI() {
        // Cancelling first keeps a pending response from a previous filter from filling the list
        // after the reset.
        Request.getInstance().requestCancel(call);
        currTckType = null;
        currSort = null;
        // Null filters make postUserTickets fall back to the default codes.
        tckStatus1 = tckStatus2 = tckStatus3 = null;
        dropDownMenu.setChecked(0, 0);
        dropDownMenu.setChecked(2, 0);
        menuHangTckStatus.setChecked(1, 0, true);
        if (mlocationStatus == START_STATUS_NEW_DOWN) {
            menuHangTckStatus.setCheck(1);
        } else {
            menuHangTckStatus.setCheck(0);
        }
    }

    /**
     * The list view is built in code rather than inflated, so it can be handed to the drop-down
     * menu as its content view.
     */
    private void initView(View v) {
        refreshListView = new RefreshListView(getActivity());
        refreshListView.setNetworkErrView();
        listView = refreshListView.getListView();
        listView.setAdapter(adapter = new HangTicketAdapter(getActivity()));
        refreshListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initActionBar(View v) {
        XsqTools.systemTintPadding(getActivity(), v.findViewById(R.id.fgtl_systemTint));
        ActionbarButton searchBtn = (ActionbarButton)v.findViewById(R.id.searchBtn);
        searchBtn.setIconImg(R.drawable.icon_screening_w);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHangTicketActivity.startActivity(getActivity());
            }
        });
    }

    private void initDropDownMenu(View v){
        dropDownMenu = (DropDownMenu) v.findViewById(R.id.dropDownMenu);
        popupViews.clear();
        popupViews.add(getMenuTckTypeView());
        List<MenuStatusEntry> entrys = obtainMenuStatusDatas();
        popupViews.add(getMenuHangTckStatusView(entrys));
        popupViews.add(getMenuSortView());
        // The popup order must match headers: tab indexes 0, 1 and 2 used in setChecked and
        // setTabText refer to type, status and sort.
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, refreshListView);
        dropDownMenu.setChecked(0, 0);
        dropDownMenu.setChecked(1, 0);
        dropDownMenu.setChecked(2, 0);

        // The first option of the first status group is the initial status filter, so the first
        // request sends its code rather than the "0" fallback, and the adapter's tab id matches
        // it.
        tckStatus1 = (IMenuOption) entrys.get(0).getOptions().get(0);
        dropDownMenu.setTabText(1, tckStatus1.getOptionName());
        adapter.setTabId(tckStatus1.getOptionCode());
    }

    public View getMenuTckTypeView() {
        entities = new ArrayList<>();
        // Each parsed model is added to a list of DDMenuTabDataEntity. Its getDDMenuId is later
        // sent as actTp.
        List<BaseTabDataModle> dataModles = new Gson().fromJson(tckType, new TypeToken<List<BaseTabDataModle>>(){}.getType());
        for(BaseTabDataModle model : dataModles){
            entities.add(model);
        }
        GirdDropDownView menuTckType = new GirdDropDownView(getActivity());
        menuTckType.setDatta(entities);

        menuTckType.setOnMenuTabItemClickListener(new OnMenuTabItemClickListener() {
            @Override
            public void onItemClick(View v, int position, DDMenuTabDataEntity dataEntity) {
                currTckType = dataEntity;
                adapter.clear();
                refreshListView.autoRefresh();
            }
        });
        return menuTckType;
    }

    private View getMenuHangTckStatusView(List<MenuStatusEntry> entrys) {
        menuHangTckStatus = new MenuHangTckStatus<>(getActivity());
        menuHangTckStatus.setDropDownMenu(dropDownMenu);
        menuHangTckStatus.removeGroupView();
        for (MenuStatusEntry entry : entrys) {
            menuHangTckStatus.addMenuGroup(entry);
        }
        menuHangTckStatus.setOnMenuListener(new MenuHangTckStatus.OnMenuListener() {
            @Override
            public void onConfirm(List<IMenuOption> checkedOptionDatas) {
                // Options come in group order. A null or empty list keeps the previous filters but
                // still reloads. A shorter list leaves tckStatus2 and tckStatus3 at their earlier
                // values, because they are only overwritten when present.
                if (checkedOptionDatas != null && !checkedOptionDatas.isEmpty()) {
                    int len = checkedOptionDatas.size();
                    tckStatus1 = checkedOptionDatas.get(0);
                    adapter.setTabId(tckStatus1.getOptionCode());
                    if (len > 1) tckStatus2 = checkedOptionDatas.get(1);
                    if (len > 2) tckStatus3 = checkedOptionDatas.get(2);
                }
                adapter.clear();
                refreshListView.autoRefresh();
            }

            @Override
            public void onGroupTitle(String groupTitle) {
                // The status tab shows the selected group's title in place of the fixed header.
                dropDownMenu.setTabText(1, groupTitle);
            }
        });
        return menuHangTckStatus;
    }

    private View getMenuSortView() {
        List<DDMenuTabDataEntity> sortEntities = new ArrayList<>();
        for (int i = 0; i < sortType.length; i++) {
            // Ids are 1-based: i + 1 is added as ints before string concatenation, so index 1
            // gives "2". "1" matches the default sortType used when currSort is null.
            sortEntities.add(new BaseTabDataModle(i + 1 + "", sortType[i]));
        }
        GirdDropDownView menuSort = new GirdDropDownView(getActivity());
        menuSort.setNumColumns(2);
        menuSort.setDatta(sortEntities);
        menuSort.setOnMenuTabItemClickListener(new OnMenuTabItemClickListener() {
            @Override
            public void onItemClick(View view, int position, DDMenuTabDataEntity dataEntity) {
                currSort = dataEntity;
                adapter.clear();
                refreshListView.autoRefresh();
            }
        });
        return menuSort;
    }

    private void initListener() {
        refreshListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is incremented before the request; onFailure undoes this so the same
                // page is retried.
                postUserTickets(++pageIndex, true);
            }
        });
        refreshListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                postUserTickets(pageIndex = 1, false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Status codes fall back to "0" when no option has been chosen, as in
                // postUserTickets.
                intent.putExtra("HangTicketStatus", tckStatus1 != null ? tckStatus1.getOptionCode() : "0");
                intent.putExtra("UserTicketsType", HangTicketsActivity.USER_TICKETS_TYPE_ALL);
                InventoryModel.InventoryDetail orderInfo = adapter.getItem(position);
                // The clicked row is passed under the simple name of TckSign as its key.
                intent.putExtra(TckSign.class.getSimpleName(), orderInfo);
                HangTicketsActivity.startActivity(getActivity(), intent, orderInfo, tckStatus3 != null ? tckStatus3.getOptionCode() : "0");
            }
        });
    }

    private void postUserTickets(int page, final boolean isLoadMore) {
        ParamMap params = new ParamMap();
        // A null field means its default code: "0" for type and the status filters, "1" for sort.
        params.put("actTp", currTckType != null ? currTckType.getDDMenuId() : "0");
        params.put("sortType", currSort != null ? currSort.getDDMenuId() : "1");
        params.put("ticketsStatus", tckStatus1 != null ? tckStatus1.getOptionCode() : "0");
        params.put("activityStatus", tckStatus2 != null ? tckStatus2.getOptionCode() : "0");
        params.put("autoUpTckStatus", tckStatus3 != null ? tckStatus3.getOptionCode() : "0");
        params.put("page", page);
        params.put("rowNum", ROWNUM);
        call = Request.getInstance().getApi().postUserActivitiesList(params);
        Request.getInstance().request(202, call, new LoadingCallback<InventoryModel>() {
            @Override
            public void onSuccess(InventoryModel response) {
                // The count before appending isolates how many rows this response added; on
                // refresh the whole list is new.
                int before = isLoadMore ? adapter.getCount() : 0;
                if (isLoadMore) {
                    adapter.addDatas(response.getData());
                } else {
                    adapter.setDatas(response.getData());
                }
                // a full last page suggests more rows may follow
                refreshListView.setLoadMoreEnabled(adapter.getCount() - before == ROWNUM);
            }

            @Override
            public void onFailure(FlowException t) {
                if (isLoadMore) {
                    // Rolling back keeps pageIndex on the last page that loaded, so the next load
                    // more asks for the failed page again.
                    pageIndex--;
                } else {
                    // A failed refresh leaves an empty list with paging off rather than rows from
                    // an earlier filter.
                    adapter.clear();
                    refreshListView.setLoadMoreEnabled(false);
                }
            }
        }.addLoader(refreshListView));
    }

    /**
     * Only two groups are built, the first with option 0 checked by default and its title focused.
     * Each call parses fresh option objects from the JSON strings.
     */
    private synchronized List<MenuStatusEntry> obtainMenuStatusDatas() {
        final List<MenuStatusEntry> entryDatas = new ArrayList<>();
        MenuStatusEntry entry1 = new MenuStatusEntry();
        entry1.setTitle("挂单状态");
        List<MenuOption> options1 = new Gson().fromJson(statusOption1Json, new TypeToken<List<MenuOption>>(){}.getType());
        entry1.setOptions(options1);
        entry1.setNormalCheckedIndex(0);
        entry1.setTitleFocus(true);
        entryDatas.add(entry1);

        MenuStatusEntry entry2 = new MenuStatusEntry();
        List<MenuOption> options2 = new Gson().fromJson(statusOption2Json, new TypeToken<List<MenuOption>>(){}.getType());
        entry2.setTitle("演出状态");
        entry2.setOptions(options2);
        entryDatas.add(entry2);
        return entryDatas;
    }

    /**
     * Returns false when an open menu consumed the back press by closing; true lets the caller
     * handle back normally. The null check covers calls before onCreateView.
     */
    public boolean isKeycodeBack() {
        boolean isBack = true;
        if (dropDownMenu != null && dropDownMenu.isShowing()) {
            dropDownMenu.closeMenu();
            isBack = false;
        }
        return isBack;
    }


    @Override
    public void onDestroyView() {
        // The last request is cancelled before the view is torn down.
        Request.getInstance().requestCancel(call);
        super.onDestroyView();
    }
}
