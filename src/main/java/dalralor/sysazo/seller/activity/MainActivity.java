/*
 * Hosts the seller home screen, where four tab buttons swap between the order, ticket warehouse,
 * message and user fragments by hiding the current one and then showing or adding the next. On
 * creation it sends users with no stored API token to login. Otherwise it registers for push
 * broadcasts and EventBus, builds the tabs, requests account info and home page data, and takes
 * one location fix. Push broadcasts, resume and the home page response all store the unread count
 * in shared values and pass it to pushMessageReceived. That method toggles the message tab dot and
 * posts the count on EventBus. Network failures go to whichever fragment is showing.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.fragment.homepage.FragmentFactory;
import dalralor.sysazo.seller.fragment.homepage.HPMsgFragment;
import dalralor.sysazo.seller.fragment.homepage.HPOrderFragment;
import dalralor.sysazo.seller.fragment.homepage.HPTicketWareHouseFragment;
import dalralor.sysazo.seller.fragment.homepage.HPUserFragment;
import dalralor.sysazo.seller.model.SimpleMessageModel;
import dalralor.sysazo.seller.model.TckSign;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.model.ebus.MsgEBus;
import dalralor.sysazo.seller.model.entity.HomePageDataResponse;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.model.event.OrderFilterEvent;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketD;
import dalralor.sysazo.seller.model.hptwh.surface.HangTicket;
import dalralor.sysazo.seller.network.ActivityNetworkDelegate;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.umeng.push.PushHelper;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.utils.SystemUtils;
import com.sysazo.tools.IyouLog;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.button.HPTabButton;
import dalralor.sysazo.seller.widget.button.HPTabGroup;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnClickListener,ActivityNetworkDelegate {


    /**
     * Radio-style group of the four tab buttons; its checked-change listener is the only place
     * user taps turn into tab switches.
     */
    private HPTabGroup hPTabGroup1;

    /**
     * Built lazily by getFragments and never rebuilt, so every index lookup returns the same
     * fragment instances.
     */
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    /**
     * Index 0 to 3 of the selected tab, set only in switchTab; pushMessageReceived reads it to
     * keep the message dot off while tab 2 is showing.
     */
    public int fromIndex = 0;
    /**
     * Fragment currently shown; switchContent hides it before showing another and skips any
     * request to switch to it again.
     */
    private Fragment fromFragment;

    /**
     * Checked as a result code in onActivityResult to return to the order tab, and also used as
     * the request code in add.
     */
    public static final int BACK_HOME_PAGE = 9999;
    /**
     * Result code telling onActivityResult to open the ticket warehouse tab and forward the
     * returned intent to HangTicketsActivity.
     */
    public static final int GO_HANG_TICKETS = 7777;

    private HPTabButton tab1;
    private HPTabButton tab2;
    private HPTabButton tab3;
    private HPTabButton tab4;

    private ImageView add;
    private LocationClient mLocClient;
    private MyLocationListenner myListener;
    private int page = 0;

    /**
     * Registered by initPush for the push broadcast action; a missing extra or a failed cast
     * leaves message null, and the broadcast is then only logged.
     */
    private BroadcastReceiver mPushReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SimpleMessageModel message = null;
            try {
                message = (SimpleMessageModel) intent.getSerializableExtra("messageEntity");
            } catch (Exception e) {
                e.printStackTrace();
            }
            IyouLog.d(IyouLog.TAG_VIEW, "On Push Message Received >>> ");
            IyouLog.d(IyouLog.TAG_VIEW, message);
            if (message != null) {
                onPushMessageReceived(message);
            }
        }
    };

    /**
     * Stores the pushed count, replacing the old one; a null or non-numeric count fails to parse
     * and stores 0, so "12" stores 12 but "abc" clears the count.
     */
    private void onPushMessageReceived(SimpleMessageModel message) {
        int count = 0;
        try {
            count = Integer.parseInt(message.getCount());
        } catch (Exception e) {

        }
        ShareValueUtils.saveInt(this,"userMessageTip",count);
        SellerApplication.instance().resetPushMessageState();
        pushMessageReceived();
    }

    /**
     * Only ever turns the message dot on, and only when the message tab is not showing and the
     * application reports a message; the stored count is posted either way.
     */
    private void pushMessageReceived(){
        if(fromIndex!=2 && SellerApplication.instance().isMessageExist()){
            resetDotState_msg(true);
        }
        EventBus.getDefault().post(new MsgEBus(ShareValueUtils.getInt(this,"userMessageTip",0)));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before the token check, so onDestroy can unregister on both paths.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // A null or empty token sends the user to login and finishes this screen without building
        // any tabs.
        if (UserSharedValueUtils.getInstance().getApiToken() == null
                || UserSharedValueUtils.getInstance().getApiToken().length() == 0) {
            startActivity(new Intent(this, LoginActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else {
            initPush();
            PushHelper.getInstance(this).enable();
            // The fragment manager must exist before initView, because checking the first tab in
            // initTabs can lead to switchContent, which uses it.
            fragmentManager = getSupportFragmentManager();
            getFragments();
            initView();
            getUserInfo();
            // The listener must be created before openLocaltion registers it with the location
            // client.
            myListener = new MyLocationListenner();
            openLocaltion();
            getHomePageData();
        }
    }

    /**
     * Refreshes the user tab dot and the stored message count
     * */
    @Override
    protected void onResume() {
        // Re-runs the push path with the stored count, so the dot and the EventBus subscribers
        // catch up on changes made while this screen was hidden.
        resetDotState_user();
        SimpleMessageModel message = new SimpleMessageModel();
        message.setCount(ShareValueUtils.getInt(this, "userMessageTip", 0) + "");
        onPushMessageReceived(message);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stops baidu location and unregisters from EventBus
     *
     * */
    @Override
    protected void onDestroy() {
        if (mLocClient != null && mLocClient.isStarted())
            mLocClient.stop();
        // Only the token path, which sets mLocClient, registered the push receiver.
        if (mLocClient != null)
            unregisterReceiver(mPushReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus call back OrderFilterEvent
     * and then switch the order tab
     * @param event
     * */
    public void onEventMainThread(OrderFilterEvent event) {
        // Tab 0 is the HPOrderFragment built in getFragments.
        HPOrderFragment fragment = (HPOrderFragment) getFragmentByIndex(0);
        // Keys are the simple class names, so HPOrderFragment must read the order name and hang
        // ticket under the same keys.
        Bundle bundle = new Bundle();
        bundle.putString(OrderFilterEvent.class.getSimpleName(),
                event.orderNm);
        bundle.putSerializable(HangTicketD.class.getSimpleName(),
                event.hangTck);
        fragment.setBundle(bundle);
        // Shows the order fragment without animation, then marks tab 0 as selected so fromIndex
        // matches it.
        switchContent(fragment, false);
        switchTab(0);
    }

    private void initPush() {
        IntentFilter pushFilter = new IntentFilter();
        pushFilter.addAction("dalralor.sysazo.pushBroadcast");
        registerReceiver(mPushReceiver, pushFilter);
    }

    /**
     * @param isDisplay dot state ,true : display dot, false: hidden dot
     * 圆点条件:fromIndex != 2
     */
    public void resetDotState_msg(boolean isDisplay) {
        // tab3 stays null until initTabs runs, so a count that arrives earlier is stored without
        // touching the view.
        if (tab3 != null) {
            tab3.dotToggle(isDisplay);
        }

    }

    /**
     * Shows the user tab dot when there is an account tip,
     * a wallet tip or an app update
     */
    public void resetDotState_user() {

        // The dot shows if any of the three is set: an account tip, a wallet tip, or an app update
        // reported by SystemUtils.
        if (ShareValueUtils.getBoolean(_this, "accountTip", false)
                || ShareValueUtils.getBoolean(_this, "walletTip", false)
                || SystemUtils.isUpApp(_this)) {
            tab4.dotToggle(true);
        } else {
            tab4.dotToggle(false);
        }

    }

    private void initView() {
        initTabs();
    }

    /**
     * Tab buttons map to fragment indexes by position: hpTabButton0 to 3 select fragments 0 to 3.
     */
    private void initTabs() {
        add = (ImageView) findViewById(R.id.hp_add);
        add.setOnClickListener(this);
        tab1 = (HPTabButton) findViewById(R.id.hpTabButton0);
        tab2 = (HPTabButton) findViewById(R.id.hpTabButton1);
        tab3 = (HPTabButton) findViewById(R.id.hpTabButton2);
        tab4 = (HPTabButton) findViewById(R.id.hpTabButton3);
        hPTabGroup1 = (HPTabGroup) findViewById(R.id.hPTabGroup1);
        hPTabGroup1.setOnCheckedChangeListener(new HPTabGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(HPTabGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.hpTabButton0:
                        tabSwitch(0, true);
                        break;
                    case R.id.hpTabButton1:
                        tabSwitch(1, true);
                        break;
                    case R.id.hpTabButton2:
                        tabSwitch(2, true);
                        break;
                    case R.id.hpTabButton3:
                        tabSwitch(3, true);
                        break;
                }
            }
        });
        // Checked after the listener is attached, so the order tab is the starting selection.
        tab1.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        if (v == add) {
            add();
        }
    }

    /**
     * onActivity Result
     *
     * @param requestCode request type
     * @param resultCode  result code
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing depends on the result code: a screening result with RESULT_OK goes to the order
        // fragment, and the two custom codes switch tabs.
        if (resultCode == Activity.RESULT_OK && requestCode == HPOrderFragment.INTENT_SCREENING) {
            HPOrderFragment fragment = (HPOrderFragment) getFragmentByIndex(0);
            fragment.screening(data);
        } else if (resultCode == BACK_HOME_PAGE) {
            tabSwitch(0, false);
        } else if (resultCode == GO_HANG_TICKETS) {
            // The returned intent is reused: it is retargeted to HangTicketsActivity and carries a
            // HangTicket built from its act_id and actName extras, so data must not be null here.
            tabSwitch(1, false);
            data.setClass(this, HangTicketsActivity.class);
            HangTicket hangTicket = new HangTicket();
            hangTicket.actId = data.getStringExtra("act_id");
            hangTicket.actNm = data.getStringExtra("actName");
            data.putExtra(TckSign.class.getSimpleName(), hangTicket);
            startActivity(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void add() {
        // Plays the rotate animation on the add button first; the chooser activity opens only when
        // the animation ends.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.hp_tab_add_rotate);
        operatingAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {

                startActivityForResult(new Intent(MainActivity.this, ChooseActivieActivity.class),
                        BACK_HOME_PAGE);
            }
        });
        add.startAnimation(operatingAnim);

    }

    private void tabSwitch(int index, boolean isAnimations) {
        switchContent(getFragmentByIndex(index), isAnimations);
        switchTab(index);

    }

    @SuppressLint("NewApi")
    public void switchContent(Fragment to, boolean isAnimations) {
        // Switching to the fragment already shown does nothing, so repeated tab selections cause
        // no extra transactions.
        if (fromFragment == null || fromFragment != to) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (isAnimations) {
                transaction.setCustomAnimations(R.animator.fragment_fade_enter,
                        R.animator.fragment_fade_exit);
            }
            // A fragment is added to the content container the first time it is shown; later it is
            // only shown, so its state survives while it is hidden.
            if (!to.isAdded()) {
                if (fromFragment != null) {
                    transaction.hide(fromFragment);
                }
                // commitAllowingStateLoss lets the switch go through even after the activity state
                // is saved, for example during onActivityResult.
                transaction.add(R.id.content, to).commitAllowingStateLoss();
            } else {
                if (fromFragment != null) {
                    transaction.hide(fromFragment);
                }
                transaction.show(to).commitAllowingStateLoss();
            }
            fromFragment = to;
        }
    }

    public Fragment getFragmentByIndex(int index) {
        List<Fragment> list = getFragments();
        // Indexes outside 0 to 3 return null; callers pass that on to switchContent, which needs a
        // non-null fragment.
        return index <= list.size() - 1 && index >= 0 ? getFragments().get(
                index) : null;
    }

    public List<Fragment> getFragments() {
        // Created on first call; onCreate calls this before initView so the list exists before any
        // tab switch.
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
            // FragmentFactory's main tabs are NewMainActivity's; this screen has its own four:
            // orders, ticket warehouse, messages, user.
            fragments.add(new HPOrderFragment());
            fragments.add(new HPTicketWareHouseFragment());
            fragments.add(new HPMsgFragment());
            fragments.add(new HPUserFragment());
        }
        return fragments;
    }

    private void switchTab(int index) {
        // Updates fromIndex and checks the matching button; if checking fires the group listener,
        // switchContent sees the same fragment and does nothing.
        fromIndex = index;
        switch (index) {
            case 0:
                tab1.setChecked(true);
                break;
            case 1:
                tab2.setChecked(true);
                break;
            case 2:
                tab3.setChecked(true);
                break;
            case 3:
                tab4.setChecked(true);
                break;

        }
    }

    /**
     *  ConnectionFailed
     * @param msg handler msg
     */
    @Override
    public void onConnectionFailed(Message msg) {
        // Failures are passed only to the fragment currently shown, and only when it extends
        // BaseFragment; otherwise they are dropped.
        if (fromFragment instanceof BaseFragment) {
            ((BaseFragment) fromFragment).onConnectionFailed(msg);
        }
    }

    /**
     *  onVerifyFailed
     * @param message handler msg
     */
    @Override
    public void onVerifyFailed(Message message) {
        if (fromFragment instanceof BaseFragment) {
            ((BaseFragment) fromFragment).onVerifyFailed(message);
        }
    }

    /**
     * Location SDK Listenner
     * */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops after the first callback, so the 1000 ms scan span yields one fix per start
            // rather than a stream of updates.
            mLocClient.stop();
            if (location != null) {
                // Longitude and latitude are stored as strings built by concatenation, such as
                // "116.4" and "39.9".
                ShareValueUtils.saveLongitudeAndLatitude(MainActivity.this, location.getLongitude() + "", location.getLatitude() + "");

            }

        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    /**
     * open baidu location
     */
    private void openLocaltion() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// open GPS
        option.setCoorType("bd09ll");// set coordinate type
        // Requests an update every 1000 ms, though the listener stops the client on its first
        // callback.
        option.setScanSpan(1000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Fetches the account info and updates the stored user info
     */
    private void getUserInfo() {
        // The false flag and empty failure handler mean a failed request leaves the stored user
        // info and the dot unchanged.
        RequestUtil.requestFactory(ENetworkAction.USER_ACC_INFO, null, new XsqBaseJsonCallback<UserAccInfo>(MainActivity.this, UserAccInfo.class, false) {

            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> callback, UserAccInfo t) {
                // The stored token stays; only the account, type and state are replaced.
                UserSharedValueUtils.getInstance().updateUserInfo(t.getAccount(), t.getUserTp(), t.getAccSt());
                resetDotState_user();
            }

            @Override
            public void onFailureImpl(XsqBaseJsonCallback<?> callback, Throwable t, int errorNo, String strMsg) {

            }
        });
    }

    /**
     * Fetches the home page data: version info, account and wallet tips and the message count
     * */
    private void getHomePageData() {
        RequestUtil.requestFactory(ENetworkAction.HOME_PAGE_DATA, null, new XsqBaseJsonCallback<HomePageDataResponse>(_this, HomePageDataResponse.class, false) {

            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> callback, HomePageDataResponse t) {
                ShareValueUtils.saveString(_this, "versionCd", t.getVersionCd());
                ShareValueUtils.saveString(_this, "versionTip", t.getVersionTip());
                // The account tip is on when the returned code equals either the NOT_PASS or the
                // UNSUBMIT code; concatenating with "" turns a null tip into "null", which matches
                // neither.
                ShareValueUtils.saveBoolean(_this, "accountTip", EnumAccSt.NOT_PASS.getCode().equals("" + t.getAccountTip()) || EnumAccSt.UNSUBMIT.getCode().equals("" + t.getAccountTip()));
                // The wallet tip is on only when the value's string form is exactly "1".
                ShareValueUtils.saveBoolean(_this, "walletTip", "1".equals("" + t.getWalletTip()));
                if (t.getMessageTip() != null && t.getMessageTip().length() > 0) {
                    // The message tip must split into exactly two comma-separated parts: "5,2"
                    // stores 5 and refreshes, while "5" or "5,2,1" is ignored. If the first part
                    // is not numeric, the old count is kept but the refresh still runs.
                    String[] msgs = t.getMessageTip().split(",");
                    if (msgs.length == 2) {
                        if (XsqTools.isNumeric(msgs[0])) {
                            ShareValueUtils.saveInt(_this, "userMessageTip", Integer.parseInt(msgs[0]));
                        }
                        SellerApplication.instance().resetPushMessageState();

                        pushMessageReceived();
                    }
                }
                // Runs even when there is no message tip, because the account and wallet tips
                // saved above may have changed.
                resetDotState_user();
            }

            @Override
            public void onFailureImpl(XsqBaseJsonCallback<?> callback, Throwable t, int errorNo, String strMsg) {

            }
        });
    }

    /**
     * Back key menu
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is pressed twice to exit: a press at t=0 stores exitTime and shows a toast, a
        // second at t=1000 falls within 1500 ms and goes to the default handling, and one at
        // t=2000 starts the cycle again.
        boolean withinExitWindow = System.currentTimeMillis() - ShareValueUtils.getLong(this, "exitTime", 0L) < 1500L;
        if (!withinExitWindow && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // The time is kept in shared values rather than a field; any key pressed within the
            // window also goes straight to the default handling.
            ShareValueUtils.saveLong(this, "exitTime", System.currentTimeMillis());
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
