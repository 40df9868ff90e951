/*
 * Shows a paged list of today's live events and lets the seller edit each event's notice or switch
 * location-based ticket sharing for its group on or off. Row actions arrive as EventLiveAct
 * objects on EventBus and are kept in currLiveEvent. They then either open the notice dialog or
 * send a start or stop command over the websocket. Replies come back through
 * MessageObservableManager into update, which reads the same currLiveEvent to refresh adapter rows
 * and the background sharing task. Sharing can start only when the stored device coordinates lie
 * within 2000 of the event's coordinates. After start-up a Handler polls once a second until
 * coordinates are stored, then releases the location helper.
 */
package dalralor.sysazo.seller.activity.today;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.EventLiveAct;
import dalralor.sysazo.seller.model.LiveEvents;
import dalralor.sysazo.seller.model.ebus.BaseEvent;
import dalralor.sysazo.seller.model.event.EventLocatCrush;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.okhttpnetwork.websocket.task.UpdateShareLocatTask;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.CoordinateUtils;
import dalralor.sysazo.seller.utils.LocationHelper;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.guide.GuidePage;
import dalralor.sysazo.seller.utils.guide.GuidePageManager;
import dalralor.sysazo.seller.utils.imagepicker.ScreenUtils;
import dalralor.sysazo.seller.utils.observer.HomeShareLocatData;
import dalralor.sysazo.seller.utils.observer.MessageObservableManager;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.widget.LiveEventAdapter;
import dalralor.sysazo.seller.widget.input.CountEditText;
import dalralor.sysazo.seller.widget.view.NetworkErrView;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.dalralor.daemon.KeepLiveTaskManager;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mellalor.myrecycleview.listview.MyRecycleView;
import com.sysazo.net.core.cmd.WebSocketControl;
import com.sysazo.net.protocol.GroupUserCommand;
import com.sysazo.tools.AppUtils;
import com.sysazo.ui.dialog.CaptainDialog;

import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Acts both as an EventBus subscriber for row actions and as a java.util.Observer for websocket
 * replies, and both paths share currLiveEvent.
 */
public class LiveEventsActivity extends ActionBarActivity implements Observer {

    private NetworkErrView nevErr;
    private MyRecycleView mrvActList;
    private LiveEventAdapter adapter;

    /**
     * Page number sent to the server with a page size of 15. It is set by the list's loading
     * callback and forced back to 1 in getLiveEvents when a full reload is requested.
     */
    private int pageNum;
    /**
     * The builder is kept after build so the dialog's edit field and send button can still be
     * reached when the dialog is reopened.
     */
    private CaptainDialog.Builder builderNotice;
    private Dialog dialogNotice;

    /**
     * Created in initLocation, then destroyed and set to null by the handler once coordinates are
     * stored, so it can be null later; onDestroy checks for that.
     */
    private LocationHelper locationHelper;

    /**
     * Last row action received. Reply types 11, 13 and 21 are ignored while it is null, and a
     * successful notice reply takes its text from here rather than from the reply.
     */
    private EventLiveAct currLiveEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_act);
        ScreenUtils.initScreen(this);

        // EventBus rejects registering the same subscriber twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // initView must run before initListener and initData because both use nevErr and
        // mrvActList. initLocation runs last and starts the handler's polling.
        initActionBar();
        initView();
        initListener();
        initData();
        initDialog();
        initLocation();
    }

    @Override
    protected void onDestroy() {
        // Pending 100 and 101 messages are removed first, so polling cannot reach locationHelper
        // after it has been destroyed below.
        handler.removeCallbacksAndMessages(null);
        if (!XsqTools.isNull(locationHelper)) {
            locationHelper.onDestory();
        }
        MessageObservableManager.getInstance().unRegiest(this);
        EventBus.getDefault().unregister(this);
        dismissNoticeDialog();
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageObservableManager) {
            MessageObservableManager.IMessage imsg = ((MessageObservableManager) observable).getMessage();
            if (!XsqTools.isNull(imsg)) {
                try {
                    switch (imsg.getType()) {
                        case 11:
                            if (!XsqTools.isNull(currLiveEvent)) {
                                byte[] body = (byte[]) imsg.getBody();
                                GroupUserCommand.ReturnStartPlayGroupUserCmd startPlayGroupUserCmd = GroupUserCommand.ReturnStartPlayGroupUserCmd.parseFrom(body);
                                // A code of 200 means sharing started: the success dialog is
                                // shown, the home page is told, the shared update task is added
                                // once, the group is registered with the event name, and the row
                                // is marked on.
                                if (200 == startPlayGroupUserCmd.getCode()) {
                                    //开启成功
                                    showShareStateDialog(true);
                                    changeHomePageTips(true);
                                    // The hasTask check keeps the singleton task from being added
                                    // a second time when several groups start sharing.
                                    if (!KeepLiveTaskManager.getInstance().hasTask(UpdateShareLocatTask.getInstance())) {
                                        KeepLiveTaskManager.getInstance().addTask(UpdateShareLocatTask.getInstance());
                                    }
                                    UpdateShareLocatTask.getInstance().addGroupId(startPlayGroupUserCmd.getGroupID(), currLiveEvent.getActNm());
                                    adapter.updateShareLocatState(startPlayGroupUserCmd.getGroupID(), true);

                                    if (AppUtils.isDebug()) {
                                        ToastUtils.toast("测试->开启位置共享");
                                    }
                                } else {
                                    //开启失败
                                    ToastUtils.toast(startPlayGroupUserCmd.getErrMsg());
                                }
                            }
                            break;
                        case 13:
                            if (!XsqTools.isNull(currLiveEvent)) {
                                byte[] body = (byte[]) imsg.getBody();
                                GroupUserCommand.ReturnStopPlayGroupUserCmd stopPlayGroupUserCmd = GroupUserCommand.ReturnStopPlayGroupUserCmd.parseFrom(body);
                                // The group is removed from the update task before the code is
                                // checked, so it leaves the task even when the stop reply carries
                                // an error.
                                UpdateShareLocatTask.getInstance().removeGroupId(stopPlayGroupUserCmd.getGroupID());
                                if (200 == stopPlayGroupUserCmd.getCode()) {
                                    changeHomePageTips(false);
                                    adapter.updateShareLocatState(stopPlayGroupUserCmd.getGroupID(), false);
                                    if (AppUtils.isDebug()) {
                                        ToastUtils.toast("测试->关闭位置共享");
                                    }
                                } else {
                                    ToastUtils.toast(stopPlayGroupUserCmd.getErrMsg());
                                }
                            }
                            break;
                        // Type 14 is handled even when no row action is stored; it marks the
                        // group's row as not sharing.
                        case 14:
                            byte[] body = (byte[]) imsg.getBody();
                            GroupUserCommand.NotifyPalyStateGroupUserCmd notifyPalyStateGroupUserCmd = GroupUserCommand.NotifyPalyStateGroupUserCmd.parseFrom(body);
                            adapter.updateShareLocatState(notifyPalyStateGroupUserCmd.getGroupID(), false);
                            break;
                        case 21:
                            if (!XsqTools.isNull(currLiveEvent)) {
                                byte[] noticeReplyBody = (byte[]) imsg.getBody();
                                GroupUserCommand.ReturnUpdateNoticeGroupUserCmd updateNoticeGroupUserCmd = GroupUserCommand.ReturnUpdateNoticeGroupUserCmd.parseFrom(noticeReplyBody);
                                // Code 1 shows a no-permission toast. Code 200 puts the notice
                                // typed into the dialog, which was saved on currLiveEvent before
                                // sending, into the row and closes the dialog. Any other code
                                // shows the server's message.
                                switch (updateNoticeGroupUserCmd.getCode()) {
                                    case 1:
                                        ToastUtils.toast("没有更新公告的权限");
                                        break;
                                    case 200:
                                        ToastUtils.toast("公告更新成功");
                                        adapter.updateNotice(updateNoticeGroupUserCmd.getGroupID(), currLiveEvent.getNotice());
                                        dismissNoticeDialog();
                                        break;
                                    default:
                                        ToastUtils.toast(updateNoticeGroupUserCmd.getErrMsg());
                                        break;
                                }
                            }
                            break;
                        // Type 22 is a pushed notice change, so the text comes from the message
                        // itself and no row action is needed.
                        case 22:
                            byte[] noticeBody = (byte[]) imsg.getBody();
                            GroupUserCommand.NotifyNoticeGroupUserCmd notifyUpdateNoticeGroupUserCmd = GroupUserCommand.NotifyNoticeGroupUserCmd.parseFrom(noticeBody);
                            adapter.updateNotice(notifyUpdateNoticeGroupUserCmd.getGroupID(), notifyUpdateNoticeGroupUserCmd.getNotice());
                            break;
                        // Type 32 has no effect outside debug builds, where its body is shown as a
                        // toast.
                        case 32:
                            byte[] messageBody = (byte[]) imsg.getBody();
                            GroupUserCommand.NotifyMessageGroupUserCmd notifyMessageGroupUserCmd = GroupUserCommand.NotifyMessageGroupUserCmd.parseFrom(messageBody);
                            if (AppUtils.isDebug()) {
                                ToastUtils.toast("测试->" + notifyMessageGroupUserCmd.getBody());
                            }
                            break;
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        if (event instanceof EventLocatCrush) {
            // The conflict dialog appears only while this activity is in the foreground; otherwise
            // the event is dropped silently.
            if (isForeground(this, this.getClass().getName())) {
                ConfirmDialogUtil.instance().showConfirmDialog(this, null, "您针对" + ((EventLocatCrush) event).getActName() + "演出开启的现场派票定位已被另一个用户占用。", ViewUtils.getString(R.string.str_i_know2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, null);
            }
        } else if (event instanceof EventLiveAct) {
            // Stored before branching, so the later websocket reply can find the event's name and
            // notice.
            currLiveEvent = (EventLiveAct) event;
            // Mode 1 opens the notice editor, and mode 2 toggles shared location for the row's
            // group. Other modes only replace currLiveEvent.
            switch (currLiveEvent.getMode()) {
                case 1:
                    //编辑公告
                    showNoticeDialog();
                    break;
                case 2:
                    //定位派票
                    if (canOpenShareLocat(currLiveEvent.getLat(), currLiveEvent.getLon())) {
                        if (currLiveEvent.isShareState()) {
                            //开启定位派票
                            WebSocketControl.getInstance().sendStartPlayGroupUserCmd(currLiveEvent.getGroupId());
                        } else {
                            //关闭定位
                            WebSocketControl.getInstance().sendStopPlayGroupUserCmd(currLiveEvent.getGroupId());
                        }
                    } else {
                        //开启定位失败
                        showShareStateDialog(false);
                    }
                    break;
            }
        }
    }

    /**
     * 判断是否可以开启定位派票
     *
     * @param lat
     * @param lon
     * @return
     */
    private boolean canOpenShareLocat(double lat, double lon) {
        // The stored pair holds longitude at index 0 and latitude at index 1. Example: a stored
        // pair of "120.1","30.2" gives mlat 30.2 and mlon 120.1.
        String[] lonAndLat = ShareValueUtils.getLonAndLat(this);
        if (!XsqTools.isNull(lonAndLat)) {
            if (lonAndLat.length >= 2) {
                try {
                    double mlat = Double.parseDouble(lonAndLat[1]);
                    double mlon = Double.parseDouble(lonAndLat[0]);
                    double distance = Math.abs(CoordinateUtils.calculateDistance(lat, lon, mlat, mlon));
                    // Distances up to 2000 inclusive are allowed. A distance of 1999.9 or exactly
                    // 2000 returns true; 2000.1 returns false.
                    return 2000 < distance ? false : true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when nothing is stored, when fewer than two values are stored, or when either
        // value is not a number.
        return false;
    }

    /**
     * 控件初始化
     */
    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle(R.string.str_today_activity);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        nevErr = (NetworkErrView) findViewById(R.id.nev_err);
        mrvActList = (MyRecycleView) findViewById(R.id.mrv_act_list);
        // Lets the list ask for further pages, which arrive through the loading callback set in
        // initListener.
        mrvActList.setNeedLoadingMore(true);
        // The adapter starts with no data; getLiveEvents fills it on the first successful
        // response.
        adapter = new LiveEventAdapter(this, null, R.layout.item_live_event);
        mrvActList.setAdapter(adapter);
    }

    /**
     * 事件监听
     */
    private void initListener() {
        nevErr.setOnRetryListener(new NetworkErrView.OnRetryListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
        mrvActList.setOnLoadingClick(new MyRecycleView.OnLoadingClickLinstener() {
            @Override
            public void setOnRecylerViewClick(boolean isLoadMore, int pageNum) {
                // The page comes from the list widget. Only page 1 shows the full loading state
                // before the request.
                LiveEventsActivity.this.pageNum = pageNum;
                if (LiveEventsActivity.this.pageNum == 1) {
                    mrvActList.startLoad();
                }
                getLiveEvents(isLoadMore);
            }
        });
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Registered here rather than in onCreate, so a retry from the error view registers again
        // along with the reload.
        MessageObservableManager.getInstance().regiest(this);
        mrvActList.startLoad();
        getLiveEvents(true);
    }

    private void initDialog() {
        // Sized to 80% of the screen width with wrapped height. It is built once in initDialog and
        // reused for every event's notice.
        builderNotice = new CaptainDialog.Builder(this)
                .cancelTouchout(true)
                .style(R.style.dialog_fs)
                .view(R.layout.dialog_send_notice)
                .heightpx(LinearLayout.LayoutParams.WRAP_CONTENT)
                .widthpx((int) (ScreenUtils.getScreenW() * 0.8))
                .addViewOnclick(R.id.tv_clear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CountEditText) builderNotice.getView(R.id.cet_edit)).clear();
                    }
                })
                .addViewOnclick(R.id.btnCancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogNotice.dismiss();
                    }
                })
                .addViewOnclick(R.id.btnSend, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CountEditText edit = ((CountEditText) builderNotice.getView(R.id.cet_edit));
                        // isLimit true means the text is over the length limit, and only a toast
                        // is shown. Otherwise the text is saved on currLiveEvent first, so the
                        // type 21 success path can apply it to the row.
                        if (!edit.isLimit()) {
                            currLiveEvent.setNotice(edit.getText());
                            sendNotice(currLiveEvent.getEventId(), currLiveEvent.getGroupId(), currLiveEvent.getNotice());
                        } else {
                            ToastUtils.toast("字数超出限制");
                        }
                    }
                })
        ;
        dialogNotice = builderNotice.build();
    }

    /**
     * 定位初始化
     */
    private void initLocation() {
        locationHelper = new LocationHelper(null);
        // Starts the handler's polling at message 100 right away.
        handler.sendEmptyMessage(100);
    }

    /**
     * 提示首页可以开始分享
     */
    private void changeHomePageTips(final boolean isOpenShareLoact) {
        // Type -1000 carries a HomeShareLocatData with true as its first value and the open or
        // closed state as its second, for the manager's other observers. This activity also
        // receives it in update, where no case matches it.
        MessageObservableManager.getInstance().sendMassageChange(new MessageObservableManager.IMessage() {
            @Override
            public int getType() {
                return -1000;
            }

            @Override
            public Object getBody() {
                return new HomeShareLocatData(true, isOpenShareLoact);
            }
        });
    }

    /**
     * 开启位置共享结果
     */
    private void showShareStateDialog(boolean isOpenShareLoact) {
        // The title and body strings are chosen by the flag, and both states use the same button
        // that only closes the dialog.
        ConfirmDialogUtil.instance().showConfirmDialog(this, isOpenShareLoact ? ViewUtils.getString(R.string.str_share_success) : ViewUtils.getString(R.string.str_share_fail), isOpenShareLoact ? ViewUtils.getString(R.string.str_share_sucess_tips) : ViewUtils.getString(R.string.str_share_fail_tips), ViewUtils.getString(R.string.str_i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null, null);
    }

    /**
     * 显示编辑公告对话框
     */
    private void showNoticeDialog() {
        // Opens only for a stored event and a built dialog that is not already showing, so
        // repeated taps do not overwrite text being edited.
        if (!XsqTools.isNull(currLiveEvent) && !XsqTools.isNull(dialogNotice) && !dialogNotice.isShowing()) {
            ((CountEditText) builderNotice.getView(R.id.cet_edit)).setText(currLiveEvent.getNotice());
            // The button label depends on whether the event already has a notice, as judged by
            // XsqTools.isNull.
            builderNotice.setText(R.id.btnSend, XsqTools.isNull(currLiveEvent.getNotice()) ? "发布" : "更新");
            dialogNotice.show();
        }
    }

    /**
     * 取消编辑公告对话框
     */
    public void dismissNoticeDialog() {
        // Safe to call when no dialog is open, which is why onDestroy and both success paths can
        // call it freely.
        if (!XsqTools.isNull(dialogNotice) && dialogNotice.isShowing()) {
            dialogNotice.dismiss();
        }
    }

    /**
     * 获取今日活动
     */
    private void getLiveEvents(final boolean isLoadMore) {
        // When true, the page is reset to 1 and the response replaces the list. When false, the
        // current pageNum is fetched and appended. Example: the widget asks for page 3 with false,
        // so page 3 of 15 items is added after the existing rows.
        if (isLoadMore) pageNum = 1;
        Call<LiveEvents> call = Request.getInstance().getApi().liveEvents(pageNum, 15);
        // Hands the call to the base activity.
        addCall(call);
        Request.getInstance().request(call, new LoadingCallback<LiveEvents>() {
            @Override
            public void onSuccess(LiveEvents response) {
                if (isLoadMore) {
                    adapter.setList(response.getData());
                } else {
                    adapter.addListMore(response.getData());
                }
                // Runs after every successful load, but GuidePageManager limits each guide page to
                // a single showing per key.
                showGuideUIStep1();
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
                if (!XsqTools.isNull(mrvActList)) {
                    // On failure, an append clears the widget's loading-more footer, while a full
                    // reload stops the main loading state.
                    if (!isLoadMore) {
                        mrvActList.setLoadingDissMiss();
                    } else {
                        mrvActList.stopLoad();
                    }
                }
            }
        }.addLoader(nevErr));
    }

    /**
     * 展示首次操作引导页面1
     */
    private void showGuideUIStep1() {
        Random random = new Random();
        int i = random.nextInt(10000);
        String key = "guide_key_live_events_step_1";
        // Step 1 is shown only if its key has not been marked as shown, and closing it chains into
        // step 2.
        if (GuidePageManager.hasNotShowed(this, key)) {
            new GuidePage.Builder(this)
                    .setLayoutId(R.layout.layout_guide_live_events_step1)
                    .setKnowViewId(R.id.tv_iknow)
                    .setPageTag(key)
                    .setOnCancelListener(new GuidePage.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            showGuideUIStep2();
                        }
                    })
                    .builder()
                    .apply();
        }
    }

    /**
     * The last guide step, which chains to nothing further.
     */
    private void showGuideUIStep2() {
        Random random = new Random();
        int i = random.nextInt(10000);
        String key = "guide_key_live_events_step_2";
        // A separate key, so step 2 can still appear on a later load if step 1 was closed before
        // step 2 was marked shown.
        if (GuidePageManager.hasNotShowed(this, key)) {
            new GuidePage.Builder(this)
                    .setLayoutId(R.layout.layout_guide_live_events_step2)
                    .setKnowViewId(R.id.tv_iknow)
                    .setPageTag(key)
                    .builder()
                    .apply();
        }
    }

    /**
     * 发送公告
     *
     * @param eventId
     * @param groupId
     * @param notice
     */
    private void sendNotice(final String eventId, final int groupId, final String notice) {
        // Over the websocket, the result comes back later as type 21 in update. Over HTTP, the
        // success callback updates the row and closes the dialog directly.
        if (WebSocketControl.getInstance().isConnected()) {
            WebSocketControl.getInstance().sendUpdateNoticeGroupUserCmd(groupId, notice);
        } else {
            final Call<BaseModel> call = Request.getInstance().getApi().pubNotice(eventId, notice);
            addCall(call);
            Request.getInstance().request(call, new LoadingCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel response) {
                    adapter.updateNotice(groupId, notice);
                    ToastUtils.toast("公告更新成功");
                    dismissNoticeDialog();
                }

                @Override
                public void onFailure(FlowException t) {
                    ToastUtils.toast(t.getMessage());
                }
            });
        }
    }

    /**
     * Polls once a second using message 100 until a "LongitudeAndLatitude" value is stored, then
     * uses message 101 to release the location helper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (XsqTools.isNull(ShareValueUtils.getString(LiveEventsActivity.this, "LongitudeAndLatitude", null))) {
                        // The location request is repeated on every poll while no value is stored,
                        // and the next poll is queued 1000 ms later.
                        locationHelper.openLocaltion();
                        handler.sendEmptyMessageDelayed(100, 1000);
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                    break;
                case 101:
                    // After coordinates are stored the helper is no longer needed, so it is
                    // destroyed and set to null, and polling stops because no further 100 message
                    // is queued.
                    locationHelper.onDestory();
                    locationHelper = null;
                    break;
            }
        }
    };
}
