/*
 * Loads one order tab through the list's pull-to-refresh and load-more, ten orders a page. Both
 * listeners set isLoadmore and page before getData runs. The shared callback reads isLoadmore to
 * decide whether to replace or append rows, and on failure whether to roll the page back or to
 * clear the list and show the error. The host never calls getData directly: the OnRefreshListener
 * it gets triggers the list's own refresh, which restarts from page 1.
 */
package dalralor.sysazo.seller.fragment.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.OrderDetailActivity;
import dalralor.sysazo.seller.adapter.OrderAdapter;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.model.OrderDetailedList;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.widget.CusListView;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One tab of the old order list (OrderMainActivity): the orders of one state code, optionally of
 * one order type, page by page. A picked order opens its detail; the host reloads the tab through
 * getOnRefreshListener().
 */
public class OrderFragment extends BaseFragment {
    /**
     * Argument keys, read back in onCreateView.
     */
    private static final String INTENT_KEY_CODE = "code";
    private static final String INTENT_KEY_ORDER_TYPE = "orderType";
    private static final int LOAD_DATA_COUNT = 10;

    private String code;
    /**
     * -1 means no type filter; the request then leaves out the type parameter.
     */
    private int orderType = -1;
    private int page = 1;
    /**
     * Set by the last refresh or load-more and read by its response, so both kinds of load share
     * one callback.
     */
    private boolean isLoadmore;

    private CusListView listView;
    private TextView errorTip;
    private OrderAdapter orderAdapter;
    /**
     * Created in onCreateView, so getOnRefreshListener gives null until the view exists.
     */
    private OnRefreshListener onRefreshListener;

    public static OrderFragment newInstance(String code, int orderType) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_CODE, code);
        bundle.putInt(INTENT_KEY_ORDER_TYPE, orderType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            code = bundle.getString(INTENT_KEY_CODE);
            orderType = bundle.getInt(INTENT_KEY_ORDER_TYPE, -1);
        }
        listView = (CusListView) view.findViewById(R.id.cusListView1);
        errorTip = (TextView) view.findViewById(R.id.errorTip1);
        orderAdapter = new OrderAdapter(getActivity());
        listView.setAdapter(orderAdapter);
        // Load-more stays off until a first page comes back full.
        listView.isHaveMoreDate(false);
        // Fully qualified because this class declares its own OnRefreshListener below.
        listView.setonRefreshListener(new dalralor.sysazo.seller.interfaces.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoadmore = false;
                page = 1;
                getData();
            }
        });
        onRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listView.refresh();
            }
        };
        listView.setonLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isLoadmore = true;
                page++;
                getData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is the adapter position, as the header row is not counted.
                OrderModel orderModel = orderAdapter.getItem((int) id);
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra(OrderModel.class.getSimpleName(), orderModel);
                intent.putExtra(OrderDetailActivity.TCK_IS_LAST, TextUtils.equals("1", orderModel.getTckTp()));
                // TCK_IS_LAST is true only when the order's ticket type is the string "1". The
                // detail is started from the activity with request code 11, so its result goes to
                // the host activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 11);
            }
        });
        // Starts the first load through the refresh listener, so page 1 is requested at once.
        listView.refresh();
        return view;
    }

    private void getData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("rowNum", LOAD_DATA_COUNT);
        // A null state code leaves out the state filter.
        if (code != null) {
            params.put("state", code);
        }
        if (orderType != -1) {
            params.put("type", orderType);
        }
        // Hidden before every request so an old message does not stay over new rows.
        errorTip.setVisibility(View.GONE);
        RequestUtil.requestFactory(ENetworkAction.USER_ORDERS, params,
                new XsqBaseJsonCallback<OrderDetailedList>(getActivity(), OrderDetailedList.class, false) {
                    @Override
                    public void onSuccessImpl(XsqBaseJsonCallback<?> callback, OrderDetailedList t) {
                        ArrayList<OrderModel> orders = t.getOrders();
                        // A load-more page is appended. A first page replaces the rows, and an
                        // empty one also shows an empty-list message.
                        if (isLoadmore) {
                            orderAdapter.addDatas(orders);
                        } else {
                            orderAdapter.setDatas(orders);
                            if (orders == null || orders.isEmpty()) {
                                errorTip.setText("暂无订单");
                                errorTip.setVisibility(View.VISIBLE);
                            }
                        }
                        listView.onComplete();
                        // A full page of ten means more may follow; 7 orders on page 2 turn
                        // load-more off.
                        listView.isHaveMoreDate(orders != null && orders.size() >= LOAD_DATA_COUNT);
                    }

                    @Override
                    public void onFailureImpl(XsqBaseJsonCallback<?> callback, Throwable t, int errorNo, String strMsg) {
                        // The rows already shown stay. For example, a failed request for page 3
                        // sets page back to 2.
                        if (isLoadmore) {
                            // The next load-more asks for the same page again.
                            page--;
                        } else {
                            // A failed first page empties the list, shows the server's message and
                            // turns load-more off.
                            orderAdapter.setDatas(null);
                            errorTip.setText(strMsg);
                            errorTip.setVisibility(View.VISIBLE);
                            listView.isHaveMoreDate(false);
                        }
                        // Called on both paths so the list leaves its loading state.
                        listView.onComplete();
                    }
                });
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    /**
     * Separate from the list's own refresh interface; the host uses it to reload this tab.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
