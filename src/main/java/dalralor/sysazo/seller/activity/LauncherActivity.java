/*
 * Launch screen that decides where the app goes at startup. Each onResume starts the chain. In
 * release builds it calls startApp at once. In debug builds it first asks for a network
 * environment unless a token and a saved environment already exist. startApp binds the IM server
 * address, initialises requests, loads system parameters and requests update info. The update
 * result, or a GoNextEvent or BackUpdateEvent from EventBus, leads to nextStep. nextStep makes
 * sure system parameters are stored, retrying through a dialog, and toNext then opens the main
 * screen or the login screen. A deep-link intent's "ticketsId" query parameter is stored on the
 * application object.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.database.dao.LoginAccDao;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.model.ebus.BackUpdateEvent;
import dalralor.sysazo.seller.model.ebus.BaseEvent;
import dalralor.sysazo.seller.model.ebus.GoNextEvent;
import dalralor.sysazo.seller.model.entity.AppUpdateInfoResponse;
import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.RequestUtil;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.service.UpdateService;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.SystemUtils;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.UpDateManger;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.RotateLoading;
import dalralor.sysazo.seller.widget.dialog.ConfirmDialog;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.dialog.silde.ListPopItem;
import dalralor.sysazo.seller.widget.dialog.silde.SildeBottomListDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysazo.net.core.XSQNetService;
import com.sysazo.tools.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 启动页
 */
public class LauncherActivity extends BaseActivity{

    private RotateLoading loading;
    private UpDateManger manager;
    private Intent updateIntent;
    private ConfirmDialog dialog;
    /**
     * Kept so onDestroy can cancel an update-info request that is still pending.
     */
    Call updateInfocall;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it already holds false while the base class's
        // onCreate runs.
        isProcessor=false;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        getOutIntentData(intent);
        setContentView(R.layout.activity_welcome);
        loading = (RotateLoading) findViewById(R.id.aw_rl);
        manager = new UpDateManger(this, true);
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void getOutIntentData(Intent intent) {
        if (!XsqTools.isNull(intent)) {
            Uri uri = intent.getData();
            // In debug builds a toast confirms the app was opened from a link; getQueryParameter
            // returns null when the link has no ticketsId.
            if (AppUtils.isDebug() && !XsqTools.isNull(uri)) {
                ToastUtils.toast("浏览器成功调起App");
            }
            if (!XsqTools.isNull(uri)) {
                SellerApplication.instance().setIntentId(uri.getQueryParameter("ticketsId"));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new link delivered to a running instance is read the same way as the one in onCreate.
        getOutIntentData(intent);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cancels the update request so its callback cannot route to another screen after this
        // activity is gone.
        Request.getInstance().requestCancel(updateInfocall);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning to this screen starts the whole startup chain
        // again.
        if (!AppUtils.isDebug()){
            startApp();
        }else{
            //debug环境
            //判断登录状态
            String apiToken = UserSharedValueUtils.getInstance().getApiToken();
            // -1 means no environment was ever saved; the picker appears if either the token or
            // the saved environment is missing.
            int netCode = ShareValueUtils.getInt(this,"now_net", -1);
            if (TextUtils.isEmpty(apiToken) || netCode == -1) {
                environmentSelection();
            }else{
                AppNetworkEnvironment.getInstance().setAppEnvironment(netCode);
                startApp();
            }

        }
    }

    @Subscribe
    public void onEventMainThread(BaseEvent baseEvent) {
        // GoNextEvent simply continues. BackUpdateEvent starts UpdateService to download the APK
        // and continues without waiting for it; for example, version 2.1 is saved as
        // "seller_v2.1.apk".
        if (baseEvent instanceof GoNextEvent) {
            nextStep();
        } else if (baseEvent instanceof BackUpdateEvent) {
            updateIntent = new Intent(LauncherActivity.this,
                    UpdateService.class);
            updateIntent.putExtra("apkName",
                    "seller_v"+((BackUpdateEvent) baseEvent).getModel().getVersion() + ".apk");
            updateIntent.putExtra("apkUrl",
                    ((BackUpdateEvent) baseEvent).getModel().getUrl());
            startService(updateIntent);
            nextStep();
        }
    }

    private void checkUpDate() {
        updateInfocall=Request.getInstance().getApi().appUpdateInfo();
        Request.getInstance().request(136,updateInfocall, new LoadingCallback<AppUpdateInfoResponse>() {

            @Override
            public void onSuccess(AppUpdateInfoResponse response) {
                // Debug builds ignore the update result. In release builds an empty URL means no
                // update and continues at once. Otherwise the response goes to UpDateManger, and
                // this callback does not call nextStep.
                if (AppUtils.isDebug()){
                    //测试环境跳过更新
                    ToastUtils.toast("测试->跳过更新");
                    nextStep();
                }else {
                    if (!TextUtils.isEmpty(response.getUrl())) {
                        manager.isUpdate(response);
                    } else {
                        nextStep();
                    }
                }
            }

            @Override
            public void onFailure(FlowException t) {
                // Codes 909 and 908 wipe the stored user data first; every failure still continues
                // to nextStep.
                if (t.getCode()==909 || t.getCode()==908){
                    UserSharedValueUtils.getInstance().clear();
                }
                nextStep();
            }
        }.addLoader(loading));
    }

    private void environmentSelection(){
        // Choosing an item applies that environment and saves its id under "now_net" for later
        // launches; cancelling the picker closes the app's launch screen.
        SildeBottomListDialog dialog = new SildeBottomListDialog(this);
        dialog.setDatas(AppNetworkEnvironment.getInstance().getEnvironmentDatas());
        dialog.setOnItemClickListener(new SildeBottomListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(ListPopItem item) {
                AppNetworkEnvironment.getInstance().setAppEnvironment(item.getId());
                ShareValueUtils.saveInt(LauncherActivity.this,"now_net",item.getId());
                startApp();
            }
        });
        dialog.setOnCancelListener(new SildeBottomListDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    private void startApp() {
        // Order matters here: the IM server is bound for the current environment before requests
        // are initialised and the update check begins.
        siteWebSocketServer();
        RequestUtil.getInstance().initApp("LauncherActivity");
        RequestUtil.getInstance().loadSysParams(null,null);
        checkUpDate();
    }

    /**
     * 绑定web服务器地址
     */
    private void siteWebSocketServer() {
        // Only environments 0, 2 and 3 have an IM address; any other value leaves XSQNetService
        // uninitialised by this method.
        switch (AppNetworkEnvironment.getInstance().getAppEnvironment()) {
            case 0:
                XSQNetService.getInstance().init(this, SystemUtils.getAppVersionCd(this),"http://webim.seller.example:9250/services/im");
                break;
            case 2:
                XSQNetService.getInstance().init(this, SystemUtils.getAppVersionCd(this),"http://10.1.1.104:9251/services/im");
                break;
            case 3:
                XSQNetService.getInstance().init(this, SystemUtils.getAppVersionCd(this),"http://10.1.1.104:9250/services/im");
                break;
            default:
                break;
        }
    }

    /**
     * 检查下一步
     */
    private void nextStep(){
        // Parameters already stored lead straight to toNext. On a load failure the version is
        // cleared and a dialog is shown, kept in the field so onDestroy can dismiss it. "重试"
        // reruns nextStep, while "取消" or dismissing finishes the activity.
        if (!SysParamsSharedUtils.getInstance().isExistence()) {
            RequestUtil.getInstance().loadSysParams(this, new RequestUtil.OnLoadSysParamsListener() {
                @Override
                public void onLoadSysParamsSuccess() {
                    toNext();
                }

                @Override
                public void onLoadSysParamsFailure(String msg) {
                    SysParamsSharedUtils.getInstance().cleanSysParamsVersion();
                    dialog = ConfirmDialogUtil.instance().showConfirmDialog(LauncherActivity.this, null, msg, null,
                            "重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    nextStep();
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }, true);
                }
            });
        }else{
            toNext();
        }

    }

    private void toNext() {
        boolean autoLoginState = UserSharedValueUtils.getInstance().getAutoLoginStatus();
        boolean isAutoLoginExpire = UserSharedValueUtils.getInstance().isAutoLoginExpire();
        String apiToken = UserSharedValueUtils.getInstance().getApiToken();
        // Auto-login needs all three at once: a non-empty token, the auto-login flag set, and no
        // expiry.
        if (!TextUtils.isEmpty(apiToken) && autoLoginState && !isAutoLoginExpire) {//自动登录
            boolean isHaveMid = false;
            // A non-empty encrypted mid means user info was already fetched, so the main screen
            // opens directly; otherwise it is fetched first.
            if (!TextUtils.isEmpty(UserSharedValueUtils.getInstance().getUserInfo().getEncryptMid())) {
                isHaveMid = true;
            }
            if (!isHaveMid) {//未获取信息
                postUserAccInfo();
            } else {
                toMain();
            }
        } else {//跳转到登录页
            if (!TextUtils.isEmpty(apiToken)) {
                // When auto-login is not possible, the saved password tied to the leftover token
                // is deleted before login.
                LoginAccDao.getInstance().deleteLoginAccPwdByToken(apiToken);
            }
            toLogin();
        }
    }

    private void toMain() {
        // The main screen is opened by an implicit action string with CLEAR_TOP and SINGLE_TOP;
        // finish removes the launcher from the back stack.
        Intent intent = new Intent("iyou.sysazo.seller.main");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void toLogin() {
        IntentAction.toLoginActivity(this, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        finish();
    }

    /**
     * 获取用户信息
     */
    private void postUserAccInfo() {
        Call<UserAccInfo> userInfoCall = Request.getInstance().getApi().postUserAccInfo();
        addCall(userInfoCall);
        Request.getInstance().request(120, userInfoCall,new LoadingCallback<UserAccInfo>() {

            @Override
            public void onSuccess(UserAccInfo data) {
                // The fresh info replaces the stored record, but account type and agent data are
                // copied over from the old one, so those two fields survive the refresh.
                UserAccInfo userAccInfo = UserSharedValueUtils.getInstance().getUserInfo();
                data.setAccountType(userAccInfo.getAccountType());
                data.setAgentData(userAccInfo.getAgentData());
                UserSharedValueUtils.getInstance().saveUserInfo(data);

                toMain();
            }
            @Override
            public void onFailure(FlowException e) {
                // Any failure to fetch user info discards the stored session and falls back to
                // login.
                UserSharedValueUtils.getInstance().clear();
                toLogin();
            }
        }.addLoader(new LoadingDialog(this,false,null)));
    }

    @Override
    public void verifyFailed() {

    }
}
