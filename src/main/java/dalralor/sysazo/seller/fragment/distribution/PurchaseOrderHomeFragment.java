/*
 * Hosts one PurchaseOrderListFragment page per order status in a ViewPager, with CommonTabLayout
 * as its tab bar. The statuses come from a JSON string resource that is parsed only in lazyLoad,
 * so pages and tabs are built the first time the fragment loads. The parsed list serves both as
 * tab entities and as the source of each page's status code, so tab and page indices match. Each
 * page's toBuy is forwarded to the listener given through setOnToBuyListener.
 */
package dalralor.sysazo.seller.fragment.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.LazyLoadBaseFragment;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.model.sysParams.SysParamHpOrderTabStatus;
import dalralor.sysazo.seller.utils.XsqTools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderHomeFragment extends LazyLoadBaseFragment {
    private CommonTabLayout tabBar;
    private String tabTitles;
    /**
     * Same objects, in the same order, as mTabEntities; a position in one refers to the same
     * status in the other.
     */
    private List<SysParamHpOrderTabStatus> dataModle;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ViewPager vpOrder;
    private MFragmentPagerAdapter adapter;

    private OnToBuyListener onToBuyListener;

    public void setOnToBuyListener(OnToBuyListener onToBuyListener) {
        this.onToBuyListener = onToBuyListener;
    }

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sell_order, container, false);
        initView(v);

        return v;
    }

    @Override
    protected void lazyLoad() {
        initData();
        initFragment();
    }

    private void initData() {
        tabTitles = getResources().getString(R.string.str_purchase_order_type_list);
        dataModle = new Gson().fromJson(tabTitles, new TypeToken<List<SysParamHpOrderTabStatus>>() {
        }.getType());
        // Works because SysParamHpOrderTabStatus is a CustomTabEntity, so the parsed items serve
        // directly as tabs.
        mTabEntities.addAll(dataModle);
    }

    private void initView(View v) {
        tabBar = (CommonTabLayout) v.findViewById(R.id.tab_bar);
        vpOrder = (ViewPager) v.findViewById(R.id.vp_order);
    }

    private void initFragment() {
        // The page count is fixed at the number of parsed statuses.
        vpOrder.setAdapter(adapter = new MFragmentPagerAdapter(getChildFragmentManager(), mTabEntities.size()) {
            @Override
            public CharSequence initPageTitle(int position) {
                return mTabEntities.get(position).getTabTitle();
            }

            @Override
            public Fragment initFragment(int position) {
                SysParamHpOrderTabStatus tabStatus = dataModle.get(position);
                PurchaseOrderListFragment fragment = PurchaseOrderListFragment.newInstance(tabStatus.getCode());

                fragment.setOnToBuyListener(new PurchaseOrderListFragment.OnToBuyListener() {
                    @Override
                    public void toBuy() {
                        // The listener is read when toBuy fires, not when the page is made, so one
                        // set later is still reached.
                        if (!XsqTools.isNull(onToBuyListener)) {
                            onToBuyListener.toBuy();
                        }
                    }
                });

                return fragment;
            }
        });

        // Keeps every status page alive, so swiping between tabs does not destroy and rebuild the
        // lists.
        vpOrder.setOffscreenPageLimit(adapter.getCount());

        tabBar.setTabData(mTabEntities, vpOrder);
    }

    public interface OnToBuyListener {
        void toBuy();
    }
}
