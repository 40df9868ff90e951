/*
 * Extends RefreshListView so the list loads itself: a pull to refresh loads page 1, a load-more
 * loads the page after the last one that succeeded, and a tap opens the detail screen of the
 * tapped order. mMode selects both the endpoint and the detail screen, and mParams supplies the
 * filters. setMode, setAdapter and setRequestParams should all be called before the first load,
 * because load and the click handler read mAdapter and mMode without checks. Each load first asks
 * Request to cancel the call still held in mCall.
 */
package dalralor.sysazo.seller.widget.layout.order.list;

import dalralor.sysazo.seller.activity.distribution.DistributionOrderDetailActivity;
import dalralor.sysazo.seller.activity.distribution.purchase.PurchaseOrderDetailActivity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.OrderDetailedList;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import retrofit2.Call;

/**
 * A paged, pull-to-refresh list of distribution orders that loads itself: mode 1 the orders bought
 * (interface 216), mode 2 the orders sold (interface 217), with the request parameters set.
 */
public class OrderRefreshList extends RefreshListView {

    /**
     * Page size, sent as rowNum; a page with fewer rows than this is treated as the last one.
     */
    private static final int ROW_NUM = 10;

    private int mMode;
    private ParamMap mParams = new ParamMap();
    private OrderRefreshAdapter<OrderModel> mAdapter;
    /**
     * The last page that loaded successfully; it advances only in onSuccess, so a failed load-more
     * retries the same next page.
     */
    private int mPage = 1;
    private Call<OrderDetailedList> mCall;

    public OrderRefreshList(Context context) {
        this(context, null);
    }

    public OrderRefreshList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(1);
            }
        });
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                load(mPage + 1);
            }
        });        // A picked order opens its detail: a bought one the purchase detail, a sold one the
        // distribution order detail.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderModel order = mAdapter.getItem(position);
                // Any mode other than 1, not only 2, opens the distribution detail.
                if (mMode == 1) {
                    PurchaseOrderDetailActivity.startActivity((Activity) getContext(), order);
                } else {
                    DistributionOrderDetailActivity.startActivity((Activity) getContext(), order);
                }
            }
        });
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setAdapter(OrderRefreshAdapter<OrderModel> adapter) {
        mAdapter = adapter;
        getListView().setAdapter(adapter);
    }

    /**
     * The parameters of the next loads; the page is added to them.
     */
    public void setRequestParams(ParamMap params) {
        mParams = params;
    }

    private void load(final int page) {
        Request.getInstance().requestCancel(mCall);
        ParamMap params = new ParamMap();
        // Copied into a fresh map, so page and rowNum are not written into the caller's map.
        params.putAll(mParams);
        params.put("page", page);
        params.put("rowNum", ROW_NUM);
        // mCall keeps the latest call so that the next load can cancel it.
        mCall = mMode == 1 ? Request.getInstance().getApi().getBuyOrderList(params)
                : Request.getInstance().getApi().getOrderList(params);
        Request.getInstance().request(mMode == 1 ? 216 : 217, mCall, new LoadingCallback<OrderDetailedList>() {
            @Override
            public void onSuccess(OrderDetailedList response) {
                mPage = page;
                List<OrderModel> orders = response.getOrders();
                // Page 1 replaces the rows and later pages append; e.g. a refresh after three
                // pages resets mPage to 1 and shows only the first 10 rows.
                mAdapter.setData(orders, page > 1);
                // Load-more stays on only after a full page: 10 rows enables it, while 7 rows or a
                // null list disables it.
                setLoadMoreEnabled(orders != null && orders.size() >= ROW_NUM);
            }

            @Override
            public void onFailure(FlowException t) {
                if (page == 1) {
                    // A failed refresh empties the list; a failed later page keeps the rows
                    // already shown.
                    mAdapter.setData(null, false);
                }
            }
        }.addLoader(this));
    }
}
