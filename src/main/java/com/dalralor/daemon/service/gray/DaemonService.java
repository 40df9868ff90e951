/*
 * Runs the keep-alive task on its own HandlerThread at a set period. onCreate starts the thread,
 * each start command takes the period from the intent and restarts the chain, and runTask reposts
 * itself after every run until onDestroy removes it and quits the thread.
 */
package com.dalralor.daemon.service.gray;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.dalralor.daemon.KeepLiveManager;
import com.dalralor.daemon.KeepLiveTaskManager;
import com.sysazo.tools.IyouLog;

/** 守护Service(API 21以下): 按轮询周期执行任务
 */
public class DaemonService extends Service {

    private HandlerThread thread;

    private Handler handler;

    private long period;

    private final Runnable runTask = new Runnable() {
        @Override
        public void run() {
            IyouLog.i(KeepLiveManager.TAG, "DaemonService->runTask");
            KeepLiveTaskManager.getInstance().runTask();
            // Reposting after the task finishes makes the period the gap between runs, not a fixed
            // rate.
            handler.postDelayed(this, period);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread(KeepLiveManager.TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent, or one without the extra, keeps the current period.
            period = intent.getLongExtra(KeepLiveManager.INTENT_KEY_PERIOD, period);
        }
        // Removing first keeps a single chain; a period of 0 or less stops polling.
        handler.removeCallbacks(runTask);
        if (period > 0) {
            handler.post(runTask);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runTask);
        thread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
