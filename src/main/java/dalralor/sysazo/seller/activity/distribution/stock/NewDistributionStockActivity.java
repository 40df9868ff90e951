/*
 * Shows the seller's listed tickets in a pull-to-refresh list placed under a three-tab drop-down
 * menu (type, status, sort), loading them page by page. Each filter choice is kept in a field
 * (currTckType, currSort, tckStatus1, tckStatus2); the choice then clears the adapter and calls
 * autoRefresh. The refresh and load-more listeners feed initData, which sets the page and calls
 * postUserTicketsList. That method reads the filter fields into the request parameters and falls
 * back to default codes for any field still null. The latest request is held in call so onDestroy
 * can cancel it, and a StockDetail extra in the launch intent opens DistributionHangTckActivity
 * straight away.
 */
package dalralor.sysazo.seller.activity.distribution.stock;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.model.StockModel;
import dalralor.sysazo.seller.activity.ht.menu.IMenuOption;
import dalralor.sysazo.seller.activity.ht.menu.MenuHangTckStatus;
import dalralor.sysazo.seller.activity.ht.menu.MenuOption;
import dalralor.sysazo.seller.activity.ht.menu.MenuStatusEntry;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class NewDistributionStockActivity extends ActionBarActivity {
    /**
     * Request code for the search screen started from the action bar button.
     */
    private final int REQUEST_CODE_SEARCH_STOCK = 101;
    /**
     * Public because SearchDistributionStockActivity compares incoming results against it.
     */
    public static final int REQUEST_CODE_HANG_TCK = 102;

    /**
     * Page size sent as rowNum, and also the divisor in the load-more check after each successful
     * response.
     */
    private final int ROWNUM = 8;

    private RefreshListView refreshListView;
    private DropDownMenu dropDownMenu;
    private ListView listView;
    private DistributionStockAdapter adapter;

    /**
     * Tab titles for the drop-down menu, in the same order as popupViews; index 1 is the status
     * tab whose text is rewritten at runtime.
     */
    private String[] headers = {"类型", "状态", "时间"};
    private List<View> popupViews = new ArrayList<>();

    private List<DDMenuTabDataEntity> entities;

    /**
     * Parsed by Gson into BaseTabDataModle items for the type tab; the chosen item's id is sent as
     * actTp, and "0" is the default when nothing is chosen.
     */
    private String tckType = "[{\"code\":\"0\", \"name\":\"全部类型\"},{\"code\":\"2\", \"name\":\"普通票\"},{\"code\":\"1\", \"name\":\"尾票\"},{\"code\":\"3\", \"name\":\"通票\"}]";

    /**
     * First status group: the selected option's code goes out as ticketsStatus, and option index 1
     * (code "1") is the preselected default.
     */
    private String statusOption1Json = "[{\"name\":\"全部状态\",\"code\":\"0\"},{\"name\":\"在售\",\"code\":\"1\"},{\"name\":\"已下架\",\"code\":\"2\"},{\"name\":\"已售罄\",\"code\":\"3\"}]";
    /**
     * Second status group; its selected code is sent as activityStatus, or "0" while tckStatus2 is
     * null.
     */
    private String statusOption2Json = "[{\"name\":\"全部演出\", \"code\":\"0\"},{\"name\":\"未结束演出\", \"code\":\"1\"},{\"name\":\"已结束演出\", \"code\":\"2\"}]";

    /**
     * Sort labels; initDropDownMenu gives index i the id i+1, so the first label is "1", the same
     * value the request uses by default.
     */
    private String[] sortType = new String[]{"挂票时间", "演出时间"};

    /**
     * Both stay null until the user taps an item in their tab, and postUserTicketsList substitutes
     * "0" and "1" respectively.
     */
    private DDMenuTabDataEntity currTckType;
    private DDMenuTabDataEntity currSort;

    /**
     * tckStatus1 is preset in initDropDownMenu, while tckStatus2 is only set when a status confirm
     * returns at least two options.
     */
    private IMenuOption tckStatus1;
    private IMenuOption tckStatus2;

    /**
     * One-based page counter: a refresh resets it to 1, a load-more increments it, and a failed
     * load-more restores it.
     */
    private int page = 1;

    private Call call;

    public static void startActivity(Context context){
        Intent intent = new Intent(context, NewDistributionStockActivity.class);
        context.startActivity(intent);
    }

    /**
     * The detail travels as a serializable extra under "StockDetail", which readIntent looks for.
     */
    public static void startActivity(Activity context, StockModel.StockDetail stockDetail){
        Intent intent = new Intent(context, NewDistributionStockActivity.class);
        intent.putExtra("StockDetail",stockDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_distribution_stock);
        // readIntent may open the hang-ticket screen on top, but the rest of onCreate still builds
        // and loads this list beneath it.
        readIntent();
        initView();
        initListener();
        // Listeners are registered first, so the refresh started here has a handler that loads
        // page 1.
        refreshListView.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        // Cancels the most recently issued list request before the activity is torn down.
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    private void readIntent(){
        StockModel.StockDetail stockDetail = null;
        if (getIntent().hasExtra("StockDetail")){
            stockDetail = (StockModel.StockDetail) getIntent().getSerializableExtra("StockDetail");
        }

        if (stockDetail != null){
            // Passes null for the status code, whereas a tapped list item passes the current
            // tckStatus1 code.
            DistributionHangTckActivity.startActivityForResult(NewDistributionStockActivity.this,null,stockDetail,REQUEST_CODE_HANG_TCK);
        }
    }

    private void initView(){
        initActionBar();

        // Built in code rather than inflated; it becomes the content view under the drop-down menu
        // in initDropDownMenu.
        refreshListView = new RefreshListView(this);
        refreshListView.setNetworkErrView();
        listView = refreshListView.getListView();
        adapter = new DistributionStockAdapter(this);
        listView.setAdapter(adapter);

        initDropDownMenu();
    }

    private void initActionBar(){
        addBackActionButton(this);
        setActionBarTitle("我的挂票");
        ActionbarButton searchBtn = new ActionbarButton(this);
        searchBtn.setIconImg(R.drawable.icon_screening_w);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDistributionStockActivity.startActivityForResult(NewDistributionStockActivity.this,REQUEST_CODE_SEARCH_STOCK);
            }
        });
        addRightActionButton(searchBtn);
    }

    private void initDropDownMenu(){
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        entities = new ArrayList<>();

        // Each parsed model is added to entities as a DDMenuTabDataEntity, so it can be both menu
        // data and selected value.
        List<BaseTabDataModle> dataModles = new Gson().fromJson(tckType, new TypeToken<List<BaseTabDataModle>>(){}.getType());
        for (BaseTabDataModle model : dataModles){
            entities.add(model);
        }

        GirdDropDownView menuTckType = new GirdDropDownView(this);
        menuTckType.setDatta(entities);
        menuTckType.setOnMenuTabItemClickListener(new OnMenuTabItemClickListener() {
            @Override
            public void onItemClick(View v, int position, DDMenuTabDataEntity dataEntity) {
                currTckType = dataEntity;
                adapter.clear();
                refreshListView.autoRefresh();
            }
        });

        // 挂单状态
        List<MenuStatusEntry> entrys = obtainMenuStatusDatas();

        final MenuHangTckStatus<IMenuOption> menuHangTckStatus = new MenuHangTckStatus<>(this);
        menuHangTckStatus.setDropDownMenu(dropDownMenu);
        for(MenuStatusEntry entry : entrys){
            menuHangTckStatus.addMenuGroup(entry);
        }
        menuHangTckStatus.setOnMenuListener(new MenuHangTckStatus.OnMenuListener() {
            @Override
            public void onConfirm(List<IMenuOption> checkedOptionDatas) {
                // A null or empty confirm keeps the previous selections but still reloads; a
                // single-option confirm updates tckStatus1 and leaves tckStatus2 unchanged.
                if (checkedOptionDatas != null && !checkedOptionDatas.isEmpty()){
                    int len = checkedOptionDatas.size();
                    tckStatus1 = checkedOptionDatas.get(0);
                    adapter.setTabId(tckStatus1.getOptionCode());
                    if (len > 1) {
                        tckStatus2 = checkedOptionDatas.get(1);
                    }
                }
                adapter.clear();
                refreshListView.autoRefresh();
            }

            @Override
            public void onGroupTitle(String groupTitle) {// 显示效果
                // Tab 1 is the status tab, so the group title chosen in the popup replaces its
                // header text.
                dropDownMenu.setTabText(1,groupTitle);
            }

         });

        List<DDMenuTabDataEntity> sortEntities = new ArrayList<>();
        for (int i=0; i<sortType.length; i++){
            // With two labels this builds ids "1" and "2", which are sent as sortType.
            sortEntities.add(new BaseTabDataModle(""+(i+1),sortType[i]));
        }

        GirdDropDownView menuSort = new GirdDropDownView(this);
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

        // The order here must match headers, because the menu pairs each header with the popup
        // view at the same position.
        popupViews.clear();
        popupViews.add(menuTckType);
        popupViews.add(menuHangTckStatus);
        popupViews.add(menuSort);

        refreshListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, refreshListView);
        // Preselects the first item of the type and sort tabs; the status tab is set from its own
        // group default below.
        dropDownMenu.setChecked(0,0);
        dropDownMenu.setChecked(2,0);
        // Mirrors setNormalCheckedIndex(1) on the first status group, so the first load sends
        // ticketsStatus "1" instead of "0", and the tab shows that option's name.
        tckStatus1 = (IMenuOption) entrys.get(0).getOptions().get(1);
        dropDownMenu.setTabText(1,tckStatus1.getOptionName());
    }

    private void initListener(){
        refreshListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Both paths pass a null keyword; filtering by text happens only on the search
                // screen.
                initData(null,true);
            }
        });

        refreshListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(null,false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped row is opened for editing along with the current status code, and the
                // result comes back under REQUEST_CODE_HANG_TCK.
                StockModel.StockDetail model = adapter.getItem(position);
                DistributionHangTckActivity.startActivityForResult(NewDistributionStockActivity.this,
                        tckStatus1!=null? tckStatus1.getOptionCode() : null,model,REQUEST_CODE_HANG_TCK);
            }
        });
    }

    /**
     * For example, page 3 becomes 4 on load-more, and any refresh sets it back to 1 no matter
     * where it was.
     */
    private void initData(String key, boolean isLoadMore){
        if (isLoadMore){
            page += 1;
        } else {
            page = 1;
        }
        postUserTicketsList(page,key,isLoadMore);
    }

    private List<MenuStatusEntry> obtainMenuStatusDatas(){
        List<MenuStatusEntry> entrys = new ArrayList<>();
        MenuStatusEntry entry1 = new MenuStatusEntry();
        entry1.setTitle("挂单状态");
        List<MenuOption> options1 = new Gson().fromJson(statusOption1Json, new TypeToken<List<MenuOption>>(){}.getType());
        entry1.setOptions(options1);
        // Index 1 is preselected in the first group to match the default that initDropDownMenu
        // writes to tckStatus1.
        entry1.setNormalCheckedIndex(1);
        entry1.setTitleFocus(true);
        entrys.add(entry1);

        MenuStatusEntry entry2 = new MenuStatusEntry();
        List<MenuOption> options2 = new Gson().fromJson(statusOption2Json, new TypeToken<List<MenuOption>>(){}.getType());
        entry2.setTitle("演出状态");
        entry2.setOptions(options2);
        entrys.add(entry2);

        return entrys;
    }

    /**
     * 用户挂票列表
     * @param page
     * @param keywords
     * @param isLoadMore
     */
    private void postUserTicketsList(final int page, String keywords, final boolean isLoadMore){
        ParamMap params = new ParamMap();

        // Defaults used while no choice has been made: type "0", sort "1", both statuses "0".
        params.put("actTp",currTckType!=null? currTckType.getDDMenuId() : "0");
        params.put("sortType",currSort!=null? currSort.getDDMenuId() : "1");
        params.put("ticketsStatus",tckStatus1!=null? tckStatus1.getOptionCode() : "0");
        params.put("activityStatus",tckStatus2!=null? tckStatus2.getOptionCode() : "0");
        params.put("page",page);
        params.put("rowNum",ROWNUM);
        params.put("keywords",keywords);

        // Stored in the field so onDestroy can cancel whichever request was issued last.
        call = Request.getInstance().getApi().postUserTicketsList(params);
        Request.getInstance().request(223,call,new LoadingCallback<StockModel>(){
            @Override
            public void onSuccess(StockModel response) {
                if (isLoadMore){
                    adapter.addDatas(response.getData());
                } else {
                    adapter.setDatas(response.getData());
                }
                // More pages are assumed while the row count is a multiple of ROWNUM: 16 rows
                // leaves load-more on, 13 turns it off, and so does an empty page.
                refreshListView.setLoadMoreEnabled(response.getData() != null && !response.getData().isEmpty()
                        && adapter.getCount() % ROWNUM == 0);
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed refresh empties the list; a failed load-more resets the field to the
                // failed page minus one, so failing on page 4 leaves 3 and the next load-more asks
                // for 4 again.
                if (!isLoadMore){
                    adapter.setDatas(null);
                } else {
                    NewDistributionStockActivity.this.page = page - 1;
                }
            }
        }.addLoader(refreshListView));
    }

}
