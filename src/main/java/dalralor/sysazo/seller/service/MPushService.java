/*
 * Service that, while a user API token is saved, polls a simple-message endpoint every 60 seconds
 * on a scheduled thread pool. A response whose code is "200" is broadcast after a one-second delay
 * and also shown at once as a notification. BaseService stops the service before onStartImpl when
 * no token is present, and onStartImpl schedules the poll only once however many start requests
 * arrive. Every tick checks network and token again, and onDestroy shuts the pool down and cancels
 * the scheduled work.
 */
package dalralor.sysazo.seller.service;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.model.SimpleMessageModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sysazo.tools.IyouLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * desc: 定时请求推送消息
 */

public class MPushService extends BaseService implements Runnable {

    /**
     * 延迟任务线程池
     */
    private final ScheduledExecutorService pushExecutor = Executors.newScheduledThreadPool(2);
    /**
     * Stays null until the first start; a non-null value keeps later starts from scheduling a
     * second poll.
     */
    private ScheduledFuture pushFuture;
    private ScheduledFuture monitorFuture;
    /**
     * Created lazily on the first received message and bound to the main looper.
     */
    private Handler handler;

    @Override
    protected void onRecreateFromFinishedExceptionally() {
    }

    @Override
    protected void onCreateNomally() {

    }

    @Override
    protected boolean checkRunServiceNecessaryElements() {
        //保证用户处于登陆状态下
        return UserSharedValueUtils.getInstance().getApiToken() != null && UserSharedValueUtils.getInstance().getApiToken().length() > 0;
    }

    @Override
    protected synchronized void onStartImpl(Intent intent, int startId) {
        if (pushFuture == null) {
            //每60秒执行一次
            pushFuture = pushExecutor.scheduleAtFixedRate(this, 0, 60, TimeUnit.SECONDS);
        }
    }

    @Override
    public void run() {
        // Losing network or token skips only this tick; the schedule keeps running.
        if (!XsqTools.isNetworkAvailable(this) || UserSharedValueUtils.getInstance().getApiToken() == null || UserSharedValueUtils.getInstance().getApiToken().length() == 0) {
            return;
        }
        //请求推送消息
        IyouLog.d("CODE_TRACKING", "Request Push MSG");
        // A new message (rspCd 200) is handed on as PushService does it.
        Request.getInstance().request(162, Request.getInstance().getApi().simpleMsg(), new LoadingCallback<SimpleMessageModel>() {
            @Override
            public void onSuccess(SimpleMessageModel response) {
                // Comparing from the literal side means a null response code is ignored instead of
                // throwing.
                if ("200".equals(response.getRspCd())) {
                    onMessageReceived(response);
                }
            }

            @Override
            public void onFailure(FlowException t) {
            }
        });
    }

    @Override
    public void onDestroy() {
        if (pushExecutor != null) {
            // shutdown stops new executions and cancel(true) interrupts a poll already in
            // progress.
            pushExecutor.shutdown();
            if (pushFuture != null) {
                pushFuture.cancel(true);
                pushFuture = null;
            }
            if (monitorFuture != null) {
                monitorFuture.cancel(true);
                monitorFuture = null;
            }
        }
        super.onDestroy();
    }

    //有新消息
    private void onMessageReceived(final SimpleMessageModel message) {
        if (handler == null) {
            // Whatever thread delivers the network callback, the broadcast is sent from the main
            // looper.
            handler = new Handler(getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent("dalralor.sysazo.pushBroadcast");
                it.putExtra("messageEntity", message);
                sendBroadcast(it);
            }
        }, 1000);
        // The notification is posted at once while the broadcast follows one second later.
        sendNotification(message);
    }

    private void sendNotification(SimpleMessageModel message) {
        Intent intent = new Intent("iyou.sysazo.seller.main");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is this service's hashCode, the same for every message, so each new message
        // replaces the previous notification instead of adding one.
        notificationManager.notify(hashCode(), notification);
    }
}
