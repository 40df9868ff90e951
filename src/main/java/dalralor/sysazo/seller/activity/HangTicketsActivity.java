/*
 * Lists a seller's hanging ticket listings under status tabs, with one HangTicketsFragment per tab
 * in a ViewPager. readIntent takes the launch extras: order info, the ticket, the status and the
 * source type. When the source is a filter row, it turns that row of the ticket's data into a list
 * of Filter objects. initActionBar picks which tabs to show from the status, and initView builds
 * one page per tab. The shared orderFilter list goes to the current page's fragment through its
 * OnFilterListener when the page changes, when a started screen returns RESULT_OK, and when the
 * filter popup submits.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ht.HangTicketsFragment;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.model.TabMode;
import dalralor.sysazo.seller.model.TckSign;
import dalralor.sysazo.seller.model.filter.Filter;
import dalralor.sysazo.seller.model.filter.wh.FilterFacePrice;
import dalralor.sysazo.seller.model.filter.wh.FilterHangState;
import dalralor.sysazo.seller.model.filter.wh.FilterSellPriceArea;
import dalralor.sysazo.seller.model.filter.wh.FilterStock;
import dalralor.sysazo.seller.model.hptwh.surface.HangTicket;
import dalralor.sysazo.seller.model.hptwh.surface.HangTicketMSG;
import dalralor.sysazo.seller.model.ht.InventoryModel;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.WareHouseScreeningPOP;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂票界面。
 */
public class HangTicketsActivity extends ActionBarActivity {
    public static final String INTENT_KEY_HANG_TICKET_STATUS = "HangTicketStatus";//传递进来到挂票界面的时候，需要展示的指定的挂票tab状态
    public static final String INTENT_KEY_USER_TICKETS_TYPE = "UserTicketsType";//挂票来源的类型。常量选择查看userTicketsType字段注释
    public static final String INTENT_KEY_USER_TICKETS_STATE = "UserTicketsState";//挂票状态 默认挂票的状态
    /**
     * Row in HangTicket.tckData to filter on; read only when the source type is
     * USER_TICKETS_TYPE_FILTER.
     */
    public static final String INTENT_KEY_USER_TICKETS_TYPE_FILTER_INDEX = "HangTicketMSGIndex";//过滤列表项的下标

    /**
     * Key for autoUpTckStatus, which is handed unchanged to every page's fragment.
     */
    private static final String AUTOUPTCKSTATUS = "autoUpTckStatus";//标识是否需要自动上票状态.

    public static final int USER_TICKETS_TYPE_EVENT = 0x00070001;//默认挂票来源,自指定场次来的
    public static final int USER_TICKETS_TYPE_ALL = 0x00070000;//用户通过点击挂票按钮进来的时候的,可以选择所有场次
    /**
     * Besides its own case, this is also the value used when the type extra is missing.
     */
    public static final int USER_TICKETS_TYPE_FILTER = 0x00070002;//用户通过点击过滤列表项进来的,需要自动过滤指定场次,档次等.

    private static final String INTENT_KEY_ORDER_INFO = "OrderInfo";
    /**
     * When a screen started with this code returns RESULT_OK, the current page receives the
     * filters again.
     */
    public static final int REQUEST_CODE_TOP_TICKET = 101;//返回后刷新.

    private InventoryModel.InventoryDetail orderInfo;
    //筛选
    private ArrayList<Filter> orderFilter;
    private TckSign ticket;
    private String tckState = "0";//挂票状态
    private int userTicketsType = USER_TICKETS_TYPE_FILTER;//用户选择挂票来源的类型
    /**
     * 票的初始状态.从我要卖票进来的,库存状态
     */
    private String hangTicketStatus;

    /**
     * 由配票进来的,标识时候需要自动上票.
     * null 不用上票
     */
    private String autoUpTckStatus;

    private TabMode currTab;
    private CommonTabLayout tabLayout;
    private ViewPager viewPage;
    private List<TabMode> tabModes;
    private MFragmentPagerAdapter adapter;

    /**
     * Tab definitions parsed in initActionBar; each id is passed to that tab's fragment and, as
     * the status, to the filter popup.
     */
    private String tabData = "[{\"name\":\"在售\",\"id\":\"1\"},{\"name\":\"已下架\",\"id\":\"2\"},{\"name\":\"已售罄\",\"id\":\"3\"}, {\"name\":\"溢价待审核\",\"id\":\"4\"}, {\"name\":\"溢价未通过\",\"id\":\"5\"}]";

    /**
     * Obtained from HangTicketsFragment.getOnFilterListener; initData passes it the current filter
     * list.
     */
    public interface OnFilterListener {
        void onFilter(ArrayList<Filter> orderFilter);
    }


    /**
     * Copies the given intent's extras, if any, and adds the order info and auto-listing flag; the
     * overload below leaves the flag out, so readIntent reads null.
     */
    public static void startActivity(Context context, Intent intent, InventoryModel.InventoryDetail orderInfo, String autoUpTckStatus) {
        if (context != null) {
            Intent toIntent = new Intent(context, HangTicketsActivity.class);
            if (intent != null) toIntent.putExtras(intent.getExtras());
            toIntent.putExtra(INTENT_KEY_ORDER_INFO, orderInfo);
            toIntent.putExtra(AUTOUPTCKSTATUS, autoUpTckStatus);
            context.startActivity(toIntent);
        }
    }

    public static void startActivity(Context context, Intent intent, InventoryModel.InventoryDetail orderInfo) {
        if (context != null) {
            Intent toIntent = new Intent(context, HangTicketsActivity.class);
            if (intent != null) toIntent.putExtras(intent.getExtras());
            toIntent.putExtra(INTENT_KEY_ORDER_INFO, orderInfo);
            context.startActivity(toIntent);
        }
    }
    /**
     * Retargets the caller's own intent at this activity; nothing happens if either argument is
     * null.
     */
    public static void startActivityForResult(Activity context, Intent intent, int requestCode) {
        if (context != null && intent != null) {
            intent.setClass(context, HangTicketsActivity.class);
            context.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hang_tickets);
        // readIntent must run first, because the tab choice and every fragment's arguments come
        // from the fields it sets.
        readIntent();
        initView();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TOP_TICKET:
                    initData();
                    break;
                case 291:
                    // Besides refreshing, hands RESULT_OK back to this activity's own caller.
                    setResult(RESULT_OK);
                    initData();
                    break;
            }
        }
    }

    private void readIntent() {
        Bundle extras = getIntent().getExtras();
        // Read outside the extras check, so it is set from the intent even before the Bundle is
        // examined.
        autoUpTckStatus = getIntent().getStringExtra(AUTOUPTCKSTATUS);
        if (extras != null) {
            try {
                hangTicketStatus = extras.getString(INTENT_KEY_HANG_TICKET_STATUS);
                orderInfo = (InventoryModel.InventoryDetail) extras.getSerializable(INTENT_KEY_ORDER_INFO);
                ticket = (TckSign) extras.getSerializable(TckSign.class.getSimpleName());
                tckState = extras.getString(INTENT_KEY_USER_TICKETS_STATE, "0");
                userTicketsType = extras.getInt(INTENT_KEY_USER_TICKETS_TYPE, USER_TICKETS_TYPE_FILTER);
                orderFilter = new ArrayList<>();
                // Only a HangTicket yields filters; other TckSign types leave orderFilter empty.
                if (ticket != null && ticket instanceof HangTicket) {//这个页面只处理挂票.
                    HangTicket hTicket = (HangTicket) ticket;

                    if (USER_TICKETS_TYPE_FILTER == userTicketsType) {
                        int filterIndex = extras.getInt(INTENT_KEY_USER_TICKETS_TYPE_FILTER_INDEX, -1);
                        // The default of -1 and the size check skip out-of-range rows without
                        // building filters.
                        if (filterIndex > -1 && filterIndex < hTicket.tckData.size()) {
                            HangTicketMSG hangTicketMSG = hTicket.tckData.get(filterIndex);


                            // The count is split on "/" and its second part becomes the stock
                            // filter, e.g. "2/5" gives "5"; a count with no "/" gives "".
                            String[] split = TextUtils.split(hangTicketMSG.getCount(), "/");
                            // First filter carries the ticket's event id.
                            orderFilter.add(new Filter(1254407, false, hTicket.eventId));
                            orderFilter.add(new FilterStock("=", split.length > 1 ? split[1] : ""));
                            // The row's price is passed as both arguments.
                            orderFilter.add(new FilterFacePrice(hangTicketMSG.getFacePrc(), hangTicketMSG.getFacePrc()));//名义价
                            orderFilter.add(new FilterSellPriceArea(hangTicketMSG.getTckPrc(), hangTicketMSG.getTckPrc()));//挂票价

                            orderFilter.add(new FilterHangState(hangTicketMSG.getState()));
                        }
                    }
                }

            } finally {
                // Clears the Bundle it read, whether or not a cast above throws.
                extras.clear();
            }
        }
    }

    private void initView() {
        initActionBar();
        viewPage = (ViewPager) findViewById(R.id.viewPage);
        // The page count comes from tabModes, which initActionBar has already cut down to the tabs
        // to show.
        viewPage.setAdapter(adapter = new MFragmentPagerAdapter(getSupportFragmentManager(), tabModes.size()) {
            @Override
            public CharSequence initPageTitle(int position) {
                return tabModes.get(position).getTabTitle();
            }

            @Override
            public Fragment initFragment(int position) {
                return HangTicketsFragment.newInstance(orderInfo, ticket, tabModes.get(position).getTabId(), tckState, userTicketsType, autoUpTckStatus);
            }
        });

        // Keeps up to three pages on each side of the current one loaded.
        viewPage.setOffscreenPageLimit(3);
        tabLayout.setTabData(tabModes, viewPage);
        // The first shown tab starts as current; showScreening sends its id as the status.
        currTab = tabModes.get(0);
    }

    private void initActionBar() {
        addBackActionButton(this);
        // Parses all five tabs, which the branches below then cut down.
        tabModes = new Gson().fromJson(tabData, new TypeToken<ArrayList<TabMode>>() {
        }.getType());


        // Must run before the branches below use tabLayout, and before initView hands it the tabs.
        initTabLayout();
        // Empty or "0" shows the first three tabs in the action bar; "1" to "5" keep only that one
        // tab and set a title instead; any other value keeps all five tabs but never adds the tab
        // bar.
        if (TextUtils.isEmpty(hangTicketStatus) || TextUtils.equals("0", hangTicketStatus)) {
            tabModes = tabModes.subList(0, 3);
            getMActionBar().addMiddleActionLayout(tabLayout);
        } else if (TextUtils.equals("1", hangTicketStatus)) {
            tabModes = tabModes.subList(0, 1);
            setActionBarTitle("在售挂单");
        } else if (TextUtils.equals("2", hangTicketStatus)) {
            tabModes = tabModes.subList(1, 2);
            setActionBarTitle("已下架挂单");
        } else if (TextUtils.equals("3", hangTicketStatus)) {
            tabModes = tabModes.subList(2, 3);
            setActionBarTitle("已售罄挂单");
        } else if (TextUtils.equals("4", hangTicketStatus)) {
            tabModes = tabModes.subList(3, 4);
            setActionBarTitle("溢价待审核挂单");
        } else if (TextUtils.equals("5", hangTicketStatus)) {
            tabModes = tabModes.subList(4, 5);
            setActionBarTitle("溢价未通过挂单");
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
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 20dp side margins, converted to pixels for this screen.
        int _20dp = XsqTools.dip2px(this, 20);
        lp.setMargins(_20dp, 0, _20dp, 0);
        tabLayout.setLayoutParams(lp);
    }

    private void initListener() {
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currTab in step with the visible page so the popup filters by that page's
                // status, then resends the filters.
                currTab = tabModes.get(position);
                tabLayout.setCurrentTab(position);
                initData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
        // Looks up the fragment by page index in the adapter's array; if it is not created yet,
        // nothing is sent.
        Fragment fragment = adapter.getFragments()[viewPage.getCurrentItem()];
        if (fragment != null) {
            OnFilterListener onFilterListener = ((HangTicketsFragment) fragment).getOnFilterListener();
            if (onFilterListener != null) onFilterListener.onFilter(orderFilter);
        }
    }

    /**
     * 唤起筛选菜单显示筛选
     */
    private void showScreening() {
        String status = currTab != null ? currTab.getTabId() : null;
        // The popup needs the ticket's act and event ids, so without a ticket the filter button
        // does nothing.
        if (ticket == null) return;
        WareHouseScreeningPOP surface = new WareHouseScreeningPOP(this, ticket.getActId(), ticket.getEventId(), status, orderFilter, new WareHouseScreeningPOP.OnSubmitListener() {
            @Override
            public void submit(ArrayList<Filter> newOrderFilter) {
                // Replacing the shared list means later page switches resend the new filters.
                orderFilter = newOrderFilter;
                initData();
            }

        });
        surface.show(getMActionBar());
    }
}
