/*
 * Shows a paged list of distribution purchase tickets for one disType, fetched 8 rows at a time
 * and loaded as soon as the view is created. The refresh listener resets page to 1, and the
 * load-more listener advances it; both call postDisBuyTckList. The host changes the filter through
 * rePostDisBuyTckList, and an EventRefreshOrder on EventBus reloads the list. Tapping a row opens
 * ProcurementTicketDetailActivity for that ticket id.
 */
package dalralor.sysazo.seller.fragment.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.DisTckModel;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.activity.distribution.procurement.ProcurementTicketDetailActivity;
import dalralor.sysazo.seller.adapter.distribution.DisTckListAdapter;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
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
import android.widget.TextView;

import com.sysazo.tools.DimenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class DistributionTckListFragment extends BaseFragment {
    private RefreshListView refreshList;
    private ListView listView;
    private DisTckListAdapter adapter;
    private TextView tvTip;
    private Call call;
    /**
     * Filter sent with every request; it starts at 1 until rePostDisBuyTckList changes it.
     */
    private int disType = 1;
    private final int ROWNUM = 8;
    /**
     * One-based page index; load-more increments it and onFailure undoes that increment.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_distribution_stock, container, false);
        // EventBus throws on a second registration, so registration happens only if it is not
        // already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(v);
        initListener();
        // Unlike a lazily loaded fragment, this one starts fetching as soon as its view exists.
        refreshList.autoRefresh();
        return v;
    }

    @Override
    public void onDestroyView() {

        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(EventRefreshOrder refreshOrder) {
        refreshList.autoRefresh();
    }

    private void initListener() {
        refreshList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                postDisBuyTckList(true);
            }
        });

        refreshList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postDisBuyTckList(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DisTckModel.DisTckModelDetail disTckModelDetail = adapter.getItem(position);
                ProcurementTicketDetailActivity.startActivity(getActivity(), disTckModelDetail.getTicketsId());
            }
        });

    }

    /**
     * Sets the new filter and page before the refresh, so the request that follows sends them; old
     * rows stay visible until the response replaces them.
     */
    public void rePostDisBuyTckList(int disType) {
        this.disType = disType;
        page = 1;
        refreshList.autoRefresh();
    }


    private void postDisBuyTckList(final boolean isLoadMore) {
        ParamMap params = new ParamMap();
        // This endpoint takes the page number under "pageNum".
        params.put("disType", disType);
        params.put("pageNum", page);
        params.put("rowNum", ROWNUM);
        call = Request.getInstance().getApi().postDisBuyTckList(params);
        Request.getInstance().request(321, call, new LoadingCallback<DisTckModel>() {
            @Override
            public void onSuccess(DisTckModel response) {
                // Rows shown before this page is appended, or 0 on page 1 because setData replaces
                // the list. For example, 8 rows shown plus 8 returned gives 16, a difference of 8.
                int before = page != 1 ? adapter.getCount() : 0;
                if (page != 1) {
                    adapter.addData(response.getData());
                } else {
                    adapter.setData(response.getData());
                }

                // Load-more stays on only while the last page came back full with 8 rows. For
                // example, a page of 8 rows keeps it on and a page of 5 or 0 rows turns it off.
                refreshList.setLoadMoreEnabled(adapter.getCount() - before == ROWNUM);
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed refresh clears the list; a failed load-more keeps the rows and steps
                // page back so it can be retried.
                if (!isLoadMore) {
                    adapter.setData(null);
                } else {
                    page--;
                }
            }
        }.addLoader(refreshList));


    }

    private void initView(View v) {
        tvTip = (TextView) v.findViewById(R.id.tv_tip);
        refreshList = (RefreshListView) v.findViewById(R.id.refreshList);
        refreshList.setBackgroundResource(R.color.app_bg);
        listView = refreshList.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(DimenUtils.dip2px(getActivity(), 8));
        listView.setPadding(DimenUtils.dip2px(getActivity(), 16), DimenUtils.dip2px(getActivity(), 8), DimenUtils.dip2px(getActivity(), 16), 0);
        listView.setAdapter(adapter = new DisTckListAdapter(getActivity()));

    }
}
