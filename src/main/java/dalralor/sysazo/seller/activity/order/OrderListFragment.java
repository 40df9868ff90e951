/*
 * One tab of the order list. newInstantiate puts the state in the arguments and the listener in a
 * field; onCreateView builds a RefreshListView and triggers a first refresh, and both onRefresh
 * and onLoadMore go through load, which posts page, rowNum, state and the host's extra params.
 * Each load cancels the previous call, so at most one request is in flight. A success on page 1
 * replaces the rows and later pages append, while mPage holds the next page to ask for and
 * load-more stays on only while more rows are expected. Taps and row actions go to the listener.
 */
package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.adapter.BaseViewHolder;
import dalralor.sysazo.seller.adapter.ListAdapter;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.OrderList;
import dalralor.sysazo.seller.model.order.Order;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Map;

import retrofit2.Call;

/**
 * 订单列表的一个标签页：按 state（-1 抢票订单，0 待发货，1 售后订单，2 全部订单）分页列出订单。
 * 行上的操作交给宿主（OnOrderListItemListener）。
 */
public class OrderListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {

    private static final String KEY_STATE = "state";
    /**
     * Page size sent as rowNum, also used to guess whether more rows remain when the answer
     * carries no total.
     */
    private static final int ROW = 10;

    private String state;
    /**
     * Kept in a field rather than the arguments, so it does not survive the system recreating the
     * fragment.
     */
    private OrderListItemViewHolder.OnOrderListItemListener mListener;
    private RefreshListView mRLV;
    private ListAdapter<Order> mAdapter;
    /**
     * The next page to ask for: after page 1 succeeds it becomes 2. It is 0 before any success,
     * but load-more is off until then.
     */
    private int mPage;
    /**
     * The latest request, kept so the next load or onDestroyView can cancel it.
     */
    private Call call;

    public static OrderListFragment newInstantiate(String state, OrderListItemViewHolder.OnOrderListItemListener listener) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_STATE, state);
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = getArguments() != null ? getArguments().getString(KEY_STATE) : null;
        // A page rebuilt by the system lost its listener; its host is the parent fragment.
        Fragment parent = getParentFragment();
        if (mListener == null && parent instanceof OrderListItemViewHolder.OnOrderListItemListener) {
            mListener = (OrderListItemViewHolder.OnOrderListItemListener) parent;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRLV = new RefreshListView(getActivity());
        mRLV.setOnRefreshListener(this);
        mRLV.setOnLoadMoreListener(this);
        mRLV.setNetworkErrView();
        // Stays off until a first page arrives showing there may be more rows.
        mRLV.setLoadMoreEnabled(false);
        ListView lv = mRLV.getListView();
        lv.setOnItemClickListener(this);
        lv.setAdapter(mAdapter = new ListAdapter<Order>(getActivity()) {
            @Override
            public BaseViewHolder getItemViewHolder(int itemType) {
                return new OrderListItemViewHolder(mListener);
            }
        });
        mRLV.autoRefresh();
        return mRLV;
    }

    /**
     * 重新加载第一页
     */
    public void refresh() {
        // Before onCreateView both mRLV and mAdapter are null; the guard avoids touching them, and
        // the first view loads anyway.
        if (mRLV != null) {
            // Emptying the list first means stale rows are not shown while the reload runs.
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mRLV.autoRefresh();
        }
    }

    @Override
    public void onRefresh() {
        load(1);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one that succeeded; a failed load-more leaves mPage
        // unchanged, so a retry asks for the same page again.
        load(mPage);
    }

    private void load(final int page) {
        ParamMap pm = new ParamMap();
        pm.put("page", page);
        pm.put("rowNum", ROW);
        pm.put(KEY_STATE, state);
        // With no listener, or when the listener returns null, only the three base params are
        // sent.
        Map<String, Object> expand = mListener != null ? mListener.getExpandParams() : null;
        if (expand != null) {
            pm.putAll(expand);
        }
        // A reply for an older request must not land after this one.
        Request.getInstance().requestCancel(call);
        call = Request.getInstance().getApi().postUserOrdersNew(pm);
        Request.getInstance().request(206, call, new LoadingCallback<OrderList>() {
            @Override
            public void onSuccess(OrderList response) {
                // Clearing here rather than before the request keeps the old rows visible until
                // the new first page arrives.
                if (page <= 1) mAdapter.clear();
                mPage = page + 1;
                mAdapter.addDatas(response.getOrders());
                mAdapter.notifyDataSetChanged();
                // Without a total, a full page suggests more rows.
                if (response.getTotal() < 0) {
                    mRLV.setLoadMoreEnabled(response.getOrders() != null && response.getOrders().size() >= ROW);
                } else {
                    // With a total of 23, after pages 1 and 2 the adapter holds 20 rows and
                    // load-more stays on; after page 3 it holds 23 and turns off. In the no-total
                    // branch above, a page of 10 rows keeps it on and a page of 7 turns it off.
                    mRLV.setLoadMoreEnabled(mAdapter.getCount() < response.getTotal());
                }
            }

            @Override
            public void onFailure(FlowException t) {
            }
        }.addLoader(mRLV));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            mListener.toDetail(mAdapter.getItem(position));
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a late reply from writing to the adapter and list of a view that
        // no longer exists.
        Request.getInstance().requestCancel(call);
        super.onDestroyView();
    }
}
