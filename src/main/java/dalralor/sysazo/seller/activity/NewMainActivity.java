/*
 * Main home screen: a five-page pager kept in step with a bottom radio group, where each button
 * index in tabs matches a pager position. onCreate registers for EventBus events, runs per-user
 * setup (push, local database, a periodic WebSocket keep-alive task), builds the pager and checks
 * the start tab. Radio checks drive page changes through onCheckedChanged, which gates most tabs
 * behind account-state checks and restores the previous button when refused. Page changes call
 * switchTab back. onResume consumes a pending procurement id and a stored tag that routes to a tab
 * or screen. Back presses first let the current page fragment handle them, then return to the home
 * tab, and only then exit.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.addtck.ActivieDetailActivity;
import dalralor.sysazo.seller.activity.addtck.VenueActivityActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.ProcurementTicketDetailActivity;
import dalralor.sysazo.seller.activity.ht.HangTicketMainFragment;
import dalralor.sysazo.seller.activity.wallet.WalletMainActivity;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.fragment.homepage.FragmentFactory;
import dalralor.sysazo.seller.fragment.homepage.HPChooseActivityFragment;
import dalralor.sysazo.seller.fragment.homepage.HPOrderListFragment;
import dalralor.sysazo.seller.greenDaoDB.utils.GreenDaoUtils;
import dalralor.sysazo.seller.interfaces.IChooseActivityInterface;
import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.model.VenueModel;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.model.ebus.BaseEvent;
import dalralor.sysazo.seller.model.event.EventLocatCrush;
import dalralor.sysazo.seller.model.event.SetHomeTabEvent;
import dalralor.sysazo.seller.okhttpnetwork.websocket.task.WebSocketConnectTask;
import dalralor.sysazo.seller.umeng.push.PushHelper;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.FunctionAuthorityControl;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.UMengEventUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.view.NoScrollViewPager;
import dalralor.sysazo.seller.widget.view.home.HomeRadioGroup;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalralor.daemon.KeepLiveManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewMainActivity extends BaseActivity
        implements
        HomeRadioGroup.OnCheckedChangeListener,
        IChooseActivityInterface,
        ViewPager.OnPageChangeListener {

    /**
     * Intent extra holding the pager position to open first. getIndex falls back to 0, the home
     * tab, when it is absent.
     */
    public static final String INTENT_KEY_INIT_PAGE  = "init_page";                //默认启动的页面的下标

    /**
     * Positions in the pager and indexes into tabs. Both must keep the same order.
     */
    public static final int    TAB_HOME_POS          = 0;
    public static final int    TAB_ADDTCK_POS        = 1;
    public static final int    TAB_TCK_POS           = 2;
    public static final int    TAB_ORDER_POS         = 3;
    public static final int    TAB_USER_POS          = 4;

    private HomeRadioGroup     rg;                                             //主页的底部导航
    private NoScrollViewPager  mVP;
    /**
     * Radio button ids indexed by tab position, so tabs[TAB_ORDER_POS] is the order button.
     */
    private int[]              tabs                  = {R.id.anm_hrb_home, R.id.anm_hrb_addtck,
            R.id.anm_hrb_tck, R.id.anm_hrb_order, R.id.anm_hrb_user};
    private boolean            isClickAddTck         = false;

    /**
     * Holds the pager's fragments. Other methods cast them by position, so each position must keep
     * the same fragment type.
     */
    private MFragmentPagerAdapter mHpPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_new_main);
        // init runs first for the per-user setup. initView must run before switchTab because
        // switchTab uses rg.
        init();
        initView();
        switchTab(getIndex());


    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        // The location-conflict dialog is shown only while this activity is in the foreground.
        // Otherwise the event is dropped.
        if (event instanceof EventLocatCrush) {
            if (isForeground(this, this.getClass().getName())) {
                ConfirmDialogUtil.instance().showConfirmDialog(this, null,
                        "您针对" + ((EventLocatCrush) event).getActName() + "演出开启的现场派票定位已被另一个用户占用。",
                        ViewUtils.getString(R.string.str_i_know2), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, null);
            }
        } else if (event instanceof SetHomeTabEvent){
            // Moves the pager to the requested tab, then tells the order fragment to select its
            // waiting-settlement view. That step assumes the fragment at TAB_ORDER_POS is an
            // HPOrderListFragment.
            mVP.setCurrentItem(((SetHomeTabEvent)event).getCurrentTab());
            if(mHpPagerAdapter != null){
               ((HPOrderListFragment) mHpPagerAdapter.getFragment(TAB_ORDER_POS)).selectWaitSettleMent();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to every created page fragment, whatever the request code, so
        // each fragment must ignore results it did not request.
        Fragment[] fragments = mHpPagerAdapter.getFragments();
        if (fragments != null) {
            for ( Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    private void init() {
        // 本地用户标识
        UserSharedValueUtils.getInstance().saveIntoAppFlag();
        if (!PushHelper.getInstance(this).isEnabled()) {
            PushHelper.getInstance(this).enable();
        }
        UserAccInfo accInfo = UserSharedValueUtils.getInstance().getUserInfo();
        GreenDaoUtils dao = GreenDaoUtils.getInstance();
        // The local database is opened per user, keyed by the account's encrypted member id turned
        // into a string.
        dao.initialize(this, "" + accInfo.getEncryptMid());

        //这里需要连接WebSocket
        KeepLiveManager keep = new KeepLiveManager.Builder().setPeriodic(15 * 1000L).addTask(new WebSocketConnectTask()).build();
        // Starts a keep-alive that runs the WebSocket connect task every 15 * 1000 = 15000 ms.
        keep.execute(this);
        
        // Resets this flag to false on each creation of the main screen.
        ShareValueUtils.saveBoolean(this, "EATRA_SAVE_DIALOG_SHOW_STATUS", false);
    }

    private void initView() {
        rg = (HomeRadioGroup) findViewById(R.id.hrg);
        rg.setOnCheckedChangeListener(this);
        mVP = (NoScrollViewPager) findViewById(R.id.anm_vp);
        mVP.setNoScroll(false);
        mVP.setOnPageChangeListener(this);
        // With five pages and a limit of 5, every page stays alive, so switching tabs does not
        // recreate fragments.
        mVP.setOffscreenPageLimit(5);
        // Titles are empty because the radio group, not a tab strip, provides navigation.
        mVP.setAdapter(mHpPagerAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(), 5) {
            @Override
            public CharSequence initPageTitle(int position) {
                return "";
            }

            @Override
            public Fragment initFragment(int position) {
                return FragmentFactory.getInstance().getHPTabInstanceByIndex(position);
            }
        });
    }
    public void setNoScroll() {
        // Passes the negated account check to the pager's no-scroll setting.
        mVP.setNoScroll(!FunctionAuthorityControl.getInstance().checkAccSt(this, true, false));
    }






    @Override
    protected void onResume() {
        // Both routing steps run on every resume, before super.onResume.
        checkOutIntentData();
        resTag();
        super.onResume();
    }

    private void checkOutIntentData() {
        // 检测
        String outIntentId = SellerApplication.instance().getIntentId();
        // A pending id stored on the application object opens the procurement detail once the
        // account check passes. The id is then overwritten with an empty string.
        if (!XsqTools.isNull(outIntentId) && FunctionAuthorityControl.getInstance().checkAccSt(this, true, true)) {
            ProcurementTicketDetailActivity.startActivity(this, outIntentId);
            SellerApplication.instance().setIntentId("");
        }
    }

    /**
     * 获取默认启动的页面
     */
    public int getIndex() {
        // Returns 0, the home tab, when the extra is missing.
        return getIntent().hasExtra(INTENT_KEY_INIT_PAGE) ? getIntent().getIntExtra(INTENT_KEY_INIT_PAGE, 0) : 0;
    }

    /**
     * 切换TAB
     */
    public void switchTab(int index) {
        // Out-of-range indexes are ignored, but the soft keyboard is hidden either way.
        if (index > -1 && index < tabs.length) rg.check(tabs[index]);
        XsqTools.hideSoftInputFromWindow(this);
    }



    @Override
    public void onCheckedChanged(HomeRadioGroup group, @IdRes int checkedId) {
        String umengEventKey = null;
        // When the stored preference is 0, 1 or 3 and the add-ticket button is pressed, the tab
        // never opens. If the account check passes, the button is reset to the current page and
        // the bank-binding screen opens. The method returns in both cases.
        if(((ShareValueUtils.getInt(NewMainActivity.this, "EATRA_SAVE_217_TYPE", -1) == 0)||
                (ShareValueUtils.getInt(NewMainActivity.this, "EATRA_SAVE_217_TYPE", -1) == 1)||
                (ShareValueUtils.getInt(NewMainActivity.this, "EATRA_SAVE_217_TYPE", -1) == 3))
                &&(R.id.anm_hrb_addtck  == checkedId)){
              EnumAccSt enumAccSt = UserSharedValueUtils.getInstance().getAccSt();
            if (FunctionAuthorityControl.getInstance().checkAccSt(this, enumAccSt.isNew(), true)) {
                switchTab(mVP.getCurrentItem());
                IntentAction.toBindBankAccountActivity(this);
            }
            return;
        }
        // Starts from the current page, so an unknown button id leaves index unchanged and the
        // check below returns.
        int index = mVP.getCurrentItem();
        switch (checkedId) {
            case R.id.anm_hrb_home:
                index = TAB_HOME_POS;
                umengEventKey = "v38_mpt_xi";
                break;
            case R.id.anm_hrb_addtck:
                index = TAB_ADDTCK_POS;
                umengEventKey = "v38_mpt_shangpiao";
                break;
            case R.id.anm_hrb_tck:
                index = TAB_TCK_POS;
                umengEventKey = "v38_mpt_piaoku";
                break;
            case R.id.anm_hrb_order:
                umengEventKey = "v38_mpt_+_wddd";
                index = TAB_ORDER_POS;
                break;
            case R.id.anm_hrb_user:
                umengEventKey = "v38_mpt_+_grzx";
                index = TAB_USER_POS;
                break;
        }
        // Example: pager on position 3 and the order button checked gives index 3, so nothing
        // happens. This also stops switchTab calls that re-check the current button from repeating
        // the work.
        if (mVP == null || mVP.getCurrentItem() == index) return;
        // Home and user tabs need no account check. The analytics event is sent only when the page
        // really changes.
        if (index == TAB_USER_POS || index == TAB_HOME_POS) {//不需要鉴权
            UMengEventUtils.onEvent(getApplicationContext(), umengEventKey);
            mVP.setCurrentItem(index, false);
        } else if (index == TAB_ADDTCK_POS) {
            if (FunctionAuthorityControl.getInstance().checkAccSt(this, true, true)) {//需要鉴权
                UMengEventUtils.onEvent(getApplicationContext(), umengEventKey);
                mVP.setCurrentItem(index, false);
            } else {
                switchTab(mVP.getCurrentItem());
            }
        } else {
            // Ticket and order tabs pass checkCanChangeIndex as the second flag. When refused, the
            // radio button is set back to the page still shown.
            if (FunctionAuthorityControl.getInstance().checkAccSt(this, checkCanChangeIndex(), true)) {
                UMengEventUtils.onEvent(getApplicationContext(), umengEventKey);
                mVP.setCurrentItem(index, false);
            } else {
                switchTab(mVP.getCurrentItem());
            }

        }


    }
    private boolean checkCanChangeIndex() {
        EnumAccSt accSt = UserSharedValueUtils.getInstance().getAccSt();
        // True for new accounts and for the FREEZE_OLD and FREEZE_MANUAL states.
        return accSt.isNew() || accSt == EnumAccSt.FREEZE_OLD || accSt == EnumAccSt.FREEZE_MANUAL;
    }

    /**
     * 跳转到活动详情
     */
    @Override
    public void onSelelctActivity(ActivieModel act) {
        Intent intent = new Intent(NewMainActivity.this, ActivieDetailActivity.class);
        // The detail screen receives the activity id under the key actCode.
        intent.putExtra("actCode", act.getActId());
        startActivity(intent);
    }

    /**
     * 选择场馆
     */
    @Override
    public void onSelectVenue(VenueModel venue) {
        Intent intent = new Intent(NewMainActivity.this, VenueActivityActivity.class);
        intent.putExtra("veId", venue.getVenuesId());
        intent.putExtra("veNm", venue.getName());
        // Passes the venue id and name, with tp fixed at 0.
        intent.putExtra("tp", 0);
        startActivity(intent);
    }



    /**
     * 跳转到订单列表
     */
    public void toOrderList(int tp) {
        EnumAccSt enumAccSt = UserSharedValueUtils.getInstance().getAccSt();
        if (FunctionAuthorityControl.getInstance().checkAccSt(this, enumAccSt.isNew(), true)) {
            // The tab is switched before the fragment is fetched. A fragment not yet created is
            // skipped, so the status is then not applied.
            switchTab(TAB_ORDER_POS);
            Fragment fragment = mHpPagerAdapter.getFragment(TAB_ORDER_POS);
            if(!XsqTools.isNull(fragment)){
                HPOrderListFragment orderListFragment= (HPOrderListFragment)fragment;
                orderListFragment.setLocationStatus(tp);
            }
        }
    }
    /**
     * 跳转到钱包
     */
    public void toWallet() {
        EnumAccSt enumAccSt = UserSharedValueUtils.getInstance().getAccSt();
        if (FunctionAuthorityControl.getInstance().checkAccSt(this, enumAccSt.isNew(), true)) {
            WalletMainActivity.startActivity(this);
        }
    }

    /**
     * 跳转到挂票
     */
    public void toHT(int startStatus) {
        EnumAccSt enumAccSt = UserSharedValueUtils.getInstance().getAccSt();
        if (FunctionAuthorityControl.getInstance().checkAccSt(this, enumAccSt.isNew(), true)) {
            // Same pattern as toOrderList, for the ticket tab and its HangTicketMainFragment.
            switchTab(TAB_TCK_POS);
            Fragment fragment = mHpPagerAdapter.getFragment(TAB_TCK_POS);
            if(!XsqTools.isNull(fragment)){
                HangTicketMainFragment tckFragment= (HangTicketMainFragment)fragment;
                tckFragment.setLocationStatus(startStatus);
            }
        }
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the bottom bar in step when the page changes. onCheckedChanged then sees the same
        // index and returns early.
        switchTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Banner 点击的回调
     */
    public void bannerClick(String tp, String link) {
        if (FunctionAuthorityControl.getInstance().checkAccSt(this, true, true)) {
            // The banner analytics event is sent before the type check, so it is logged even for
            // types other than "1" and "2".
            UMengEventUtils.onEvent(getApplicationContext(), "v39_mpt_f_banner");
            // Type "2" opens the link in the in-app web activity, and type "1" hands it to any app
            // that can view the URI. Other types do nothing.
            if (TextUtils.equals("2", tp)) {
                Intent intent = new Intent(NewMainActivity.this, WebJSActivity.class);
                intent.putExtra("WebViewTitleName", "活动");
                intent.putExtra("WebViewUrl", link);
                startActivity(intent);
            } else if (TextUtils.equals("1", tp)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(link));
                startActivity(intent);
            }
        }
    }



    private boolean isKeycodeBack() {
        boolean passOn = true;
        int position=mVP.getCurrentItem();
        // Each page fragment may consume the back press itself. A false value from the fragment
        // stops it here.
        Fragment fragment= mHpPagerAdapter.getFragments()[position];
        if(fragment != null){
            switch (position){
                case TAB_ADDTCK_POS:
                    passOn=((HPChooseActivityFragment)fragment).isKeycodeBack();
                    break;
                case TAB_TCK_POS:
                    passOn=((HangTicketMainFragment)fragment).isKeycodeBack();
                    break;
                case TAB_ORDER_POS:
                    passOn=((HPOrderListFragment)fragment).isKeycodeBack();
                    break;
                default:
                    break;
            }
        }

        // Example: on the order tab, if the fragment passes the press on, the pager returns to
        // home and the press is consumed. Only on the home tab can true reach the exit path.
        if (passOn && position != TAB_HOME_POS) {
            switchTab(TAB_HOME_POS);
            passOn = false;
        }

        return passOn;
    }


    @Override
    protected boolean onBackKeyDown() {
        // Consumed by default, so a press handled by a page or by the return to home does not
        // reach the base class.
        boolean consumed = true;
        if (isKeycodeBack()) {
            // When MainTagUtils does not allow exit, a "press again to exit" toast is shown and
            // the press is consumed. Otherwise the base class handles it.
            if (!MainTagUtils.getInstance().isCanExit()) {
                Toast.makeText(NewMainActivity.this, "请再按一次退出应用", Toast.LENGTH_SHORT).show();
            } else {
                consumed = super.onBackKeyDown();
            }

        }
        return consumed;
    }
    /**
     * 标签判定跳转
     */
    private void resTag() {
        if (FunctionAuthorityControl.getInstance().checkAccSt(this, true, false)) {
            // Tags 1 and 2 pick tabs, 3 opens the grab-ticket list, 4 opens the order list with
            // status 3. Other values do nothing.
            switch (MainTagUtils.getInstance().getTag()) {
                case 1:
                    switchTab(TAB_ADDTCK_POS);
                    break;
                case 2:
                    switchTab(TAB_TCK_POS);
                    break;
                case 3:
                    IntentAction.toGrabTckListActivity(this);
                    break;
                case 4:
                    toOrderList(3);
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Matches the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Also finishes the activities below this one that share its task affinity, so leaving the
        // main screen closes the app's stack.
        finishAffinity();
    }
}
