/*
 * Lists seller reviews in pages of 15 inside a full-screen pull-to-refresh list. A refresh resets
 * the page to 1 and replaces the adapter data, while load-more advances the page and appends.
 * getComments serves both cases and rolls the page back when a load-more fails.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.adapter.SellerCommentAdapter;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.Comments;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import retrofit2.Call;

/**
 * @fileName: SellerCommentMoreActivity  卖家列表评论更多list
 */
public class SellerCommentMoreActivity extends ActionBarActivity implements OnRefreshListener, OnLoadMoreListener{

    private RefreshListView refreshListView;
    private ListView commentList;
    private SellerCommentAdapter sellerCommentAdapter;
    /**
     * One-based page index that getComments reads: reset to 1 on refresh, raised before each
     * load-more and lowered again when that load-more fails.
     */
    private int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshListView = new RefreshListView(this);
        refreshListView.setOnLoadMoreListener(this);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setNetworkErrView();
        setContentView(refreshListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setActionBarTitle("卖家评价");
        addBackActionButton(this);
        commentList = refreshListView.getListView();
        commentList.setSelector(android.R.color.transparent);
        commentList.setDivider(null);
        sellerCommentAdapter = new SellerCommentAdapter(this);
        commentList.setAdapter(sellerCommentAdapter);
        // Asks the refresh view to start a refresh as soon as the screen opens, so the first page
        // loads without user action.
        refreshListView.autoRefresh();
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        getComments();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request because getComments reads mPage directly.
        mPage++;
        getComments();
    }

    private void getComments() {
        // The page size of 15 must match the 15 in the full-page check below.
        Call<Comments> call = Request.getInstance().getApi().sellerComment(mPage, 15);
        Request.getInstance().request(153, call, new LoadingCallback<Comments>(){
            @Override
            public void onSuccess(Comments response) {
                if (mPage == 1) {
                    sellerCommentAdapter.setDatas(response.getDetails());
                } else {
                    sellerCommentAdapter.addDatas(response.getDetails());
                }
                // Load-more stays enabled only while the page came back full: 15 rows keep it on,
                // 12 or 0 rows turn it off.
                refreshListView.setLoadMoreEnabled(response.getDetails() != null && response.getDetails().size() == 15);
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed first page turns load-more off; a failed later page rolls mPage back so
                // the next load-more asks for it again, e.g. page 3 fails, mPage returns to 2, and
                // the next try requests 3.
                if (mPage == 1) {
                    refreshListView.setLoadMoreEnabled(false);
                } else {
                    mPage--;
                }
            }
        }.addLoader(refreshListView));
    }
}
