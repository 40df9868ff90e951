/*
 * Hosts a tabbed pager of order lists, with one DistributionOrderFragment per tab status taken
 * from the application's system parameters, and opens a search screen from the action bar. The
 * starting tab is chosen by matching an integer order status from the intent against each tab's
 * code. When a started screen returns RESULT_OK, the fragment on the visible page reloads its list
 * without a keyword.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.model.sysParams.SysParamHpOrderTabStatus;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public class DistributionOrderMainActivity extends ActionBarActivity {

    public static final String INTENT_KEY_ORDER_STATUS = "OrderStatus";

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private CommonTabLayout mTabLayout;
    private MFragmentPagerAdapter adapter;
    private ViewPager viewPager;

    private int orderStatus = 0;

    private List<SysParamHpOrderTabStatus> tabStatuses;

    /**
     * Opens on status 0, which selects the tab whose code is "0", or the first tab if no tab has
     * that code.
     */
    public static void startActivity(Context context) {
        startActivity(context, 0);
    }

    public static void startActivity(Context context, int orderStatus) {
        Intent intent = new Intent(context, DistributionOrderMainActivity.class);
        intent.putExtra(INTENT_KEY_ORDER_STATUS, orderStatus);
        context.startActivity(intent);
    }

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
            // The null check covers an empty slot in the adapter's fragment array. The cast holds
            // because initFragment builds only DistributionOrderFragment pages.
            Fragment fragment = adapter.getFragments()[viewPager.getCurrentItem()];
            if (fragment != null) {
                DistributionOrderFragment.OnRefreshListener onRefreshListener = ((DistributionOrderFragment) fragment).getOnRefreshListener();
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(null);
                }
            }
        }
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey(INTENT_KEY_ORDER_STATUS)) {
                orderStatus = bundle.getInt(INTENT_KEY_ORDER_STATUS, 0);
            }
            bundle.clear();
        }
    }

    private void initView() {
        initActionBar();

        mTabLayout = (CommonTabLayout) findViewById(R.id.tl_3);
        viewPager = (ViewPager) findViewById(R.id.aom_vp);

        // Tab order, titles and codes all come from this list. The pager, the tab strip and
        // getOrderStatusTabIndex all index it by the same position.
        tabStatuses = SellerApplication.instance().getSysParamDistributionOrderTabStatuses();

        mTabEntities.clear();
        // Each status is itself a CustomTabEntity, so it is added to the tab data unchanged.
        for (int i = 0, len = tabStatuses.size(); i < len; i++) {
            SysParamHpOrderTabStatus tabStatus = tabStatuses.get(i);
            mTabEntities.add(tabStatus);
        }

        viewPager.setAdapter(adapter = new MFragmentPagerAdapter(getSupportFragmentManager(), mTabEntities.size()) {
            @Override
            public CharSequence initPageTitle(int position) {
                return mTabEntities.get(position).getTabTitle();
            }

            @Override
            public Fragment initFragment(int position) {
                SysParamHpOrderTabStatus tabStatus = tabStatuses.get(position);
                // Every page asks for an immediate load of its own status code.
                return DistributionOrderFragment.newInstance(tabStatus.getCode(), true);
            }
        });

        // A limit equal to the page count keeps every tab's fragment alive once created. Switching
        // tabs then does not rebuild the lists, and the fragments stay reachable from
        // onActivityResult.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // The tab strip is bound after the adapter is set, so it sees the full page count. The
        // current item is chosen last.
        mTabLayout.setTabData(mTabEntities, viewPager);
        viewPager.setCurrentItem(getOrderStatusTabIndex(orderStatus));
    }

    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle("我的订单");

        ActionbarButton searchBtn = new ActionbarButton(this);
        searchBtn.setIconImg(R.drawable.icon_screening_w);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDistributionOrderListActivity.startActivity(DistributionOrderMainActivity.this);
            }
        });

        addRightActionButton(searchBtn);
    }

    private int getOrderStatusTabIndex(int orderStatus) {
        for (int i = 0, len = tabStatuses.size(); i < len; i++) {
            // The integer status is compared as text with each code: status 3 becomes "3" and
            // selects the tab whose code is "3". With no match the method returns 0, the first
            // tab.
            if (TextUtils.equals(orderStatus+"", tabStatuses.get(i).getCode())) {
                return i;
            }
        }

        return 0;
    }

}
