/*
 * Shows one tab's list of purchase orders, limited to the state code passed in the fragment
 * arguments. onCreateView reads the arguments, builds the list and its adapter, and creates the
 * refresh listener, then loads at once if autoLoadData is set. Each load puts actState (and an
 * optional search key) into the list's request parameters and triggers its refresh. The adapter
 * reports pay and cancel taps through a Handler callback, which hands them to PurchaseOrderUtils.
 * EventBus events, a successful cancel and the host activity's refresh listener all reload the
 * list, reusing the keyword kept in keywords.
 */
package dalralor.sysazo.seller.activity.distribution.purchase;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.distribution.CreateOrderModel;
import dalralor.sysazo.seller.model.ebus.BaseEvent;
import dalralor.sysazo.seller.model.ebus.TimeUpEvent;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.CancleOrderUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.layout.order.list.OrderRefreshList;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PurchaseOrderFragment extends BaseFragment {
    private static final String INTENT_KEY_CODE = "key_code";

    private static final String INTENT_KEY_AUTO_LOAD_DATA = "autoLoadData";

    /**
     * Message.what values the adapter sends through the callback built in initView; msg.obj must
     * carry the OrderModel.
     */
    public static final int HANDLE_ORDER_PREPAY = 101;

    public static final int HANDLE_ORDER_CANCEL = 102;

    private String code;

    private boolean autoLoadData;

    private OrderRefreshList orderRefreshList;

    private PurchaseOrderAdapter adapter;

    private OnRefreshListener onRefreshListener;

    /**
     * Last search keyword, set only by the refresh listener; every reload reuses it, so a search
     * stays in force until onRefresh replaces it.
     */
    private String keywords;


    public static PurchaseOrderFragment newInstance(String code, boolean autoLoadData) {
        PurchaseOrderFragment fragment = new PurchaseOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_CODE, code);
        bundle.putBoolean(INTENT_KEY_AUTO_LOAD_DATA, autoLoadData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_purchase_order, container, false);
        readIntent();
        initView(v);
        initListener();
        // initData needs orderRefreshList, so it can only run after initView has set it.
        if (autoLoadData) initData(keywords);
        return v;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the bus drops its reference to this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Taking BaseEvent lets one method receive every subclass posted on the bus; only refresh and
     * time-up events reload, and any other subclass is ignored.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        if (event instanceof EventRefreshOrder) {
            initData(keywords);
        } else if (event instanceof TimeUpEvent) {
            initData(keywords);
        }
    }

    private void readIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(INTENT_KEY_CODE)) code = bundle.getString(INTENT_KEY_CODE);
            if (bundle.containsKey(INTENT_KEY_AUTO_LOAD_DATA))
                autoLoadData = bundle.getBoolean(INTENT_KEY_AUTO_LOAD_DATA);
            // The arguments are kept, so a fragment restored from saved state reads them again.
        }
    }

    private void initView(View v) {
        orderRefreshList = (OrderRefreshList) v.findViewById(R.id.orderRefreshList);
        orderRefreshList.setMode(1);
        // ListView divider height is in pixels.
        orderRefreshList.getListView().setDividerHeight(15);
        orderRefreshList.setAdapter(adapter = new PurchaseOrderAdapter(getActivity(), code, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A null obj, or a what other than the two handled codes, returns false so the
                // message counts as not handled.
                OrderModel orderModel = (OrderModel) msg.obj;
                if (orderModel != null) {
                    switch (msg.what) {
                        case HANDLE_ORDER_PREPAY:
                            orderPay(orderModel);
                            return true;
                        case HANDLE_ORDER_CANCEL:
                            orderCancel(orderModel.getOrderId());
                            return true;
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Copies the list row into the model the pay screens take; the pay result goes to the host
     * activity under REQUEST_CODE_ORDER_PAY, and its onActivityResult reloads the current tab.
     */
    private void orderPay(OrderModel orderModel) {
        CreateOrderModel createOrderModel = new CreateOrderModel();
        createOrderModel.setOrderId(orderModel.getOrderId());
        createOrderModel.setOrderSn(orderModel.getOrderSn());
        createOrderModel.setActName(orderModel.getActNm());
        createOrderModel.setPayFee(orderModel.getSum());
        createOrderModel.setNum(orderModel.getTckCt());
        createOrderModel.setFacePrice(orderModel.getFacePrc());
        // Only "1" and "2" pass through; anything else, null included, becomes "-1", and
        // PurchaseOrderUtils.orderPay shows a toast for that instead of opening a screen.
        String payType = "-1";
        if (TextUtils.equals("2", orderModel.getPayType())) {
            payType = "2";
        } else if (TextUtils.equals("1", orderModel.getPayType())) {
            payType = "1";
        }
        PurchaseOrderUtils.newInstance().orderPay(getActivity(), createOrderModel, payType, PurchaseOrderMainActivity.REQUEST_CODE_ORDER_PAY);
    }

    private void orderCancel(String orderId) {
        PurchaseOrderUtils.newInstance().orderCancel(getActivity(), orderId, new CancleOrderUtil.OnResultListener() {

            @Override
            public void onSuccess() {
                // Marks the host activity's result as OK so a caller that started it for a result
                // can see that an order changed.
                getActivity().setResult(Activity.RESULT_OK);
                initData(keywords);
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        });
    }

    private void initListener() {
        // The host activity gets this listener through getOnRefreshListener to drive reloads; it
        // stays null until onCreateView has run.
        onRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh(String keyword) {
                // Storing the keyword first makes later event-driven reloads keep the same filter;
                // passing null clears it.
                keywords = keyword;
                initData(keywords);
            }

            @Override
            public void clear() {
                adapter.clear();
            }
        };
    }

    private void initData(String keyword) {
        ParamMap params = new ParamMap();
        params.put("actState", code);
        // A null or empty keyword leaves out "key", so the request filters on actState alone.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("key", keyword);
        }
        orderRefreshList.setRequestParams(params);
        orderRefreshList.autoRefresh();
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh(String keyword);

        void clear();
    }

}
