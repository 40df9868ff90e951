/*
 * Shows the seller's orders as tabs, one OrderFragment per tab status taken from the application's
 * system parameters and sorted by numeric code. Intent extras choose the starting tab by status
 * code and give an order type that every fragment receives. readIntent must run before initView,
 * because the tab index and fragments use the values it reads. When a started screen returns
 * RESULT_OK, only the fragment of the visible tab is refreshed.
 */
package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.fragment.order.OrderFragment;
import dalralor.sysazo.seller.model.sysParams.SysParamHpOrderTabStatus;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderMainActivity extends ActionBarActivity {

    /**
     * The status value is matched against tab codes as text, and the type value is handed to every
     * fragment.
     */
    public static final String INTENT_KEY_ORDER_STATUS = "OrderStatus";
    public static final String INTENT_KEY_ORDER_TYPE = "OrderType";
    public static final int INTENT_VALUE_ORDER_STATUS_UNTREATED = 0;
    public static final int INTENT_VALUE_ORDER_STATUS_HISTORY = 2;
    public static final int INTENT_VALUE_ORDER_STATUS_COMPLAIN = 3;

    private CommonTabLayout mTabLayout;
    private ViewPager viewPager;

    private MFragmentPagerAdapter adapter;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
    private List<SysParamHpOrderTabStatus> array;

    /**
     * Both stay -1 when the extra is absent. A status of -1 then selects tab 0 unless some tab has
     * the code "-1".
     */
    private int orderStatus = -1;
    private int orderType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_main);
        readIntent();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // The fragment at the current page index can be null when it has not been created, so
            // the refresh is skipped in that case.
            Fragment fragment = adapter.getFragments()[viewPager.getCurrentItem()];
            if (null != fragment) {
                OrderFragment.OnRefreshListener onRefreshListener = ((OrderFragment) fragment).getOnRefreshListener();
                if (null != onRefreshListener) {
                    onRefreshListener.onRefresh();
                }
            }
        }
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey(INTENT_KEY_ORDER_STATUS)) {
                orderStatus = bundle.getInt(INTENT_KEY_ORDER_STATUS, -1);
            }
            if (bundle.containsKey(INTENT_KEY_ORDER_TYPE)) {
                orderType = bundle.getInt(INTENT_KEY_ORDER_TYPE, -1);
            }
            bundle.clear();
        }
    }

    private void initView() {
        initActionBar();

        mTabLayout = (CommonTabLayout) findViewById(R.id.tl_3);
        viewPager = (ViewPager) findViewById(R.id.aom_vp);

        array = SellerApplication.instance().getSysParamHpOrderTabStatuses();
        // Tabs are sorted by their code read as an integer; for example, codes "3", "0", "2" give
        // the order "0", "2", "3".
        Collections.sort(array, new TabComparator());
        mTabEntities.clear();
        int len = array.size();
        for (int i = 0; i < len; i++) {
            SysParamHpOrderTabStatus tabStatus = array.get(i);
            mTabEntities.add(tabStatus);
        }

        // The page count is fixed at the number of tabs. Each page's fragment is built from its
        // tab's code and the order type read from the intent.
        viewPager.setAdapter(adapter = new MFragmentPagerAdapter(getSupportFragmentManager(), mTabEntities.size()) {
            @Override
            public CharSequence initPageTitle(int position) {
                return mTabEntities.get(position).getTabTitle();
            }

            @Override
            public Fragment initFragment(int position) {
                SysParamHpOrderTabStatus tabStatus = array.get(position);
                return OrderFragment.newInstance(tabStatus.getCode(), orderType);
            }
        });
        // The offscreen limit equals the page count, so every tab's fragment is kept once created
        // and switching tabs does not recreate it.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        mTabLayout.setTabData(mTabEntities, viewPager);

        viewPager.setCurrentItem(getOrderStatusTabIndex(orderStatus));
    }

    private void initActionBar() {
        setActionBarTitle("我的订单");
        addBackActionButton(this);

        ActionbarButton searchBtn = new ActionbarButton(this);
        searchBtn.setIconImg(R.drawable.icon_screening_w);
        searchBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentAction.toSearchOrder(OrderMainActivity.this);
                    }
                }
        );
        addRightActionButton(searchBtn);
    }

    /**
     * The status is turned into text and compared with each code. For example, 2 becomes "2" and
     * matches a tab with code "2". With no match, the first tab (index 0) is used.
     */
    private int getOrderStatusTabIndex(int orderStatus) {
        int len = array.size();
        for (int i = 0; i < len; i++) {
            SysParamHpOrderTabStatus tab = array.get(i);
            if (TextUtils.equals(orderStatus + "", tab.getCode())) {
                return i;
            }
        }
        return 0;
    }

    private class TabComparator implements Comparator<SysParamHpOrderTabStatus> {

        @Override
        public int compare(SysParamHpOrderTabStatus lhs, SysParamHpOrderTabStatus rhs) {
            // A code that does not parse as an integer leaves the result at 0, so that pair counts
            // as equal in the sort.
            int i = 0;
            try {
                i = Integer.parseInt(lhs.getCode()) - Integer.parseInt(rhs.getCode());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return i;
        }
    }
}
