/*
 * Hosts the distribution stock list and the sale order list as two pages of a ViewPager, driven by
 * a segment tab in the action bar, with a release button on the right that is shown only while the
 * first page is current. onCreate must run initView before initFragment, because the pager adapter
 * takes its page count from titles and builds its first page using llRelease, and both are set
 * during initView. The release button branches on the distributor status saved by the parameter
 * request fired at creation. It then opens a popup of ticket types, shows the stored status
 * remark, or refuses with a toast.
 */
package dalralor.sysazo.seller.activity.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.TabActivity;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.fragment.distribution.DistributionListFragment;
import dalralor.sysazo.seller.fragment.distribution.SellOrderFragment;
import dalralor.sysazo.seller.model.entity.distribution.DisSysParamsResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.dialog.PromptBuilder;
import dalralor.sysazo.seller.widget.popupwindow.AddTicketPopupWindow;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * 采购+订单界面
 */
public class DistributionAndOrderActivity extends TabActivity implements OnTabSelectListener,ViewPager.OnPageChangeListener {
    private SegmentTabLayout tabLayout;
    private ViewPager tabViewPager;
    private String[] titles;
    /**
     * Pager adapter; its page count and its page titles both come from titles.
     */
    private MFragmentPagerAdapter mAdapter;
    /**
     * Right action layout holding the release button; it anchors the popup and is hidden on the
     * second page.
     */
    private LinearLayout llRelease;
    private AddTicketPopupWindow addPopUpView;
    /**
     * Kept as a field so the confirm button's listener, created before the dialog exists, can
     * dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_and_order);
        initView();
        initFragment();
        // The release button reads the distributor status from the distribution parameters, which
        // nothing else of this generation loads before the publish form.
        Request.getInstance().request(172, Request.getInstance().getApi().disSysParams(), new LoadingCallback<DisSysParamsResponse>() {
            @Override
            public void onSuccess(DisSysParamsResponse response) {
                DisSysParamsSharedUtils.getInstance().saveDisSysParms(response);
            }

            // On failure nothing is saved, so the release button works from whatever the shared
            // store already holds.
            @Override
            public void onFailure(FlowException t) {
            }
        });
    }

    private void initView(){
        tabViewPager = (ViewPager) findViewById(R.id.vp_tab);
        // Inflated without a parent because it is placed in the action bar's middle slot in
        // initActionBar, not in the activity layout.
        tabLayout = (SegmentTabLayout) View.inflate(this, R.layout.layout_segment_tab, null);
        // Two titles give the pager exactly two pages: index 0 for stock and index 1 for sale
        // orders.
        titles = new String[]{getString(R.string.str_distribution_stock),getString(R.string.str_sale_order)};
        initActionBar(titles,tabLayout,tabViewPager);
    }

    @Override
    protected void initActionBar(String[] strings, SegmentTabLayout segmentTabLayout, ViewPager viewPager) {
        super.initActionBar(strings, segmentTabLayout, viewPager);
        addBackActionButton(this);
        getMActionBar().addMiddleActionLayout(segmentTabLayout);
        addRightActionButtonText(this, getString(R.string.str_release), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 opens the ticket type popup, 4 and 9 show the remark saved with the
                // status in a single-button dialog, and any other value only shows the
                // not-authorised toast.
                switch (DisSysParamsSharedUtils.getInstance().getDisStatus()){
                    case 1:
                        showPopup();
                        break;
                    case 4:
                    case 9:
                        dialog = new PromptBuilder(DistributionAndOrderActivity.this)
                                .setPromptContent(new RichTextUtils.SingleBuilder(DisSysParamsSharedUtils.getInstance().getDisStatusRemark())
                                        .addSpan4RangeEnd(0,R.style.content_7b)
                                        .build())
                                .addButton(ViewUtils.getString(R.string.btn_confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        dialog.show();
                        break;
                    default:
                        ToastUtils.toast(getString(R.string.str_dis_not_auth));
                        break;
                }
            }
        });
        // Assigned here, during initView, so it is set before initFragment's pages and the tab
        // listeners use it.
        llRelease = getMActionBar().getmRightActionLayout();
    }

    private void showPopup(){
        // The first press builds the popup and shows it under the release button; later presses
        // toggle it between shown and dismissed.
        if(XsqTools.isNull(addPopUpView)){
            addPopUpView = new AddTicketPopupWindow(this, new AddTicketPopupWindow.OnSelectListener() {
                @Override
                public void onSelect(int tp) {
                    // The chosen type tp is passed on to the add-ticket screen after the popup is
                    // closed.
                    addPopUpView.dismiss();
                    IntentAction.toDisAddTicketActivity(DistributionAndOrderActivity.this,tp);
                }
            });
            addPopUpView.showAsDropDown(llRelease);
        }else{
            if(addPopUpView.isShow()){
                addPopUpView.dismiss();
            }else{
                addPopUpView.showAsDropDown(llRelease);
            }
         }
    }


    @Override
    protected void initTab(String[] strings, @Nullable SegmentTabLayout segmentTabLayout, @Nullable ViewPager viewPager) {
        super.initTab(strings, segmentTabLayout, viewPager);
        // Listeners are wired both ways, so a tab press moves the pager and a swipe moves the tab.
        segmentTabLayout.setOnTabSelectListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initFragment() {
        mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(),titles.length) {
            @Override
            public CharSequence initPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Fragment initFragment(int position) {
                Fragment fragment = null;
                // Page 0 also re-shows the release button when the adapter builds it; any position
                // other than 0 or 1 returns null.
                if(position == 0){
                    fragment =  new DistributionListFragment();
                    llRelease.setVisibility(View.VISIBLE);
                }else if(position == 1){
                    fragment = new SellOrderFragment();
                }
                return fragment;
            }
        };
        tabViewPager.setAdapter(mAdapter);
    }

    @Override
    public void onTabSelect(int position) {
        tabViewPager.setCurrentItem(position);
        // Release is offered only on the stock page; GONE on the sale order page means the button
        // takes no space there.
        if(position == 0) {
            llRelease.setVisibility(View.VISIBLE);
        }else {
            llRelease.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors onTabSelect for swipes, keeping the tab highlight and the release button in step
        // with the visible page.
        tabLayout.setCurrentTab(position);
        llRelease.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
