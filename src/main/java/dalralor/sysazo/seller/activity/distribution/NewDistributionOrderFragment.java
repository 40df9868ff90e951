/*
 * Shows a paged list of distribution orders for one ticket state. Loading starts through the base
 * class's lazyLoad hook and restarts whenever an EventRefreshOrder is posted on the default
 * EventBus. A pull refresh resets page to 1 and replaces the rows, while a load-more increments
 * page and appends. Each response decides whether further pages may be requested, and tapping a
 * row opens the procurement order detail screen for that order.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.fragment.LazyLoadBaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.OrderDetailedList;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sysazo.tools.DimenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class NewDistributionOrderFragment extends LazyLoadBaseFragment {
    private static final String INTENT_KEY_CODE = "key_code";

    private RefreshListView refreshList;
    private NewDistributionOrderAdapter adapter;
    private ListView listView;
    private int page = 1;
    private final int rowNum = 8;
    private Call call;
    /**
     * Defaults to "1". readIntent overwrites it with the argument, which may be null, and
     * getOrderList falls back to "1" in that case.
     */
    private String ticketState = "1";

    public static NewDistributionOrderFragment newInstance(String code) {
        NewDistributionOrderFragment fragment = new NewDistributionOrderFragment();

        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_CODE, code);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_distribution_stock, container, false);
        // EventBus rejects registering the same subscriber twice, so this check keeps a recreated
        // view from failing here. The matching unregister is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        readIntent();
        initView(v);
        initListener();

        return v;
    }

    @Override
    protected void lazyLoad() {
        refreshList.autoRefresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(EventRefreshOrder refresh) {
        // Resetting page before the refresh means the next success is handled as a first page and
        // replaces the rows instead of appending.
        page = 1;
        refreshList.autoRefresh();
    }

    private void readIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(INTENT_KEY_CODE)) {
                ticketState = bundle.getString(INTENT_KEY_CODE);
            }
        }
    }

    private void initListener() {
        refreshList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request so the parameters ask for the next page.
                // onFailure steps it back.
                page++;
                getOrderList(true);
            }
        });
        refreshList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getOrderList(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked row's model is passed straight to the detail screen.
                OrderModel orderModel = adapter.getItem(position);
                dalralor.sysazo.seller.activity.distribution.procurement.DistributionOrderDetailActivity.startActivity(getActivity(), orderModel);
            }
        });
    }

    private void getOrderList(final boolean isLoadMore) {
        ParamMap params = new ParamMap();
        params.put("state", ticketState != null ? ticketState : "1");
        params.put("page", page);
        params.put("rowNum", rowNum);
        call = Request.getInstance().getApi().getOrderList(params);
        Request.getInstance().request(217, call, new LoadingCallback<OrderDetailedList>() {
            @Override
            public void onSuccess(OrderDetailedList response) {
                // The branch follows page, not isLoadMore: page 1 replaces the rows and any later
                // page appends. With rowNum 8, two full pages give 16 rows, 16 % 8 = 0, and
                // load-more stays on. If the second page returns 5 rows, the total is 13, 13 % 8 =
                // 5, and load-more turns off.
                if (page != 1) {
                    adapter.addData(response.getOrders());
                } else {
                    adapter.setData(response.getOrders());
                }
                // a full last page means more rows may follow
                refreshList.setLoadMoreEnabled(adapter.getCount() % rowNum != 0 ? false : true);
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed refresh empties the list. A failed load-more keeps the rows already
                // shown and undoes page++, so the next attempt asks for the same page again.
                if (!isLoadMore) {
                    adapter.setData(null);
                } else {
                    page--;
                }
            }
        }.addLoader(refreshList));
    }

    private void initView(View v) {
        refreshList = (RefreshListView) v.findViewById(R.id.refreshList);
        refreshList.setBackgroundResource(R.color.app_bg);
        refreshList.setNetworkErrView(getResources().getString(R.string.str_no_order), R.drawable.icon_no_dis, false);

        listView = refreshList.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter = new NewDistributionOrderAdapter(getActivity()));
        // The 8dp divider is converted to pixels for this device, since setDividerHeight takes
        // pixels.
        listView.setDividerHeight(DimenUtils.dip2px(getActivity(),8));
    }

}
