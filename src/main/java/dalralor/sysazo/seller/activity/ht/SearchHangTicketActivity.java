/*
 * Searches the user's listed entries by keyword and shows the results in a pull-to-refresh list
 * that loads further pages. Submitting the search bar stores the keyword and starts a refresh.
 * Refresh and load-more both go through postUserTickets, sharing keyWord and pageIndex: refresh
 * asks for page 1 and replaces the rows, while load-more asks for the next page and appends.
 * Tapping a row opens HangTicketsActivity with that row's InventoryDetail.
 */
package dalralor.sysazo.seller.activity.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.activity.HangTicketsActivity;
import dalralor.sysazo.seller.adapter.ht.HangTicketAdapter;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.TckSign;
import dalralor.sysazo.seller.model.ht.InventoryModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.layout.SearchBar;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import retrofit2.Call;

/**
 * 搜索挂票
 */
public class SearchHangTicketActivity extends BaseActivity {

    private ActionbarButton back;
    private SearchBar searchBar;
    private RefreshListView refreshListView;
    private ListView listView;
    /**
     * Holds only the most recently started request, and onDestroy cancels that one; it is still
     * null if no search ever ran.
     */
    private Call<InventoryModel> call;
    /**
     * Sent as rowNum and compared with the number of rows a response added, which decides whether
     * load-more stays on.
     */
    private final int ROWNUM = 8;
    /**
     * One-based page of the last request: set to 1 by refresh, raised before each load-more and
     * lowered again if that load-more fails.
     */
    private int pageIndex = 1;
    /**
     * Stored even when blank, so a later pull-to-refresh or load-more reuses it and meets the
     * blank check in postUserTickets.
     */
    private String keyWord;

    private HangTicketAdapter adapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchHangTicketActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hang_ticket);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    private void initView() {
        initActionBar();
        refreshListView = (RefreshListView) findViewById(R.id.refreshList);
        refreshListView.setNetworkErrView();
        listView = refreshListView.getListView();
        adapter = new HangTicketAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initActionBar() {
        XsqTools.systemTintPadding(this, findViewById(R.id.agts_systemTint));
        back = (ActionbarButton) findViewById(R.id.agts_back);
        back.setIconImg(R.drawable.icon_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchBar = (SearchBar) findViewById(R.id.ls_search_bar);
        searchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
            @Override
            public void onSearch(String key) {
                // Assigned before the blank check, so a blank submission also replaces the keyword
                // that later pulls will send.
                keyWord = key;
                if (key == null || TextUtils.isEmpty(key.trim())) {
                    ToastUtils.toast("请输入搜索内容");
                    return;
                }
                refreshListView.autoRefresh();
            }

            @Override
            public void onChanged(String key) {
                // Only non-empty text clears the current rows; deleting all text leaves the old
                // results on screen.
                if (!TextUtils.isEmpty(key)) {
                    adapter.clear();
                }
            }
        });
    }

    private void initListener() {
        refreshListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before sending; for example, a failed request for page 2 puts
                // pageIndex back to 1, so the next load-more asks for page 2 again.
                postUserTickets("0", "1", keyWord, ++pageIndex, true);
            }
        });
        refreshListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The assignment resets paging and passes 1 as the page in one step.
                postUserTickets("0", "1", keyWord, (pageIndex = 1), false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("UserTicketsType", HangTicketsActivity.USER_TICKETS_TYPE_ALL);
                InventoryModel.InventoryDetail orderInfo = adapter.getItem(position);
                // The tapped row goes into the intent under TckSign's simple class name and is
                // also passed to startActivity directly.
                intent.putExtra(TckSign.class.getSimpleName(), orderInfo);
                HangTicketsActivity.startActivity(SearchHangTicketActivity.this, intent, orderInfo);
            }
        });
    }

    /**
     * 请求网络
     */
    private void postUserTickets(String tckType, String sortType, String keyword, int page, final boolean isLoadMore) {
        // Null, empty or whitespace-only keywords are not sent; the user is prompted to enter text
        // instead, and the pull that called this is ended, as no loader will end it.
        if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
            refreshListView.complete();
            ToastUtils.toast("请输入搜索内容");
            return;
        }
        ParamMap params = new ParamMap();
        // Empty type or sort arguments fall back to the same values the listeners pass.
        params.put("actTp", TextUtils.isEmpty(tckType) ? "0" : tckType);
        params.put("sortType", TextUtils.isEmpty(sortType) ? "1" : sortType);
        params.put("keyWord", keyword);
        params.put("page", page);
        params.put("rowNum", ROWNUM);
        // Kept in the field so onDestroy can cancel it.
        call = Request.getInstance().getApi().postUserActivitiesList(params);
        Request.getInstance().request(202, call, (new LoadingCallback<InventoryModel>() {
            @Override
            public void onSuccess(InventoryModel response) {
                // Rows shown before this response, or 0 for a refresh, so the count after adding
                // minus this value is the size of this page; 8 shown plus 8 loaded gives 16 - 8 =
                // 8.
                int before = isLoadMore ? adapter.getCount() : 0;
                if (isLoadMore) {
                    adapter.addDatas(response.getData());
                } else {
                    adapter.setDatas(response.getData());
                }
                // Load-more stays on only while the last page came back full with ROWNUM rows.
                // For example, a page of 8 rows keeps it on, while 5 or 0 rows turn it off because
                // the last page came back short.
                refreshListView.setLoadMoreEnabled(adapter.getCount() - before == ROWNUM);
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed load-more keeps the rows already shown and leaves load-more as it was.
                if (isLoadMore) {
                    pageIndex--; // 请求不成功 pageIndex 复原
                } else {
                    // A failed refresh turns load-more off, since no first page was loaded to
                    // continue from.
                    refreshListView.setLoadMoreEnabled(false);
                }
            }
        }).addLoader(refreshListView));
    }
}
