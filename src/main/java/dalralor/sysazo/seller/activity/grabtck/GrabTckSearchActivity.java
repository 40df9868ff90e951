/*
 * Searches the same ticket-seeking list by keyword, with pull-to-refresh for page one and
 * load-more for later pages. A search from the bar stores the keyword and starts the list widget's
 * refresh. onRefresh and onLoadMore set mPage and call seekTckList. Each request carries a
 * sequence number, so only the newest request's result changes the list or the page counter. There
 * is no automatic reload. A lock failure with code -401 or -402 re-runs the search after the user
 * confirms.
 */
package dalralor.sysazo.seller.activity.grabtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.adapter.grabtck.GrabTckiListAdapter;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.entity.grabtck.SeekTckListResponse;
import dalralor.sysazo.seller.model.grabtck.GrabTckList;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.layout.SearchBar;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import retrofit2.Call;

public class GrabTckSearchActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener,
        GrabTckiListAdapter.OnGrabItemCilckListener {

    private ActionbarButton back;
    private SearchBar searchBar;
    private RefreshListView mRefreshListView;
    private ListView mListView;
    private GrabTckiListAdapter mAdapter;
    private int mPage = 1;
    /**
     * Page size kept as text because the request takes string parameters; it is parsed back to 10
     * to decide whether load-more stays on.
     */
    private final String row = "10";
    /**
     * Goes up by one with every request sent. Callbacks compare their captured value against it to
     * drop stale results.
     */
    private int mRequestSeq;

    /**
     * Last keyword passed to onSearch, possibly empty. While it is empty, a refresh only clears
     * the list and sends no request.
     */
    private String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_tck_search);
        initView();
        initListView();
    }

    private void initView() {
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
            public void onSearch(String keyWord) {
                // The keyword is stored even when empty, so a later refresh clears the list
                // instead of sending a request.
                GrabTckSearchActivity.this.keyWord = keyWord;
                if (!TextUtils.isEmpty(keyWord)) {
                    search();
                }
            }

            @Override
            public void onChanged(String keyWord) {
                // Tests the stored keyword, not the one just typed. Once a search has run, any
                // edit empties the shown results until the next search.
                if (!TextUtils.isEmpty(GrabTckSearchActivity.this.keyWord)) {
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initListView() {
        mRefreshListView = (RefreshListView) findViewById(R.id.agts_rlv);
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setOnLoadMoreListener(this);
        mRefreshListView.setNetworkErrView("暂无订单");
        mListView = mRefreshListView.getListView();
        mListView.setAdapter(mAdapter = new GrabTckiListAdapter(this, this));
    }

    private void search() {
        mRefreshListView.autoRefresh();
    }

    @Override
    protected void onResume() {
        // Re-runs the last non-empty search each time the screen returns to the front.
        if (!TextUtils.isEmpty(keyWord)) {
            search();
        }
        super.onResume();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; a failed later page steps it back in the failure callback.
        mPage++;
        seekTckList();
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        seekTckList();
    }

    @Override
    public void onLockStart() {

    }

    @Override
    public void onLockFailure(int code, String msg) {
        switch (code) {
            case -402:
            case -401:
                // Codes -401 and -402 show the message with a single button that re-runs the
                // search. Other codes show it in an error dialog.
                ConfirmDialogUtil.instance().showConfirmDialog(GrabTckSearchActivity.this,
                        null,
                        msg,
                        null,
                        "知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                search();
                            }
                        },
                        null,
                        null,
                        null,
                        false);
                break;
            default:
                ConfirmDialogUtil.instance().showErrorDialog(GrabTckSearchActivity.this, msg);
                break;
        }
    }

    @Override
    public void onLockSuccess() {
    }

    @Override
    public void onItem(int position, GrabTckList grabTckList) {

    }

    private void seekTckList() {
        if (TextUtils.isEmpty(keyWord)) {
            // With no keyword, the list is emptied and no request is sent.
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        } else {
            // A new callback is created for each request. It keeps the page it was sent for, and
            // a response to a request that has since been replaced is ignored.
            final int page = mPage;
            final int seq = ++mRequestSeq;
                LoadingCallback callback = new LoadingCallback<SeekTckListResponse>() {
                        @Override
                        public void onSuccess(SeekTckListResponse response) {
                            // For example, if a search sends seq 3 and a refresh then sends seq 4,
                            // the seq 3 response returns here unused.
                            if (seq != mRequestSeq) {
                                return;
                            }
                            // Only page one replaces the rows; later pages append to them.
                            if (page == 1) {
                                mAdapter.clear();
                            }
                            List<GrabTckList> models = response.getData();
                            // With row "10", ten or more rows keep load-more on, while fewer rows
                            // or a null list turn it off.
                            mRefreshListView.setLoadMoreEnabled(models == null||models.size() < Integer.parseInt(row) ? false : true);
                            if (models != null && models.size() > 0) {
                                mAdapter.addAll(models);
                            }
                            loadToat(null);
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(FlowException t) {
                            if (seq != mRequestSeq) {
                                return;
                            }
                            // A failed later page steps mPage back so the next load-more asks for
                            // the same page. A failed first page turns load-more off instead.
                            if (page > 1) {
                                mPage--;
                            } else {
                                mRefreshListView.setLoadMoreEnabled(false);
                            }
                        }

                }.addLoader(mRefreshListView);
            // mPage still equals the captured page here, because nothing changes it between the
            // capture and this call.
            Call<SeekTckListResponse> call = Request.getInstance().getApi()
                    .seekTckList(mPage + "", row, keyWord);
            Request.getInstance().request(112, call, callback);
        }

    }

    private void loadToat(String msg) {
    }
}
