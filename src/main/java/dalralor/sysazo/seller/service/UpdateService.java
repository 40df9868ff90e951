/*
 * Service that downloads an APK named by the apkUrl and apkName extras and reports on it through
 * notification id 0. Each start command checks both extras, prepares a target file when external
 * storage is mounted, posts a "0%" notification and starts a DownloadApkThread. When the thread
 * hands back a file through installApk, updateHandler replaces the notification with one whose tap
 * opens the package installer for that file. The BaseService hooks do nothing and its check always
 * passes, so creation never stops the service.
 */
package dalralor.sysazo.seller.service;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.okhttpnetwork.upimg.ProgressResponseListener;
import dalralor.sysazo.seller.utils.FileSort;
import dalralor.sysazo.seller.utils.FileUtils;
import dalralor.sysazo.seller.utils.update.DownloadApkThread;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * desc: 更新服务
 */

public class UpdateService extends BaseService {

    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = DOWNLOAD_COMPLETE + 1;
    private String apkUrl;
    private String apkName;
    /**
     * Set first by getNewFile, then overwritten by the file the download reports; the reported
     * file is the one offered for install.
     */
    private File updateFile = null;
    private NotificationManager mNM = null;
    private Notification mN = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or missing extra yields null, and both values are required to start a
        // download.
        apkUrl = intent != null && intent.hasExtra("apkUrl") ? intent.getStringExtra("apkUrl"):null;
        apkName = intent != null && intent.hasExtra("apkName") ? intent.getStringExtra("apkName"):null;
        if (TextUtils.isEmpty(apkUrl) || TextUtils.isEmpty(apkName)){
            // Still delegates to super so BaseService's onStart path runs even when no download
            // starts.
            return super.onStartCommand(intent, flags, startId);
        }
        // If storage is not mounted or getNewFile throws, updateFile is left unchanged and the
        // download still starts, since the thread takes only the URL.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            //建立文件
            try {
                updateFile = FileUtils.getInstance().getNewFile(FileSort.APK, apkName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //建立通知
        mNM = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mN = getNotification(getString(R.string.app_name), "0%", null);
        // All three notifications use id 0, so each one replaces the one before it.
        mNM.notify(0, mN);
        DownloadApkThread downloadApkThread = new DownloadApkThread(apkUrl, new ProgressResponseListener() {
            @Override
            public void onResponseProgress(long bytesRead, long contentLength, boolean done) {

            }

            @Override
            public void installApk(File file) {
                updateFile = file;
                // Sending a message moves the notification update onto updateHandler's thread,
                // whichever thread called installApk.
                updateHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
            }
        });
        // Every start command with valid extras starts another thread, and parallel downloads
        // share updateFile and mN.
        downloadApkThread.start();
        return super.onStartCommand(intent, flags, startId);
    }
    //创建通知栏
    protected Notification getNotification(String contentTitle, String contentText, PendingIntent contentIntent) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        // With no intent given, tapping opens the "iyou.sysazo.seller.main" action.
        if (contentIntent == null) {
            Intent updateIntent = new Intent("iyou.sysazo.seller.main");
            contentIntent = PendingIntent.getActivity(this, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mBuilder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(contentIntent)
                .build();
    }
    /**
     * The no-argument Handler binds to the thread that creates the service instance, which for a
     * service is the main thread.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE://点击安装PendingIntent
                    Uri uri = Uri.fromFile(updateFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    PendingIntent pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);
                    mN = getNotification(getString(R.string.app_name), "下载完成,点击安装。", pendingIntent);
                    mN.defaults = Notification.DEFAULT_SOUND;
                    // FLAG_AUTO_CANCEL removes the notification once the user taps it.
                    mN.flags |= Notification.FLAG_AUTO_CANCEL;
                    mNM.notify(0, mN);
                    break;
                case DOWNLOAD_FAIL:
                    mN = getNotification(getString(R.string.app_name), "下载失败", null);
                    mN.flags |= Notification.FLAG_AUTO_CANCEL;
                    mNM.notify(0, mN);
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onRecreateFromFinishedExceptionally() {

    }

    @Override
    protected void onCreateNomally() {

    }

    @Override
    protected boolean checkRunServiceNecessaryElements() {
        // Always true, so this service never stops itself at creation.
        return true;
    }

    @Override
    protected void onStartImpl(Intent intent, int startId) {

    }
}
