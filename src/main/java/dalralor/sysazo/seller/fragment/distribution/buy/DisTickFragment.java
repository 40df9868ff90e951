/*
 * Shows a paged list of special-price tickets for the event held in a DisEventModel, which the
 * arguments carry under TIC. onCreateView builds the list in code, registers with EventBus, sets
 * the adapter and listeners, then marks the fragment prepared and tries lazyLoad. Loading happens
 * only once the fragment is both prepared and visible. Refresh, sort, filter and reset all reload
 * page 1 using the current typePrice and dId, and load-more appends the next page. An item's
 * button opens a reused BuyTckDialog filled from the event model, and refresh or finish events
 * close that dialog and reload the list.
 */
package dalralor.sysazo.seller.fragment.distribution.buy;

import dalralor.sysazo.seller.adapter.distribution.DistributionPreviewAdapter;
import dalralor.sysazo.seller.fragment.LazyLoadFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.DisEventModel;
import dalralor.sysazo.seller.model.distribution.DisTckModel;
import dalralor.sysazo.seller.model.distribution.TickPriceResponse;
import dalralor.sysazo.seller.model.ebus.BaseEvent;
import dalralor.sysazo.seller.model.ebus.FinishEvent;
import dalralor.sysazo.seller.model.event.RefreshEvent;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.widget.dialog.center.BuyTckDialog;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class DisTickFragment extends LazyLoadFragment implements OnRefreshListener, OnLoadMoreListener, DistributionPreviewAdapter.OnClickBtnListener {

    /**
     * Set only after the views exist; lazyLoad checks it because visibility can change before
     * onCreateView has run.
     */
    private boolean isPrepared;

    public static final String TIC = "ticket";
    /**
     * Kept as a String for the API call, and parsed to an int when deciding whether load-more
     * stays on.
     */
    private static final String PAGE_SIZE = "8";

    private RefreshListView refreshListView;
    private ListView listView;

    private DistributionPreviewAdapter mAdapter;

    private int pageNum = 1;
    private String typePrice = "0";
    private String dId = "";

    private BuyTckDialog buyTckDialog;

    /**
     * Set in lazyLoad; refresh, load-more, sort, filter and reset all read model.getEventId(), so
     * they depend on lazyLoad having found a model.
     */
    private DisEventModel model;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshListView = new RefreshListView(getActivity());
        refreshListView.setNetworkErrView();
        listView = refreshListView.getListView();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mAdapter = new DistributionPreviewAdapter(getActivity(), DistributionPreviewAdapter.TCKS);
        listView.setAdapter(mAdapter);
        initListener();
        isPrepared = true;
        // Called here as well because the fragment may already be visible by the time its view is
        // created.
        lazyLoad();
        return refreshListView;
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible)
            return;
        // Read again on each lazyLoad that passes the guard, and dId is reset to the model's
        // getPId, replacing any filter chosen before.
        model = (DisEventModel) getArguments().get(DisTickFragment.TIC);
        if (model != null) {
            dId = model.getPId();
            refreshListView.autoRefresh();
        }
    }

    private void initListener() {
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLoadMoreListener(this);
        mAdapter.setOnClickBtnListener(this);
    }

    /**
     * 排序或者筛选 去重新请求数据
     * （这里使用注册好的model 里的数据，不使用接参）
     */
    public void rePostDisTicList() {
        // Returns when the filter and sort are already at their defaults. For example, dId "" with
        // typePrice "0" returns at once, while dId "5" resets both and reloads.
        if (TextUtils.isEmpty(dId) && TextUtils.equals("0", typePrice))
            return;
        dId = "";
        typePrice = "0";
        pageNum = 1;
        // Passes the fields that were just reset, not arguments, so the request matches the new
        // state.
        postDisTicList(model.getEventId(), pageNum, PAGE_SIZE, typePrice, dId, false);
    }

    /**
     * 分销特价票列表接口
     */
    private void postDisTicList(String eventId, int page, final String pageSize, String typePrice, String pId, final boolean isLoadMore) {
        Call<TickPriceResponse> call = Request.getInstance().getApi().postDisTicList(eventId, String.valueOf(page), pageSize, typePrice, pId);
        Request.getInstance().request(311, call, new LoadingCallback<TickPriceResponse>() {
            @Override
            public void onSuccess(TickPriceResponse response) {
                List<DisTckModel> models = response.getData();
                // An empty page leaves the list and the load-more state unchanged; an empty first
                // page (a filter or sort that matches nothing) empties the list.
                if (models != null && !models.isEmpty()) {
                    if (isLoadMore)
                        mAdapter.addDataAll(models);
                    else {
                        mAdapter.clear();
                        mAdapter.addDataAll(models);
                    }
                    mAdapter.notifyDataSetChanged();
                    // With PAGE_SIZE 8, a page of 8 rows keeps load-more on, while a page of 5
                    // turns it off.
                    refreshListView.setLoadMoreEnabled(models.size() >= Integer.parseInt(pageSize));
                } else if (!isLoadMore) {
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                    refreshListView.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onFailure(FlowException t) {
                if (isLoadMore) {
                    // Steps back so the next load-more asks for the same page again.
                    pageNum--;
                } else
                    refreshListView.setLoadMoreEnabled(false);
            }
        }.addLoader(refreshListView));
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        postDisTicList(model.getEventId(), pageNum, PAGE_SIZE, typePrice, dId, false);
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        postDisTicList(model.getEventId(), pageNum, PAGE_SIZE, typePrice, dId, true);
    }

    @Override
    public void onClickBtn(DisTckModel tckModel) {
        buyTickDialog(tckModel);
    }

    private void buyTickDialog(DisTckModel tckModel) {
        // Newlines in the event's date-time are replaced with spaces for the dialog's session
        // text, so "a\nb" becomes "a b".
        tckModel.setSession(model.getDateTime().contains("\n") ? model.getDateTime().replaceAll("\n", " ") : model.getDateTime());
        tckModel.setActImgUrl(model.getActImgUrl());
        tckModel.setTitle(model.getActName());
        // The dialog is created once and reused; each purchase only replaces its data.
        if (buyTckDialog == null)
            buyTckDialog = new BuyTckDialog(getActivity());
        buyTckDialog.setData(tckModel);
        buyTckDialog.show();
    }


    /**
     * 排序
     *
     */
    public void setSort(String typePrice) {
        // Changing the sort keeps the current dId filter, so the two combine.
        this.typePrice = typePrice;
        pageNum = 1;
        postDisTicList(model.getEventId(), pageNum, PAGE_SIZE, typePrice, dId, false);
    }


    /**
     * 筛选
     *
     */
    public void setSelectPrice(String dId) {
        // Changing the filter keeps the current sort, so the two combine.
        this.dId = dId;
        pageNum = 1;
        postDisTicList(model.getEventId(), pageNum, PAGE_SIZE, typePrice, dId, false);
    }


    /**
     * Both event types are handled the same way, and the list reloads only if the purchase dialog
     * was showing when the event arrived.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof RefreshEvent) {
            if (buyTckDialog != null && buyTckDialog.isShowing()) {
                buyTckDialog.dismiss();
                refreshListView.autoRefresh();
            }
        } else if (event instanceof FinishEvent) {
            if (buyTckDialog != null && buyTckDialog.isShowing()) {
                buyTckDialog.dismiss();
                refreshListView.autoRefresh();
            }
        }
    }
}
