/*
 * Shows one tab's list of distribution orders, filtered by a state code passed as an argument, and
 * exposes a listener through which host activities rerun or clear the list. onCreateView reads the
 * arguments, builds the list and its adapter, creates the listener, and can start the first load.
 * initData puts the state code and any search keyword into the request parameters handed to
 * OrderRefreshList, which then refreshes.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.widget.layout.order.list.OrderRefreshList;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DistributionOrderFragment extends BaseFragment {
    /**
     * newInstance and readIntent both use these argument keys, so they must match. If they did
     * not, the fragment would load with a null code, and autoLoadData would keep its default of
     * false.
     */
    private static final String INTENT_KEY_CODE = "key_code";
    private static final String INTENT_KEY_AUTO_LOAD_DATA = "autoLoadData";

    private OnRefreshListener onRefreshListener;

    private OrderRefreshList orderRefreshList;
    private DistributionOrderAdapter adapter;

    private String code;
    private boolean autoLoadData;

    public static DistributionOrderFragment newInstance(String code, boolean autoLoadData) {
        DistributionOrderFragment fragment = new DistributionOrderFragment();

        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_CODE, code);
        bundle.putBoolean(INTENT_KEY_AUTO_LOAD_DATA, autoLoadData);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_purchase_order, container, false);
        // readIntent must run before initData, because the request's state parameter comes from
        // code.
        readIntent();
        initView(v);
        initListener();

        // When autoLoadData is false, nothing is fetched until a host calls the listener's
        // onRefresh.
        if (autoLoadData) {
            initData(null);
        }

        return v;
    }

    private void readIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(INTENT_KEY_CODE)) {
                code = bundle.getString(INTENT_KEY_CODE);
            }

            if (bundle.containsKey(INTENT_KEY_AUTO_LOAD_DATA)) {
                autoLoadData = bundle.getBoolean(INTENT_KEY_AUTO_LOAD_DATA);
            }
        }
    }

    private void initView(View v) {
        orderRefreshList = (OrderRefreshList) v.findViewById(R.id.orderRefreshList);

        orderRefreshList.setMode(2);
        orderRefreshList.getListView().setDividerHeight(15);

        orderRefreshList.setAdapter(adapter = new DistributionOrderAdapter(getActivity()));
    }

    private void initListener() {
        // The listener exists only after onCreateView has run. Before that, getOnRefreshListener
        // returns null, which is why callers check for null.
        onRefreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh(String keyWord) {
                DistributionOrderFragment.this.initData(keyWord);
            }

            @Override
            public void clear() {
                adapter.clear();
            }
        };
    }

    private void initData(String keyWord) {
        ParamMap params = new ParamMap();
        params.put("state", code);
        // An empty or null keyword sends only the state, so onRefresh(null) reloads the unfiltered
        // list for this state.
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("keyWord", keyWord);
        }

        // The parameters are set before autoRefresh so that the refresh it starts uses them.
        orderRefreshList.setRequestParams(params);
        orderRefreshList.autoRefresh();
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh(String keyWord);
        void clear();
    }

}
