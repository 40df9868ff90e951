/*
 * Drives the app update prompt: from update info it shows a confirm dialog, checks the network,
 * and then continues, exits, hands off, or downloads and installs a new APK. isUpdate must run
 * first, since it stores the model and creates the download service, inflater and dialog helper
 * that later steps use. A forced update downloads in-app on a thread behind a progress dialog. An
 * optional one either posts a BackUpdateEvent or enqueues a DownloadManager download whose
 * completion broadcast triggers the install. The path field carries the install URI from the
 * download step to installApks.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.model.ebus.BackUpdateEvent;
import dalralor.sysazo.seller.model.ebus.GoNextEvent;
import dalralor.sysazo.seller.model.entity.AppUpdateInfoResponse;
import dalralor.sysazo.seller.model.event.UpdataStateEvent;
import dalralor.sysazo.seller.okhttpnetwork.upimg.ProgressResponseListener;
import dalralor.sysazo.seller.utils.update.DownloadApkThread;
import dalralor.sysazo.seller.widget.dialog.ProcessDialog;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class UpDateManger {

    private AppUpdateInfoResponse model;
    private Activity mContext;
    private DownloadManager dManager;
    private LayoutInflater inflater;
    private ConfirmDialogUtil confirmDialogUtil;
    private String cancelText;
    /**
     * When true, paths that skip or defer the update post GoNextEvent or BackUpdateEvent for
     * another component instead of acting here.
     */
    private boolean needJunp;
    /**
     * Install URI for the downloaded APK; written by getDownLoadPathUri and read by installApks,
     * so it must be set before install runs.
     */
    private Uri path;

    public UpDateManger(Activity context, boolean needJunp) {
        this.mContext = context;
        this.needJunp = needJunp;
    }


    /**
     * Without a model or with an empty URL there is nothing to offer: callers waiting on the flow
     * get GoNextEvent, others get a latest-version toast.
     */
    public void isUpdate(final AppUpdateInfoResponse model) {
        this.model = model;
        dManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        inflater = LayoutInflater.from(mContext);
        setCancelText(model);
        confirmDialogUtil = new ConfirmDialogUtil();
        if (model != null && !TextUtils.isEmpty(model.getUrl())) {
            // The title includes the new version; the message is the update prompt rendered as
            // HTML, or a default text when the prompt is empty.
            confirmDialogUtil.showConfirmDialog(mContext, mContext.getString(R.string.soft_update_title, model.getVersion()), TextUtils.isEmpty(model.getUpdatePrompt()) ? mContext.getString(R.string.soft_update_info) : Html.fromHtml(model.getUpdatePrompt()),
                    "即刻体验", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the no-net string and the literal "WIFI" are singled out; any other
                    // network answer, such as a mobile link, asks again through showNetTipDialog
                    // before downloading.
                    String net = XsqTools.getNetworkInfo(mContext);
                    if (net.equals(mContext.getString(R.string.error_no_net))) {
                        ToastUtils.toast(mContext.getString(R.string.error_net_wrong));
                        if (needJunp) EventBus.getDefault().post(new GoNextEvent());
                        dialog.dismiss();
                    } else if (net.equals("WIFI")) {
                        chekDownLoadType(dialog, model, mContext);
                    } else {
                        dialog.dismiss();
                        showNetTipDialog(mContext, model);
                    }

                }
            }, cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The cancel button goes through checkNetType, which ends the process on a
                    // forced update.
                    checkNetType(dialog, model);
                }
            });
        } else {
            if (needJunp) {
                EventBus.getDefault().post(new GoNextEvent());
            } else {
                ToastUtils.toast(mContext.getString(R.string.str_newest_version));
            }
        }
    }


    /**
     * isForce "1" marks a forced update, whose cancel button exits the app; any other value,
     * including null, gives the "later" option.
     */
    public void setCancelText(AppUpdateInfoResponse model) {
        if (!XsqTools.isNull(model) && TextUtils.equals(model.getIsForce(), "1")) {
            cancelText = "退出app";
        } else {
            cancelText = "稍后再说";
        }
    }

    /**
     * Handles the cancel choice despite its name: a forced update terminates the process through
     * System.exit, while an optional one lets the caller continue.
     */
    public void checkNetType(DialogInterface dialog, AppUpdateInfoResponse model) {
        if (!XsqTools.isNull(model) && TextUtils.equals(model.getIsForce(), "1")) {
            System.exit(0);
            dialog.dismiss();
        } else {
            if (needJunp) EventBus.getDefault().post(new GoNextEvent());
            dialog.dismiss();
        }
    }

    /**
     * A forced update leaves the dialog open and downloads behind a progress dialog. An optional
     * one dismisses it and then either hands the model to another component or downloads in the
     * background.
     */
    public void chekDownLoadType(DialogInterface dialog, final AppUpdateInfoResponse model, Activity mContext) {
        if (TextUtils.equals(model.getIsForce(), "1")) {//强制升级
            showDownloadDialog(model, mContext);
        } else {
            if (needJunp) {
                EventBus.getDefault().post(new BackUpdateEvent(model));
            } else {
                downloadApp(model, mContext);
            }
            dialog.dismiss();
        }

    }

    private void downloadApp(AppUpdateInfoResponse model, Activity mContext) {
        ToastUtils.toast("西十区App后台下载中...");
        downloadApk(mContext, model.getUrl(), "正在为您下载最新的西十区App", "西十区");

    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog(AppUpdateInfoResponse model, Activity mContext) {
        // 构造软件下载对话框
        // 给下载对话框增加进度条
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        // Relies on the inflater created in isUpdate.
        ProcessDialog.instance().processDialog(mContext, mContext.getString(R.string.soft_updating), v);
        // 下载文件
        downloadApk();
    }

    /**
     * Shown on non-Wi-Fi connections; confirming leads to the same download choice as on Wi-Fi.
     */
    private void showNetTipDialog(final Activity mContext, final AppUpdateInfoResponse model) {
        setCancelText(model);
        confirmDialogUtil.showConfirmDialog(mContext, mContext.getString(R.string.network_tip),
                mContext.getString(R.string.no_network), null, mContext.getString(R.string.soft_update_updatebtn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chekDownLoadType(dialog, model, mContext);
                        dialog.dismiss();
                    }
                }, cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkNetType(dialog, model);
                    }
                }, null, true);
    }

    private void downloadApk() {
        // Progress updates are ignored; when the thread delivers the file, the URI is computed
        // first and then used for the install.
        new DownloadApkThread(model.getUrl(), new ProgressResponseListener() {
            @Override
            public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
            }

            @Override
            public void installApk(File file) {
                getDownLoadPathUri(file, mContext);
                installApks(path);
            }
        }).start();
    }

    /**
     * From Android N, file URIs cannot be handed to another app, so a FileProvider content URI
     * with this authority is used; older versions use the plain file URI. The result is stored in
     * path rather than returned.
     */
    private void getDownLoadPathUri(File file, Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            path = FileProvider.getUriForFile(context, "com.dalralor.androidxsq001.fileprovider", file);
        } else {
            path = Uri.fromFile(file);
        }
    }


    /**
     * Posts UpdataStateEvent(true) before launching the installer. The URI permission flags let
     * the installer read a FileProvider URI, and NEW_TASK is needed because the launch comes from
     * the application context rather than an activity. Launch failures are printed.
     */
    private void installApks(Uri filePath) {
        try {
            EventBus.getDefault().post(new UpdataStateEvent(true));
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            String type = "application/vnd.android.package-archive";
            installIntent.setDataAndType(filePath, type);
            SellerApplication.instance().startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters itself on the first download-complete broadcast it receives, so it installs once
     * per registration, reading the URI from path.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.getApplicationContext().unregisterReceiver(this);
            installApks(path);
        }
    };


    /**
     * 通过系统DownloadManager下载apk，下载完成后安装
     */
    public void downloadApk(Context con, String downLoadUrl, String description, String apkName) {
        // An unparsable URL makes the Request constructor throw; the method then returns before
        // registering the receiver or enqueuing anything.
        DownloadManager.Request down;
        try {
            down = new DownloadManager.Request(Uri.parse(downLoadUrl));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        down.setTitle(apkName);
        down.setDescription(description);
        down.allowScanningByMediaScanner();
        down.setMimeType("application/vnd.android.package-archive");
        // 下载中及下载完成后都在通知栏显示
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        File file = null;
        try {
            // Removes an earlier sysazo.apk from the public Downloads folder so that the name path
            // points to belongs to this download.
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sysazo.apk");
            if (file.exists()) file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "sysazo.apk");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Context applicationContext = con.getApplicationContext();
        // path is computed from the target file before the download starts, because the receiver
        // reads it when the broadcast arrives.
        getDownLoadPathUri(file, mContext);
        // Registered on the application context before enqueueing so the completion broadcast
        // cannot be missed; onReceive unregisters from that same context.
        applicationContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        dManager.enqueue(down);

    }


}
