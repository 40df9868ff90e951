/*
 * Shows a paged list of purchase orders for one order type, which comes from the arguments and is
 * sent to the server as "isPay". Creating the view registers with EventBus, reads the arguments,
 * builds the views and wires the listeners. lazyLoad then starts the first refresh. A refresh sets
 * page to 1 and replaces the rows, and a load-more advances page and appends rows. The listeners
 * and the shared request callback all use the page counter and the adapter. An empty result shows
 * llNull in place of the list, and the "to buy" button forwards to whatever OnToBuyListener the
 * host has set.
 */
package dalralor.sysazo.seller.fragment.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.adapter.distribution.PurchaseOrderAdapter;
import dalralor.sysazo.seller.fragment.LazyLoadBaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.distribution.PurchaseOrderList;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.tools.DimenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class PurchaseOrderListFragment extends LazyLoadBaseFragment {

    private RefreshListView refreshList;
    private ListView listView;
    private TextView tvToBuy;
    private LinearLayout llNull;
    /**
     * Page size sent as rowNum; the success callback also divides the row count by it to decide
     * whether another page may exist.
     */
    private final int ROWNUM = 8;
    /**
     * One-based page counter shared by the refresh and load-more listeners and the callback;
     * onSuccess compares it with 1 to choose between replacing and appending rows.
     */
    private int page = 1;
    /**
     * Default order type, kept when the arguments carry no "key_code".
     */
    private String orderType = "0";
    private PurchaseOrderAdapter adapter;
    /**
     * Holds only the most recent request, since each call to postDisBuyOrderList overwrites it.
     */
    private Call call;
    /**
     * Stays null until the host calls setOnToBuyListener; the click handler checks for that.
     */
    private OnToBuyListener onToBuyListener;


    public void setOnToBuyListener(OnToBuyListener onToBuyListener) {
        this.onToBuyListener = onToBuyListener;
    }

    public PurchaseOrderListFragment() {}

    /**
     * The code stored under "key_code" is what readIntent later copies into orderType.
     */
    public static PurchaseOrderListFragment newInstance(String code) {
        PurchaseOrderListFragment fragment = new PurchaseOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_code", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_distribution_stock, container, false);
        // EventBus rejects registering the same subscriber twice, so the check lets this run again
        // when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: orderType must be set before any request, and initListener attaches to
        // refreshList and listView, which only exist once initView has run.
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
        // Pairs with the registration in onCreateRootView so events stop reaching a fragment whose
        // views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(EventRefreshOrder refreshOrder) {
        // page is reset here so that any request this refresh makes asks for the first page.
        page = 1;
        refreshList.autoRefresh();
    }

    private void readIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("key_code"))
                orderType = bundle.getString("key_code");
            // The arguments are kept, so a fragment restored from saved state reads them again.
            // With no key the current orderType stays "0".
        }

    }

    private void initView(View v) {
        llNull = (LinearLayout) v.findViewById(R.id.ll_null);
        tvToBuy = (TextView) v.findViewById(R.id.tv_to_buy);
        refreshList = (RefreshListView) v.findViewById(R.id.refreshList);
        refreshList.setBackgroundResource(R.color.app_bg);
        listView = refreshList.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // The adapter is kept in a field because the click listener and the request callback both
        // read it.
        listView.setAdapter(adapter = new PurchaseOrderAdapter(getActivity()));
        // Spaces the orders 8 dp apart, converted to pixels for the current screen.
        listView.setDividerHeight(DimenUtils.dip2px(getActivity(), 8));
    }

    private void initListener() {
        refreshList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request; onFailure steps it back if the request
                // fails.
                page++;
                postDisBuyOrderList(true);
            }
        });
        refreshList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postDisBuyOrderList(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntentAction.toProcurementOrderDetailActivity(getActivity(), adapter.getItem(position).getOrderId());
            }
        });
        tvToBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XsqTools.isNull(onToBuyListener))
                    onToBuyListener.toBuy();
            }
        });
    }

    /**
     * 采购单接口
     *
     * @param isLoadMore
     */
    private void postDisBuyOrderList(final boolean isLoadMore) {
        // Each request sends the order type, the current page and the page size.
        ParamMap params = new ParamMap();
        params.put("isPay", orderType);
        params.put("page", page);
        params.put("rowNum", ROWNUM);
        call = Request.getInstance().getApi().postDisBuyOrderList(params);
        Request.getInstance().request(322, call, new LoadingCallback<PurchaseOrderList>() {
            @Override
            public void onSuccess(PurchaseOrderList response) {
                if (response.getOrders() != null) {
                    // The choice follows page rather than isLoadMore, so page 1 replaces the rows
                    // and page 2 or later appends them. A null order list leaves the adapter as it
                    // was.
                    if (page != 1) {
                        adapter.addData(response.getOrders());
                    } else
                        adapter.setData(response.getOrders());
                }
                // Load-more stays on only while the total is a whole number of pages. For example,
                // 16 rows gives 16 % 8 == 0 and stays on, while 13 rows switches it off. An empty
                // page switches it off too.
                refreshList.setLoadMoreEnabled(response.getOrders() != null && !response.getOrders().isEmpty()
                        && adapter.getCount() % ROWNUM == 0);
                if (adapter.getCount() == 0) {
                    refreshList.setVisibility(View.GONE);
                    llNull.setVisibility(View.VISIBLE);
                } else {
                    refreshList.setVisibility(View.VISIBLE);
                    llNull.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed refresh empties the list. A failed load-more keeps the rows already
                // shown, and page steps back so the same page is requested again.
                if (!isLoadMore)
                    adapter.setData(null);
                else
                    page--;
                // Only the empty view is switched on here; a failure that leaves rows in place
                // does not change which view is visible.
                if(adapter.getCount() == 0){
                    refreshList.setVisibility(View.GONE);
                    llNull.setVisibility(View.VISIBLE);
                }
            }
        }.addLoader(refreshList));
    }

    /**
     * Implemented by the host so the "to buy" button can hand control back to it.
     */
    public interface OnToBuyListener{
        public void toBuy();
    }

}
