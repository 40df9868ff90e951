/*
 * Builds a tabbed pager of distribution order lists, with one tab per order status that the
 * application holds. Nothing is built until lazyLoad runs. lazyLoad first copies the statuses into
 * the tab entity list and then creates the pager adapter from that list's size. Page i shows a
 * NewDistributionOrderFragment for the code of status i.
 */
package dalralor.sysazo.seller.fragment.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.distribution.NewDistributionOrderFragment;
import dalralor.sysazo.seller.fragment.LazyLoadBaseFragment;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.model.sysParams.SysParamHpOrderTabStatus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public class SellOrderFragment extends LazyLoadBaseFragment{

    private CommonTabLayout tabBar;
    private ViewPager vpOrder;
    /**
     * Status list from the application; its index order matches mTabEntities, so a page position
     * maps to the same status in both.
     */
    private List<SysParamHpOrderTabStatus> array;
    /**
     * Cleared in initData so that running lazyLoad again does not add the tabs twice.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private MFragmentPagerAdapter adapter;

    public SellOrderFragment() {
        // Required empty public constructor
    }

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sell_order, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void lazyLoad() {
        // initData must run first, because the adapter takes mTabEntities.size() as its page count
        // when it is constructed.
        initData();
        initFragment();
    }

    private void initFragment() {
        // Uses the child fragment manager so the pages are nested under this fragment.
        vpOrder.setAdapter(adapter = new MFragmentPagerAdapter(getChildFragmentManager(), mTabEntities.size()) {
            @Override
            public CharSequence initPageTitle(int position) {
                return mTabEntities.get(position).getTabTitle();
            }

            @Override
            public Fragment initFragment(int position) {
                SysParamHpOrderTabStatus tabStatus = array.get(position);
                return NewDistributionOrderFragment.newInstance(tabStatus.getCode());
            }
        });
        // A limit equal to the page count keeps every tab's fragment alive after it is created,
        // instead of destroying pages that scroll away.
        vpOrder.setOffscreenPageLimit(adapter.getCount());
        tabBar.setTabData(mTabEntities, vpOrder);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        array = SellerApplication.instance().getSysParamDistributionOrderTabStatuses();
        mTabEntities.clear();
        int len = array.size();
        for (int i = 0; i < len; i++) {
            SysParamHpOrderTabStatus tabStatus = array.get(i);
            // Each status is added as a tab entity as it is, so the tab titles come from the
            // status objects.
            mTabEntities.add(tabStatus);
        }
    }

    private void initView(View view) {
        tabBar = (CommonTabLayout) view.findViewById(R.id.tab_bar);
        vpOrder = (ViewPager) view.findViewById(R.id.vp_order);
    }
}
