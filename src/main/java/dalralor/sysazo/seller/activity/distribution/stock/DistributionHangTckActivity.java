/*
 * Shows hang tickets in tab pages, one page per listing state, each a DistributionHangTckFragment
 * built from the ticket and a tab id. The tabs come from a JSON string. The starting status either
 * narrows them to one titled page or puts all of them in the action bar. The current filter list
 * is pushed to the shown page's OnFilterListener after a swipe, after a successful modify result
 * and after the screening popup submits. readIntent must run before initView, since initActionBar
 * reads hangTckStatus and the pager needs the tabModes that initActionBar sets.
 */
package dalralor.sysazo.seller.activity.distribution.stock;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.model.TabMode;
import dalralor.sysazo.seller.model.TckSign;
import dalralor.sysazo.seller.model.filter.Filter;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.StockScreeningPOP;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销挂单
 */
@Deprecated
public class DistributionHangTckActivity extends ActionBarActivity {

    private static final String INTENT_KEY_HANG_TCK_STATUS = "hangTckStatus";//挂单状态 0全部 1在售 2已下架 3已售罄

    public static final int REQUEST_CODE_MODIFY_HANG_TCK = 102;//修改挂单 请求

    private String hangTckStatus;
    private TckSign ticket;

    /**
     * Tab ids 1, 2 and 3 match the status codes; Gson parses this into tabModes.
     */
    private String tabData = "[{\"name\":\"在售\",\"id\":\"1\"},{\"name\":\"已下架\",\"id\":\"2\"},{\"name\":\"已售罄\",\"id\":\"3\"}]";

    private CommonTabLayout tabLayout;
    private MFragmentPagerAdapter adapter;

    private List<TabMode> tabModes;

    private ViewPager viewPage;

    /**
     * Always replaced as a whole, never edited in place: in readIntent and on popup submit.
     */
    private ArrayList<Filter> orderFilter = new ArrayList<>();

    private TabMode currTab;

    public static void startActivityForResult(Activity context, String hangTckStatus, TckSign tckSign, int requestCode) {

        Intent intent = new Intent(context, DistributionHangTckActivity.class);
        intent.putExtra(INTENT_KEY_HANG_TCK_STATUS, hangTckStatus);
        intent.putExtra(TckSign.class.getSimpleName(), tckSign);
        context.startActivityForResult(intent, requestCode);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_hang_tck);
        readIntent();
        initView();
        initListener();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful modify request counts: the activity passes RESULT_OK on to its own
        // caller and reloads the current page.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MODIFY_HANG_TCK:
                    setResult(RESULT_OK);
                    initData();
                    break;
                default:
            }
        }
    }

    private void readIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                hangTckStatus = extras.getString(INTENT_KEY_HANG_TCK_STATUS);
                ticket = (TckSign) extras.getSerializable(TckSign.class.getSimpleName());
                // With a ticket, the list starts with a single filter built from its event id;
                // without one, it stays empty.
                orderFilter = new ArrayList<>();
                if(ticket !=null){
                    orderFilter.add(new Filter(1254407, false, ticket.getEventId()));
                }
            } finally {
                extras.clear();
            }
        }
    }

    private void initView() {
        initActionBar();

        viewPage = (ViewPager) findViewById(R.id.viewPage);

        // The page count is fixed from tabModes after initActionBar may have cut it to one tab.
        viewPage.setAdapter(adapter = new MFragmentPagerAdapter(getSupportFragmentManager(), tabModes.size()) {
            @Override public CharSequence initPageTitle(int position) {
                return tabModes.get(position).getTabTitle();
            }

            @Override public Fragment initFragment(int position) {
                return DistributionHangTckFragment.newInstance(ticket, tabModes.get(position).getTabId());
            }
        });

        // Keeps up to three pages on each side alive, which covers all three tabs.
        viewPage.setOffscreenPageLimit(3);
        tabLayout.setTabData(tabModes, viewPage);
        // The first page gets no onPageSelected call, so currTab is set here.
        currTab = tabModes.get(0);
    }

    private void initActionBar() {
        addBackActionButton(this);
        tabModes = new Gson().fromJson(tabData, new TypeToken<ArrayList<TabMode>>() {}.getType());
        initTabLayout();
        // An empty status or "0" puts all three tabs in the action bar. "1", "2" or "3" narrows
        // the tabs to one and sets a title. Any other value keeps all three tabs but never adds
        // the tab bar.
        if (!TextUtils.isEmpty(hangTckStatus) && !TextUtils.equals("0", hangTckStatus)) {//挂单状态 0全部 1在售 2已下架 3已售罄
            if (TextUtils.equals("1", hangTckStatus)) {
                // subList(0, 1) keeps only the tab with id "1", so the pager shows a single page.
                tabModes = tabModes.subList(0, 1);
                setActionBarTitle("在售挂单");
            } else if (TextUtils.equals("2", hangTckStatus)) {
                tabModes = tabModes.subList(1, 2);
                setActionBarTitle("已下架挂单");
            } else if (TextUtils.equals("3", hangTckStatus)) {
                tabModes = tabModes.subList(2, 3);
                setActionBarTitle("已售罄挂单");
            }
        } else {
            getMActionBar().addMiddleActionLayout(tabLayout);
        }
        ActionbarButton filterBtn = new ActionbarButton(this);
        filterBtn.setIconImg(R.drawable.icon_filter);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreening();
            }
        });
        addRightActionButton(filterBtn);
    }

    private void initTabLayout() {
        tabLayout = (CommonTabLayout) View.inflate(this, R.layout.layout_common_tab, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // 20dp is converted to pixels and used as the left and right margins.
        int _20dp = XsqTools.dip2px(this, 20);
        lp.setMargins(_20dp, 0, _20dp, 0);
        tabLayout.setLayoutParams(lp);
    }

    private void initListener() {
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                // Keeps currTab and the tab highlight in step with the swiped page, then pushes
                // the filter to that page.
                currTab = tabModes.get(position);
                tabLayout.setCurrentTab(position);
                initData();
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // The slot for the current page can be null, and so can its listener; either one skips the
        // push.
        Fragment fragment = adapter.getFragments()[viewPage.getCurrentItem()];
        if (fragment != null) {
            DistributionHangTckFragment.OnFilterListener onFilterListener = ((DistributionHangTckFragment) fragment).getOnFilterListener();
            if (onFilterListener != null) {
                onFilterListener.onFilter(orderFilter);
            }
        }
    }

    private void showScreening() {
        if (ticket == null) {
            return;
        }
        // With no current tab, the popup gets a null tab id.
        String tabId = currTab != null ? currTab.getTabId() : null;
        // Does nothing without a ticket. A submitted filter list replaces orderFilter and reloads the
        // current page.
        new StockScreeningPOP(this, ticket.getActId(), ticket.getEventId(), tabId, orderFilter, new StockScreeningPOP.OnSubmitListener() {
            @Override public void submit(ArrayList<Filter> _orderFilter) {
                orderFilter = _orderFilter;
                initData();
            }
        }).show(getMActionBar());
    }
}
