/*
 * Handles each scheduled job by running the keep-alive task once on a new thread and then
 * reporting the job finished.
 */
package com.dalralor.daemon.service.jobscheduler;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.dalralor.daemon.KeepLiveManager;
import com.dalralor.daemon.KeepLiveTaskManager;
import com.sysazo.tools.IyouLog;

/** 定时任务Service(API 21及以上): 每次被调度时在后台线程执行一遍任务
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        IyouLog.i(KeepLiveManager.TAG, "JobSchedulerService->onStartJob");
        new Thread(new Runnable() {
            @Override
            public void run() {
                KeepLiveTaskManager.getInstance().runTask();
                // Passing false asks the scheduler for no retry.
                jobFinished(params, false);
            }
        }).start();
        // Returning true tells the scheduler the work goes on after this returns, until
        // jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
