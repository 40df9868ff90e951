/*
 * Base activity for the seller app. On create it tints the system bars, makes a main-looper
 * handler and, if a subclass returns permissions from getPermissions, requests any not yet granted
 * under request code 100. Each resume records a page start, hands any stored push payload to
 * MessageEventProcessor and shows the verify-failed dialog when a verify-failed text is stored.
 * onVerifyFailed stores that text, so the dialog appears now and on every later resume until exit
 * clears it. startActivity and startActivityForResult are guarded so that an intent no app can
 * handle shows a toast instead, and calls registered with addCall are cancelled in onDestroy.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.network.ActivityNetworkDelegate;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.umeng.push.MessageEventProcessor;
import dalralor.sysazo.seller.umeng.push.UmengPushCustomModel;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.SystemUtils;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.UMengAgent;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.dialog.ConfirmDialog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.sysazo.tools.AppUtils;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

/**
 * 封装的基本功能
 *
 */
public abstract class  BaseActivity<T extends ViewDataBinding> extends FragmentActivity implements ActivityNetworkDelegate {

    /**
     * Set to this in onCreate so anonymous listeners and helpers can reach the activity; it is
     * null before onCreate runs.
     */
    protected BaseActivity _this;

    /**
     * Bound to the main looper, so Runnables posted to it run on the UI thread whichever thread
     * posts them.
     */
    protected Handler uiHandler;

    /**
     * Calls registered by addCall, created lazily; onDestroy passes each one to requestCancel and
     * then empties the set.
     */
    private Set<Call> setCall;

    /**
     * When false, pushProcessor leaves a stored push payload in place for a later activity to
     * handle.
     */
    public boolean isProcessor = true;

    /**
     * Filled by setBaseDataBindingContentView; it stays null if a subclass sets its content view
     * another way.
     */
    protected T baseBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _this = this;

        SystemUtils.systemTint(this);
        uiHandler = new Handler(getMainLooper());

        // Runs on every creation, including re-creation after a configuration change, but a
        // request only starts when some permission is still missing.
        checkPermissions();

    }

    protected void setBaseDataBindingContentView(int layout){
        // Uses _this, so call this only after BaseActivity.onCreate has run; the layout becomes
        // the content view and its binding is kept as T.
        baseBinding = DataBindingUtil.setContentView(_this,layout);

}
    /**
     * 实现是否在前台显示
     *
     * @param context
     * @param activityName 例如：Main,ChatApp...
     * @return
     */
    public static boolean isForeground(Context context, String activityName) {
        // A name that XsqTools.isNull rejects returns false without querying ActivityManager.
        if (XsqTools.isNull(activityName)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Asks for just one task, the one in front, and reads its top activity.
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        String topActivityName = null;
        if (!XsqTools.isNull(rti)) {
            topActivityName = rti.get(0).topActivity.getShortClassName();
        }

        // Matches by containment, not equality: a top short name ".MainActivity" and activityName
        // "com.x.MainActivity" give true, because the first is a substring of the second.
        return XsqTools.isNull(topActivityName) ? false : activityName.contains(topActivityName);
    }

    private void checkPermissions() {

        // Only a subclass that overrides getPermissions with a non-empty array gets past this; the
        // default null skips the whole check.
        if(hasCheckPermissions()){

            boolean has = AndPermission.hasPermission(this, getPermissions());
            if(!has){
                // The listener's annotations use request code 100, the same code applyPermissions
                // sends.
                applyPermissions(new PermissionListener() {
                    @Override
                    @PermissionYes(100)
                    public void onSucceed(int requestCode, List<String> grantedPermissions) {
                        if(AppUtils.isDebug()){
                            ToastUtils.toast("测试->同意权限");
                        }
                    }

                    @Override
                    @PermissionNo(100)
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        // Debug builds get a toast reporting the denial.
                        if(AppUtils.isDebug()){
                            ToastUtils.toast("测试->不同意权限");
                        }
                        // 构建提示框，但不显示
                        AlertDialog.newBuilder(BaseActivity.this)
                                .setTitle("提醒")
                                .setMessage("该权限被拒绝后， 您将无法很好的体验我们的功能")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                })
                                .setNegativeButton("跳过", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                    }
                },getPermissions());
            }
        }

    }

    protected void applyPermissions(PermissionListener permissionListener, @Nullable String... permissions) {
        // With null or empty permissions nothing is requested, so the listener is never called.
        if(!XsqTools.isNull(permissions)){

            //开始工作
            AndPermission.with(this)
                    // 请求码
                    .requestCode(100)
                    // 要申请的权限
                    .permission(permissions)
                    .callback(permissionListener)
                    .start();

        }
    }

    private boolean hasCheckPermissions() {
        // getPermissions is read here and again in checkPermissions, so an override should return
        // the same set on each call.
        String[] permissions = getPermissions();
        return !XsqTools.isNull(permissions);
    }

    /**
     * Default asks for no permissions; override it to make checkPermissions request them at
     * creation.
     */
    protected String[]getPermissions(){
        return null;
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so UMeng records each visible period of this page.
        UMengAgent.onPageStart(_this);
        // Runs on every resume, so a payload stored while the app was in the background is acted
        // on by whichever activity with isProcessor true comes to the front.
        pushProcessor();
        // Re-shows the verify-failed dialog on each resume while the stored text remains, so
        // switching screens does not get past it.
        verifyFailed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengAgent.onPageEnd(_this);
    }

    @Override
    public void finish(){
        XsqTools.hideSoftInputFromWindow(this);
        super.finish();
    }

    /**
     * A request of the old network layer could not reach the server: its text (msg.obj), or the
     * no-connection text, is shown.
     */
    @Override
    public void onConnectionFailed(Message msg) {
        // A null msg, a null obj, or an obj whose text is empty all fall back to the
        // network_not_connection string.
        String text = msg != null && msg.obj != null ? msg.obj.toString() : null;
        ToastUtils.toast(TextUtils.isEmpty(text) ? getString(R.string.network_not_connection) : text);
    }

    /**
     * The old network layer's account-verify failure (909): its text (msg.obj) is kept and the
     * verify-failed dialog shown.
     */
    @Override
    public void onVerifyFailed(Message msg) {
        // When there is no text an empty string is stored, and verifyFailed then shows nothing
        // because it skips empty text.
        MainTagUtils.getInstance().saveVerifyFailed(msg != null && msg.obj != null ? msg.obj.toString() : "");
        verifyFailed();
    }

    public SellerApplication getSellerApplicationContext(){
        return (SellerApplication) this.getApplicationContext();
    }

    public void pushProcessor(){
        //友盟推送--自定义消息处理,让相关业务去处理即可
        String pushData = ShareValueUtils.getString(this, "pushData", null);
        // The stored payload is cleared before parsing, so a payload that fails to parse is
        // dropped and not tried again on the next resume.
        if (isProcessor&&pushData!=null){
            ShareValueUtils.saveString(this,"pushData",null);
            UmengPushCustomModel umengPushCustomModel =null;
            try {

                umengPushCustomModel = new Gson().fromJson(pushData, UmengPushCustomModel.class);
                MessageEventProcessor.instance().pushProcessor(this, umengPushCustomModel);
            }catch (Exception e){

                // A Gson parse error or an exception from the processor ends here with nothing
                // shown.
                return;
            }
        }
    }

    public SharedPreferences getSharedPreferences(){
        return SellerApplication.instance().getSharedPreferences();
    }



    /**
     * 重写startActivity，检测是否有匹配的应用
     *
     * @param intent
     */
    @Override
    public void startActivity(Intent intent) {
        // An explicit intent to one of this app's activities also resolves, so openUrl and
        // openAction pass this check.
        if (this.isInstalled(intent)) {
            super.startActivity(intent);
        } else {
            // The toast is posted to the main looper so that it shows on the UI thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.toast(R.string.toast_info_unfinished_action);
                }
            });
        }
    }

    /**
     * 重写startActivityForResult，检测是否有匹配的应用
     *
     * @param intent
     * @param requestCode
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (this.isInstalled(intent)) {
            super.startActivityForResult(intent, requestCode);
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.toast(R.string.toast_info_unfinished_action);
                }
            });
        }
    }

    /**
     * 根据传递的intent检测是否有能匹配的应用
     *
     * @param intent
     * @return
     */
    private boolean isInstalled(Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept intents with the default category;
        // an empty list means no activity would take the intent.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * 打开URL
     *
     * @param url 链接地址
     */
    public void openUrl(String url,String title,boolean isUseOnlyAppTitle) {
        // A null url does nothing; a null title just leaves out the title extra.
        if(url != null) {
            Intent i = new Intent(this, WebJSActivity.class);
            i.putExtra("WebViewUrl", url);
            i.putExtra("useOnlyAppTitle",isUseOnlyAppTitle);
            if(title != null) {
                i.putExtra("WebViewTitleName", title);
            }
            this.startActivity(i);
        }
    }
    public void openUrl(String url, String title) {
       // The two-argument form always passes false for useOnlyAppTitle.
       this.openUrl(url,title,false);
    }

    public void openAction(String action, String title) {
        // Like openUrl, but it sends the value as WebViewAction and adds no useOnlyAppTitle flag.
        if(action != null) {
            Intent i = new Intent(this, WebJSActivity.class);
            i.putExtra("WebViewAction", action);
            if(title != null) {
                i.putExtra("WebViewTitleName", title);
            }
            this.startActivity(i);
        }
    }


    //帐号验证失败弹窗
    private ConfirmDialog accVerifyAlertDailog;
    /**
     * The dialog is built once per activity and reused, and it is shown only when the stored text
     * is not empty and it is not already showing, so repeated failures or resumes never stack
     * dialogs; its message is the text read when it was first built.
     */
    public void verifyFailed(){
        String msgString = MainTagUtils.getInstance().getVerifyFailed();
        if (!TextUtils.isEmpty(msgString)){
            if (accVerifyAlertDailog == null) {
                accVerifyAlertDailog = new ConfirmDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage(msgString).setPositiveButton("确认",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirm and cancel both lead to exit, so closing
                                                // this dialog always logs the user out.
                                                dialog.dismiss();
                                                // 退出登录
                                                exit();
                                            }
                                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                exit();

                            }
                        })
                        .create();
            }
            if(!accVerifyAlertDailog.isShowing()){
                accVerifyAlertDailog.show();
            }
        }
    }
    /**
     * 退出登录
     */
    public void exit(){
        // The stored text is cleared first so that the next activity's verifyFailed shows nothing.
        MainTagUtils.getInstance().clearVerifyFailed();
        UserSharedValueUtils.getInstance().clear();
        // These flags open login in a new task and clear the old one, and finishAffinity then
        // finishes this activity and those below it that share its affinity.
        IntentAction.toLoginActivity(this, Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // 正式退出
        this.finishAffinity();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is offered to onBackKeyDown; a true result
        // consumes it, otherwise default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && this.onBackKeyDown()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false by default, which keeps normal back behaviour; override it and return true to
     * take over the back key.
     */
    protected boolean onBackKeyDown(){
        return false;
    }

    @Override
    protected void onDestroy() {
        //如果请求的接口未返回，那么进行"断线"，释放系统资源

        if (!XsqTools.isNull(setCall) && setCall.size() > 0) {
            for (Call call : setCall) {
                // Every call ever added is passed to requestCancel, including ones that already
                // finished, because the set is only emptied here.
                Request.getInstance().requestCancel(call);
            }
            setCall.clear();
        }

        super.onDestroy();
    }

    /**
     * 把访问请求放入集合
     *
     * @param call
     */
    public void addCall(Call call) {

        // Created on first use; a HashSet keeps a call added twice only once.
        if (XsqTools.isNull(setCall)) {
            setCall = new HashSet<>();
        }

        setCall.add(call);
    }


}
