/*
 * Holds static helpers. One checks by class name whether a service appears in ActivityManager's
 * running-services list. The other schedules a JobScheduler job after cancelling the app's
 * existing jobs, and only does so when the package holds RECEIVE_BOOT_COMPLETED.
 */
package com.dalralor.daemon;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.sysazo.tools.IyouLog;

import java.util.List;

/** 保活工具类
 */
public class KeepLiveUtils {

    public static final String TAG = "KeepLive";

    /**
     * 判断Service是否在运行
     */
    public static boolean isServiceWork(Context mContext, String className) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 entries are examined, so a service beyond that count is reported as not
        // running. On newer Android versions this list covers only the caller's own services.
        List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(100);
        if (myList.size() > 0) {
            for (int i = 0; i < myList.size(); i++) {
                String mName = myList.get(i).service.getClassName().toString();
                // Compares exactly against the fully qualified class name, which is what
                // KeepLiveManager passes through Class.getName().
                if (mName.equals(className)) {
                    isWork = true;
                    break;
                }
            }
        }
        return isWork;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void scheduleJob(Context context, JobInfo jobInfo) {
        // Both shorter overloads end in the six-argument version, with -1 and null for the extra
        // arguments.
        scheduleJob(context, jobInfo, -1);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void scheduleJob(Context context, JobInfo jobInfo, int uId) {
        scheduleJob(context, jobInfo, uId, null, -1, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public synchronized static void scheduleJob(Context context, JobInfo jobInfo, int uId, String packageName, int userId, String tag) {
        PackageManager pm = context.getPackageManager();
        // Persisted jobs need RECEIVE_BOOT_COMPLETED. Without it nothing is scheduled and no error
        // is reported.
        final int hasPerm = pm.checkPermission(android.Manifest.permission.RECEIVE_BOOT_COMPLETED, context.getPackageName());
        if (hasPerm == PackageManager.PERMISSION_GRANTED) {
            IyouLog.i(TAG, "JobSchedulerService->scheduleJob");
            JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // cancelAll drops every job of this app, including job ID 1 from KeepLiveManager, so
            // only jobInfo remains afterwards. Failures are printed, not thrown.
            try {
                //先取消全部任务再重新调度
                tm.cancelAll();
                tm.schedule(jobInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
