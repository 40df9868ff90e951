/*
 * Hosts a ViewPager of PurchaseOrderFragment pages, one per purchase-order tab status the
 * application provides, with a tab strip bound to it. Each page gets its status code and loads its
 * list as soon as its view is created. The int order status in the start intent chooses the first
 * tab by matching it as text against the status codes. Any child screen that returns RESULT_OK
 * makes the visible page reload with its keyword cleared.
 */
package dalralor.sysazo.seller.activity.distribution.purchase;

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

public class PurchaseOrderMainActivity extends ActionBarActivity {

    public final static String INTENT_KEY_ORDER_STATUS = "OrderStatus";

    /**
     * Used by PurchaseOrderFragment when it opens a pay screen, so the pay result returns here.
     */
    public final static int REQUEST_CODE_ORDER_PAY = 102;

    private final int REQUEST_CODE_SEARCH_ORDER = 103;

    private List<SysParamHpOrderTabStatus> tabStatuses;

    private CommonTabLayout mTabLayout;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();

    private ViewPager viewPager;

    private MFragmentPagerAdapter adapter;

    /**
     * Stays 0 when the intent has no status, which selects the tab whose code is "0", or the first
     * tab if none matches.
     */
    private int orderStatus = 0;

    public static void startActivity(Context context) {
        startActivity(context, 0);
    }

    public static void startActivity(Context context, int orderStatus) {
        Intent intent = new Intent(context, PurchaseOrderMainActivity.class);
        intent.putExtra(PurchaseOrderMainActivity.INTENT_KEY_ORDER_STATUS, orderStatus);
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
        // The request code is not checked, so an OK result from search, payment or any other child
        // screen triggers the same reload.
        if (Activity.RESULT_OK == resultCode) {
            initData();
        }
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(INTENT_KEY_ORDER_STATUS))
                orderStatus = bundle.getInt(INTENT_KEY_ORDER_STATUS, 0);
            bundle.clear();
        }
    }

    private void initView() {
        initActionBar();
        mTabLayout = (CommonTabLayout) findViewById(R.id.tl_3);
        viewPager = (ViewPager) findViewById(R.id.aom_vp);
        tabStatuses = SellerApplication.instance().getSysParamPurchaseOrderTabStatuses();
        mTabEntities.clear();
        // Tabs and fragments are both built from tabStatuses, so position i always matches tabStatuses.get(i).
        for (int i = 0, len = tabStatuses.size(); i < len; i++) {
            SysParamHpOrderTabStatus tabStatus = tabStatuses.get(i);
            mTabEntities.add(tabStatus);
        }
        // The page count is fixed from mTabEntities.size() when the adapter is built.
        viewPager.setAdapter(adapter = new MFragmentPagerAdapter(getSupportFragmentManager(), mTabEntities.size()) {
            @Override
            public CharSequence initPageTitle(int position) {
                return mTabEntities.get(position).getTabTitle();
            }

            @Override
            public Fragment initFragment(int position) {
                SysParamHpOrderTabStatus tabStatus = tabStatuses.get(position);
                // true makes each page fetch its orders as soon as its view is created.
                return PurchaseOrderFragment.newInstance(tabStatus.getCode(), true);
            }
        });
        // The limit equals the page count, so the ViewPager keeps every page's fragment created at
        // once rather than destroying the ones off screen.
        viewPager.setOffscreenPageLimit(adapter.getCount());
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
                SearchPurchaseOrderListActivity.startActivity(PurchaseOrderMainActivity.this, REQUEST_CODE_SEARCH_ORDER);
            }
        });
        addRightActionButton(searchBtn);
    }

    /**
     * Reloads only the page on screen; the other pages keep their data until they are reloaded.
     */
    private void initData() {
        // The slot can be null while that page's fragment has not been created yet, hence the
        // check; the cast holds because initFragment only creates PurchaseOrderFragment.
        Fragment fragment = adapter.getFragments()[viewPager.getCurrentItem()];
        if (fragment != null) {
            PurchaseOrderFragment.OnRefreshListener onRefreshListener = ((PurchaseOrderFragment) fragment).getOnRefreshListener();
            // Passing null clears the fragment's saved keyword, so the list reloads with only its
            // state filter.
            if (onRefreshListener != null) onRefreshListener.onRefresh(null);
        }
    }

    /**
     * Linear search over the tab codes: status 3 becomes "3" and returns the index of the first
     * tab whose code is "3"; with no match it falls back to 0.
     */
    private int getOrderStatusTabIndex(int orderStatus) {
        for (int i = 0, len = tabStatuses.size(); i < len; i++) {
            if (TextUtils.equals("" + orderStatus, tabStatuses.get(i).getCode())) {
                return i;
            }
        }
        return 0;
    }
}
