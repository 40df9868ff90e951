/*
 * Keeps a background service or periodic job running and runs the registered tasks whenever a poll
 * finds it stopped. A Builder collects the period, the screen-detection flag and the tasks, which
 * go straight into the shared KeepLiveTaskManager singleton. execute(context) then starts the
 * service or job, starts a timer that polls whether it is running, and, if screen detection is on,
 * starts it again on every screen-on event. Below Lollipop it starts DaemonService with the period
 * as an intent extra; from Lollipop on it schedules JobSchedulerService through JobScheduler with
 * the period in the job extras.
 */
package com.dalralor.daemon;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

import com.dalralor.daemon.receiver.ScreenListener;
import com.dalralor.daemon.service.gray.DaemonService;
import com.dalralor.daemon.service.jobscheduler.JobSchedulerService;
import com.sysazo.tools.AppUtils;
import com.sysazo.tools.IyouLog;

import java.util.Timer;
import java.util.TimerTask;

/** 保活管理类
 */
public class KeepLiveManager {

    public static final String TAG = "KeepLive";


    /** 检测数据传递Key*/
    public static final String INTENT_KEY_PERIOD = "KEY_TIMESTAMP";

    /**
     * Application context set by execute; it is null until then, and both startService and the
     * polling task read it.
     */
    private Context context;

    private Timer mTimer;

    private Builder builder;

    private KeepLiveManager(Builder builder){
        this.builder = builder;
    }

    /** 执行守护Service*/
    public void execute(Context context){
        if(context == null){
            throw new NullPointerException("context is null");
        }
        // The application context is kept rather than the caller's, so the long-lived timer and
        // screen listener hold no Activity.
        this.context = context.getApplicationContext();
        startService();
        // Calling execute again adds a second timer and listener rather than replacing the first.
        checkServiceIsLiveTask(builder.period);
        if(builder.isScreenDetection){
            new ScreenListener(this.context).begin(new ScreenListener.ScreenStateListener() {

                @Override
                public void onUserPresent() {
                    IyouLog.i(TAG ,"onUserPresent");
                }

                @Override
                public void onScreenOn() {
                    IyouLog.i(TAG,"onScreenOn");
                    // Screen-on runs startService again; on Lollipop and above this schedules job
                    // ID 1 again.
                    startService();
                }

                @Override
                public void onScreenOff() {
                    IyouLog.i(TAG ,"onScreenOff");
                }
            });
        }
    }

    private void checkServiceIsLiveTask(long time){
        // Runs on a daemon Timer thread, with the first check after 500 ms and then one every time
        // ms. Timer.schedule throws IllegalArgumentException when time is zero or negative, so the
        // Builder period must be set to a positive value before execute.
        mTimer = new Timer(true);
        mTimer.schedule(new CheckServiceIsLiveTask(),500,time);
    }

    private void startService(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            startDaemonService();
        }else{
            startJobScheduler();
        }
    }

    /** 启动DaemonService */
    private void startDaemonService(){
        Intent intent = new Intent(context, DaemonService.class);
        intent.putExtra(INTENT_KEY_PERIOD ,builder.period);
        context.startService(intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startJobScheduler(){
        // Because the ID is fixed, each scheduling replaces the earlier job with this ID instead
        // of adding another.
        int JOB_ID = 1;
        // Any failure is printed and otherwise ignored, so execute still goes on to start the
        // timer. One example is a persisted job without the RECEIVE_BOOT_COMPLETED permission.
        try {
            PersistableBundle persistableBundle = new PersistableBundle();
            persistableBundle.putLong(INTENT_KEY_PERIOD, builder.period);
            // This local builder shadows the field, so this.builder below still reads the
            // manager's configuration.
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, JobSchedulerService.class))
                    .setExtras(persistableBundle)
                    .setPeriodic(this.builder.period)//设置时间间隔
                    .setPersisted(true);

            JobScheduler mJobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);//获取JobScheduler服务
            mJobScheduler.schedule(builder.build());//开启定时任务
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static class Builder{

        /** 轮询周期 */
        public long period;

        /** 是否添加屏幕检测动态广播接受者 */
        public boolean isScreenDetection = false;

        /**
         * Tasks are stored in the process-wide singleton, not in this Builder, so every manager
         * built shares them.
         */
        public Builder addTask(Task task){
            KeepLiveTaskManager.getInstance().addTask(task);
            return this;
        }

        public Builder setPeriodic(long period){
            this.period = period;
            return this;
        }

        public Builder openScreenDetection(){
            this.isScreenDetection = true;
            return this;
        }

        public KeepLiveManager build(){
            return new KeepLiveManager(this);
        }
    }

    /**
     * 轮询检测Service是否在运行
     */
    private class CheckServiceIsLiveTask extends TimerTask {

        @Override
        public void run() {
            if(AppUtils.isDebug()){
                IyouLog.e(KeepLiveManager.TAG,"测试->轮询");
            }
            // The class name checked matches what startService launched at this platform level.
            String serviceName;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                serviceName = DaemonService.class.getName();
            }else{
                serviceName = JobSchedulerService.class.getName();
            }
            //Service未在运行时执行任务
            if(!KeepLiveUtils.isServiceWork(context,serviceName)){
                // Tasks run on the Timer thread, so they must not touch views directly.
                KeepLiveTaskManager.getInstance().runTask();
            }
        }
    }
}
