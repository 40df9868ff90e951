/*
 * Shows the user's stock as a paged, searchable list. A refresh loads page 1 and replaces the
 * rows; load-more asks for the next page with the stored keyword and appends. Pages are ROWNUM
 * rows long. The host drives searches through getOnRefreshListener, which stores a keyword and
 * triggers the refresh view. Tapping a row opens the hang-ticket screen for that item under the
 * host activity's request code. The latest request is cancelled when the view is destroyed.
 */
package dalralor.sysazo.seller.activity.distribution.stock;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.StockModel;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import retrofit2.Call;

public class DistributionStockFragment extends BaseFragment {
    private RefreshListView refreshView;
    private DistributionStockAdapter adapter;
    private ListView listView;
    /**
     * Only the most recent request is kept, since each postUserTicketsList overwrites it;
     * onDestroyView cancels just that one.
     */
    private Call call;

    private static final int ROWNUM = 8;
    private String keyword;
    /**
     * The last page requested. initData advances or resets it, and the load-more failure path
     * steps it back.
     */
    private int page = 1;

    /**
     * Created in initListener, so getOnRefreshListener returns null until onCreateView has run.
     */
    private OnRefreshListener onRefreshListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_distribution_stock, container, false);
        initView(v);
        initListener();
        return v;
    }

    @Override
    public void onDestroyView() {
        Request.getInstance().requestCancel(call);
        super.onDestroyView();
    }

    private void initView(View v) {
        refreshView = (RefreshListView) v.findViewById(R.id.refreshList);
        refreshView.setNetworkErrView();
        listView = refreshView.getListView();
        listView.setAdapter(adapter = new DistributionStockAdapter(getContext()));
    }

    private void initListener() {
        onRefreshListener = new OnRefreshListener() {

            @Override
            public void onRefresh(String key) {
                // The keyword is stored before the refresh so that later load-more requests keep
                // querying the same search.
                keyword = key;
                refreshView.autoRefresh();
            }

            @Override
            public void clear() {
                adapter.clear();
            }
        };

        refreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                initData(keyword, true);
            }
        });
        refreshView.setOnRefreshListener(new dalralor.sysazo.seller.interfaces.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData(keyword, false);
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StockModel.StockDetail item = adapter.getItem(position);
                // The activity, not this fragment, starts the screen, so its result is delivered
                // to the host activity under REQUEST_CODE_HANG_TCK.
                DistributionHangTckActivity.startActivityForResult(getActivity(), null, item, NewDistributionStockActivity.REQUEST_CODE_HANG_TCK);
            }
        });
    }

    private void initData(String keyword, boolean isLoadMore) {
        // The local copy shadows the field. For example, with the field at 3, load-more requests
        // page 4, while a refresh requests page 1. In both cases the field is updated before the
        // request is sent.
        int page = 1;
        if (isLoadMore) {
            page = ++this.page;
        }
        this.page = page;
        postUserTicketsList(page, keyword, isLoadMore);
    }

    private void postUserTicketsList(final int page, String keyword, final boolean isLoadMore) {

        ParamMap params = new ParamMap();
        params.put("page", page);
        params.put("rowNum", ROWNUM);
        // The keyword is null until the host first calls onRefresh with a key.
        params.put("keywords", keyword);

        call = Request.getInstance().getApi().postUserTicketsList(params);
        Request.getInstance().request(223, call, new LoadingCallback<StockModel>() {
            @Override
            public void onSuccess(StockModel response) {

                if (isLoadMore)
                    adapter.addDatas(response.getData());
                else
                    adapter.setDatas(response.getData());
                // Load-more stays on only while the row count is a multiple of ROWNUM. For
                // example, 16 rows leaves it on and 13 rows or an empty page turns it off.
                refreshView.setLoadMoreEnabled(response.getData() != null && !response.getData().isEmpty()
                        && adapter.getCount() % ROWNUM == 0);
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed refresh empties the list. A failed load-more keeps the rows already
                // shown and steps the page back so the same page is requested again.
                if (!isLoadMore) adapter.setDatas(null);
                else if (DistributionStockFragment.this.page == page) DistributionStockFragment.this.page = page - 1;
            }
        }.addLoader(refreshView));
    }

    /**
     * Host entry point for searching and clearing. It is null before onCreateView.
     */
    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh(String key);

        void clear();
    }
}
