/*
 * Hosts two pages, a distribution ticket list and a purchase order home, in a ViewPager driven by
 * a segment tab bar placed in the middle of the action bar. Tapping a tab moves the pager, and
 * swiping the pager moves the tab. Both paths show the right-hand filter button only on page 0.
 * The button toggles a popup whose selection is passed to the page-0 fragment's
 * rePostDisBuyTckList, and the purchase page can send the user back to page 0 through its to-buy
 * listener.
 */
package dalralor.sysazo.seller.activity.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.TabActivity;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.fragment.distribution.DistributionTckListFragment;
import dalralor.sysazo.seller.fragment.distribution.PurchaseOrderHomeFragment;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.popupwindow.DisTicketListPopupWindow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * 分销 and 购买订单
 */
public class NewDistributionListActivity extends TabActivity implements OnTabSelectListener,
        ViewPager.OnPageChangeListener, DisTicketListPopupWindow.OnSelectListener {
    private MFragmentPagerAdapter mAdapter;
    private SegmentTabLayout tabLayout;
    private String[] titles;
    private ViewPager tabViewPager;

    private DisTicketListPopupWindow popupWindow;

    /**
     * Right action layout of the action bar, read after the filter button has been added. It is
     * visible only while page 0 is selected.
     */
    private LinearLayout llRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_and_order);
        initView();
        initFragment();
    }

    private void initView() {
        tabViewPager = (ViewPager) findViewById(R.id.vp_tab);
        // The tab bar is inflated with no parent and passed to initActionBar, which adds it to the
        // middle of the action bar.
        tabLayout = (SegmentTabLayout) View.inflate(this, R.layout.layout_segment_tab, null);
        // Titles are built before initActionBar and initFragment, which both depend on them: the
        // title count sets the adapter size.
        titles = new String[]{getResources().getString(R.string.str_distribution),
                getResources().getString(R.string.str_buy_order)};
        initActionBar(titles, tabLayout, tabViewPager);
    }

    @Override
    protected void initActionBar(String[] titles, SegmentTabLayout tabLayout, ViewPager viewPager) {
        super.initActionBar(titles, tabLayout, viewPager);
        addBackActionButton(this);
        getMActionBar().addMiddleActionLayout(tabLayout);
        addRightActionButtonDrawable(this, R.drawable.icon_dis_ticket_list_screen,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup();
                    }
                });
        llRight = getMActionBar().getmRightActionLayout();
    }

    /**
     * Creates the popup on the first tap and shows it below the action bar. After that, each tap
     * toggles it based on isShow.
     */
    private void showPopup() {
        if (XsqTools.isNull(popupWindow)) {
            popupWindow = new DisTicketListPopupWindow(this, this);
            popupWindow.showAsDropDown(getMActionBar());
        } else if (popupWindow.isShow()) {
            popupWindow.dismiss();
        } else
            popupWindow.showAsDropDown(getMActionBar());
    }

    @Override
    protected void initTab(String[] titles, @Nullable SegmentTabLayout tabLayout, @Nullable ViewPager viewPager) {
        // Listener registration follows the base setup. Both arguments are dereferenced here, so
        // this override needs them non-null whenever it is called.
        super.initTab(titles, tabLayout, viewPager);
        tabLayout.setOnTabSelectListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initFragment() {
        // The adapter size is the title count, which is two. Position 0 builds the ticket list,
        // position 1 builds the purchase home, and any other position returns null.
        mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(), titles.length) {

            @Override
            public CharSequence initPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Fragment initFragment(int position) {
                Fragment fragment = null;
                if (position == 0) {
                    fragment = new DistributionTckListFragment();
                } else if (position == 1) {
                    fragment = new PurchaseOrderHomeFragment();
                    ((PurchaseOrderHomeFragment) fragment).setOnToBuyListener(
                            new PurchaseOrderHomeFragment.OnToBuyListener() {
                        @Override
                        public void toBuy() {
                            // When the purchase page asks to buy, the pager returns to the
                            // distribution page. onPageSelected then syncs the tab and the filter
                            // button.
                            tabViewPager.setCurrentItem(0);
                        }
                    });
                }
                return fragment;
            }
        };
        tabViewPager.setAdapter(mAdapter);
    }

    @Override
    public void onTabSelect(int position) {
        // Filter button visibility is set here as well as in onPageSelected, so a tap and a swipe
        // leave the same state.
        if (position == 0)
            llRight.setVisibility(View.VISIBLE);
        else
            llRight.setVisibility(View.GONE);
        tabViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar on the page reached by swiping.
        llRight.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSelect(int tp) {
        ((DistributionTckListFragment) mAdapter.getFragment(0)).rePostDisBuyTckList(tp);
        popupWindow.dismiss();
    }
}
