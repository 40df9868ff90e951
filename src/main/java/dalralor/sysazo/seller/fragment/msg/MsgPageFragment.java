package dalralor.sysazo.seller.fragment.msg;

import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.PullRefreshList;

import java.util.List;

import retrofit2.Call;

/**
 * The paging the message center's lists share, ten a page: a refresh loads the first page afresh,
 * reaching the end of the list loads the next one; a full page announces more, and a failed
 * load-more stays on its page. R is the answer to a page request, M a message in it.
 */
abstract class MsgPageFragment<R, M> extends BaseFragment {

    private static final int ROW_NUM = 10;

    private PullRefreshList listView;
    private int apiType;
    private int page = 1;

    /**
     * A page request (rowNum messages a page).
     */
    abstract Call<R> call(int page, int rowNum);

    abstract List<M> getDatas(R response);

    /**
     * Shows the messages of a page: the first page replaces the rows, a further one adds to them.
     */
    abstract void showPage(List<M> models, boolean loadMore);

    /**
     * Pages through the list with requests of interface apiType, starting with the first page.
     */
    void startPaging(PullRefreshList listView, int apiType) {
        this.listView = listView;
        this.apiType = apiType;
        listView.setonRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData(false);
            }
        });
        listView.setonLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page += 1;
                loadData(true);
            }
        });
        listView.refresh();
    }

    private void loadData(final boolean loadMore) {
        Call<R> call = call(page, ROW_NUM);
        addCall(call);
        Request.getInstance().request(apiType, call, new LoadingCallback<R>() {
            @Override
            public void onSuccess(R response) {
                listView.onComplete();
                List<M> models = getDatas(response);
                listView.isHaveMoreDate(models != null && models.size() >= ROW_NUM);
                showPage(models, loadMore);
            }

            @Override
            public void onFailure(FlowException t) {
                if (loadMore) {
                    page -= 1;
                }
                listView.onComplete();
                ToastUtils.toast(t.getMessage());
            }
        });
    }
}
