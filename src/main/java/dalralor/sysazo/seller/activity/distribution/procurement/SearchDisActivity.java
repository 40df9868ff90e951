/*
 * Searches listings by keyword, shows them in a paged pull-to-refresh list, and opens the ticket
 * selection screen for a tapped row. A search or a refresh resets pageNum to 1 and replaces the
 * list, while load more advances pageNum and appends. Each page asks for rowNum rows, and load
 * more stays enabled only while a full page comes back.
 */
package dalralor.sysazo.seller.activity.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.adapter.distribution.DisListAdapter;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.distribution.DisListModel;
import dalralor.sysazo.seller.model.distribution.DisListResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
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

import java.util.List;

import retrofit2.Call;

public class SearchDisActivity extends BaseActivity
        implements OnLoadMoreListener, OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Page most recently requested, starting at 1. Load more bumps it before its request, and a
     * failed load more rolls it back.
     */
    private int pageNum = 1;

    private SearchBar searchBar;
    private ActionbarButton back;
    private DisListAdapter disListAdapter;
    private boolean isLoadMore;
    private RefreshListView refreshView;
    private ListView listView;

    /**
     * Last submitted keyword, reused by refresh and load more so that later pages belong to the
     * same search.
     */
    private String keyWord;
    /**
     * Page size sent to the API as a string; it is also parsed to decide whether more pages may
     * exist.
     */
    private final String rowNum = "15";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order);
        initView();
        initListener();
    }

    private void initListener() {
        refreshView.setOnLoadMoreListener(this);
        refreshView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initView() {
        initActionBar();
        refreshView = (RefreshListView) findViewById(R.id.refreshList);
        listView = refreshView.getListView();
        listView.setAdapter(disListAdapter = new DisListAdapter(this));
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
                // A new search restarts at page 1 and replaces the shown list.
                keyWord = key;
                pageNum = 1;
                postDisActList(String.valueOf(pageNum), rowNum, keyWord, false);
            }

            @Override
            public void onChanged(String key) {
                // Any non-empty edit clears the shown results until the next search is submitted.
                if (!TextUtils.isEmpty(key)) {
                    disListAdapter.clear();
                }
            }
        });
    }

    /**
     * The callback reads the final isLoadMore parameter, so each response is applied in the mode
     * of its own request.
     */
    private void postDisActList(String page, final String rowNum, String key, final boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        Call<DisListResponse> call = Request.getInstance().getApi().postDisActList(page, rowNum, key);
        // Request code 309 is passed with the call, and refreshView is attached as the loader for
        // this request.
        Request.getInstance().request(309, call,
                new LoadingCallback<DisListResponse>() {
                    @Override
                    public void onSuccess(DisListResponse response) {
                        List<DisListModel> models = response.getData();
                        // A null data list leaves both the adapter and the load-more state
                        // unchanged.
                        if (models != null) {
                            if (isLoadMore) {
                                disListAdapter.addData(models);
                            } else {
                                disListAdapter.setData(models);
                            }
                            // A full page suggests more rows may follow. With rowNum 15, a page of
                            // 15 results keeps load more on, and a page of 9 turns it off.
                            refreshView.setLoadMoreEnabled(models != null && models.size() >= Integer.parseInt(rowNum));
                        }
                    }

                    @Override
                    public void onFailure(FlowException t) {
                        // Undoing the pre-increment makes the next load more ask for the same page
                        // again. A failed first page disables load more instead.
                        if (isLoadMore) {
                            pageNum--;
                        } else {
                            refreshView.setLoadMoreEnabled(false);
                        }
                    }
                }.addLoader(refreshView));
    }

    @Override
    public void onLoadMore() {
        // Pre-increment, so the request asks for the page after the last one loaded.
        postDisActList(String.valueOf(++pageNum), rowNum, keyWord, true);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 with the last keyword and replaces the list.
        pageNum = 1;
        postDisActList(String.valueOf(pageNum), rowNum, keyWord, false);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchDisActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped adapter item is passed to the ticket selection screen under the actCode
        // extra.
        Intent intent = new Intent(this, SelectTicketActivity.class);
        intent.putExtra("actCode", disListAdapter.getItem(position));
        startActivity(intent);
    }
}
