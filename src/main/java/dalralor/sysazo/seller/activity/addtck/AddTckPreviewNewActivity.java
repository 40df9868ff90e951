/*
 * Shows a seller the summary of a pending ticket listing, parsed from the JSON "data" extra, and
 * lets them confirm it, paying a bail deposit when the listing needs one. On start it renders the
 * listing fields and then requests bail payment info. That response fills the pay-way view and the
 * help link, and enables the confirm button only when a privilege applies or the wallet balance
 * suffices. Confirming posts just the sale id, or for deposits asks for a password first and posts
 * a hashed security value. Backing out cancels the pending listing on the server before the screen
 * closes, and a privilege code returned from the privilege screen feeds into the next bail info
 * request.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.wallet.RechargeActivity;
import dalralor.sysazo.seller.fragment.addtck.edit.model.SettlementPreviewModel;
import dalralor.sysazo.seller.model.BaseDataModel;
import dalralor.sysazo.seller.model.ShareModel;
import dalralor.sysazo.seller.model.addticket.BailPayHelpModel;
import dalralor.sysazo.seller.model.addticket.BailPayWalletModel;
import dalralor.sysazo.seller.model.entity.BailPayInfoResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ImageLoader;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.MD5Tool;
import dalralor.sysazo.seller.utils.PwdStHandle;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.UMengEventUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.BondPayWayView;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.view.NetworkErrView;
import dalralor.sysazo.seller.widget.view.flow.FlowParamListView;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;

/**
 * 预上票界面
 */
public class AddTckPreviewNewActivity extends ActionBarActivity implements View.OnClickListener, BondPayWayView.OnBondPayWayListner {

    private TextView vBtn;
    private View vContent;
    private NetworkErrView vNetErr;
    private TextView vActNm;
    private TextView vActDt;
    private ImageView vActImg;
    private TextView vVenueName;
    private TextView vUsePrivilegeAmt;
    private BondPayWayView vBPWV;
    private View vBPWVTitleLayout;
    private View vBailDesc;
    private FlowParamListView vTckInfo;
    private FlowParamListView fpvFlash;
    private FlowParamListView vBailPayInfo;
    private View vUsePrivilegeBtn;
    /**
     * Privilege code returned by the privilege screen; null until one comes back. It is always
     * passed to the bail info request, but added to a deposit confirm only when non-empty.
     */
    private String priCode;
    /**
     * Handles of the requests started here, kept so onDestroy can cancel whichever are still
     * running.
     */
    private Call bailPayInfoCall;
    private Call confirmCall;
    private Call cancelCall;
    /**
     * Listing summary parsed from the launch intent; every binding and request reads the sale id
     * and deposit flag from it.
     */
    private SettlementPreviewModel tckInfo;
    /**
     * Help link and title taken from the first help entry of the bail info response, opened when
     * the bail description icon is tapped; they stay null if the response has no help entries.
     */
    private String bailTipsUrl;
    private String bailTipsTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent it = getIntent();
        String jsonData = null;
        if (it.hasExtra("data"))
            jsonData = it.getStringExtra("data");
        // With a missing or empty "data" extra the screen closes at once; super.onCreate still
        // runs first because Android requires it before the activity can finish.
        if (TextUtils.isEmpty(jsonData)) {
            super.onCreate(savedInstanceState);
            finish();
        } else {
            tckInfo = new Gson().fromJson(jsonData, SettlementPreviewModel.class);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_tck_preview_new);
            // The back button goes through myFinish, so leaving also withdraws the pending listing
            // instead of just closing.
            getMActionBar().addBackActionButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myFinish();
                }
            });
            getMActionBar().setActionBarTitle("确认上票信息");
            // The order matters: views must be found before bindData fills them, and before
            // bailPayInfo disables the button and reads vContent's visibility.
            initView();
            bindData();
            bailPayInfo();
        }
    }

    private void initView() {
        vNetErr = (NetworkErrView) findViewById(R.id.aatpn_neterr);
        vContent = findViewById(R.id.aatpn_content);
        vBPWV = (BondPayWayView) findViewById(R.id.aatpn_bpwv);
        vBPWVTitleLayout = findViewById(R.id.aatpn_bpwv_title_layout);
        vBtn = (TextView) findViewById(R.id.aatpn_btn);
        vUsePrivilegeBtn = findViewById(R.id.aatpn_use_privilege);
        vBailDesc = findViewById(R.id.aatpn_use_privilege_icon);
        vTckInfo = (FlowParamListView) findViewById(R.id.aatpn_tck_info);
        fpvFlash = (FlowParamListView) findViewById(R.id.fplv_flash);
        vBailPayInfo = (FlowParamListView) findViewById(R.id.aatpn_bail_pay_info);
        vActImg = (ImageView) findViewById(R.id.aatpn_act_img);
        vActNm = (TextView) findViewById(R.id.aatpn_act_nm);
        vActDt = (TextView) findViewById(R.id.aatpn_act_time);
        vVenueName = (TextView) findViewById(R.id.aatpn_venue_add);
        vUsePrivilegeAmt = (TextView) findViewById(R.id.aatpn_use_privilege_amt);
        vBPWV.setOnBondPayWayListner(this);
        vBtn.setOnClickListener(this);
        vUsePrivilegeBtn.setOnClickListener(this);
        vBailDesc.setOnClickListener(this);

        // Retrying from the full-screen error view reruns the bail info request.
        vNetErr.setOnRetryListener(new NetworkErrView.OnRetryListener() {
            @Override
            public void onRetry() {
                bailPayInfo();
            }
        });
    }

    private void bindData() {
        ImageLoader.loadAndCrop(tckInfo.getActImg(), vActImg);
        vActNm.setText(tckInfo.getActName());
        vActDt.setText(tckInfo.getActDt());
        vVenueName.setText(tckInfo.getVenueName());
        vTckInfo.setData(tckInfo.getTckInfo());

        List<? extends KVInterdace> kvs = tckInfo.getFlashData();
        // The flash rows are hidden when XsqTools.isNull reports the list as absent; otherwise
        // they are filled and shown.
        if (XsqTools.isNull(kvs)) {
            ViewUtils.changeVisibility(fpvFlash, View.GONE);
        } else {
            fpvFlash.setData(kvs);
            ViewUtils.changeVisibility(fpvFlash, View.VISIBLE);
        }

        bindBailPayInfo();
        vBtn.setText(tckInfo.isDeposit() ? "确认信息并支付" : "确认上票");
        // This first pass uses vBPWV's state from before any bail info has loaded; bindBailPayInfo
        // and walletVisibility run again once the response arrives.
        walletVisibility();
    }

    /**
     * The pay-way picker and its title show only for a deposit listing that is not covered by a
     * privilege, e.g. deposit true and privilege false gives VISIBLE; every other combination
     * gives GONE.
     */
    private void walletVisibility() {
        int visibility;
        boolean isDeposit = tckInfo.isDeposit();
        boolean isUsePrivilege = vBPWV.isUsePrivilege();
        if (!isDeposit)
            visibility = View.GONE;
        else if (isUsePrivilege)
            visibility = View.GONE;
        else
            visibility = View.VISIBLE;
        vBPWV.setVisibility(visibility);
        vBPWVTitleLayout.setVisibility(visibility);
    }

    /**
     * 绑定支付保证金信息、判断使用保证特权的按钮显示
     */
    private void bindBailPayInfo() {
        // The bail amount shown is "¥0" for a listing without a deposit. For a deposit it is "¥"
        // plus vBPWV's pay amount, e.g. 200 gives "¥200", but it reverts to "¥0" with the
        // privilege amount label shown when a privilege is in use.
        String bailAmt;
        boolean isDeposit = tckInfo.isDeposit();
        boolean isUsePrivilege = vBPWV.isUsePrivilege();
        if (!isDeposit) {
            bailAmt = "¥0";
            vUsePrivilegeAmt.setVisibility(View.GONE);
            vUsePrivilegeBtn.setVisibility(View.GONE);
        } else {
            vUsePrivilegeBtn.setVisibility(View.VISIBLE);
            bailAmt = "¥" + vBPWV.getPayBailAmt();
            if (isUsePrivilege) {
                bailAmt = "¥0";
                vUsePrivilegeAmt.setVisibility(View.VISIBLE);
            } else {
                vUsePrivilegeAmt.setVisibility(View.GONE);
            }
        }
        // The chosen amount string is handed to the model, which builds the bail rows from it.
        vBailPayInfo.setData(tckInfo.getBailPayInfo(bailAmt));
    }

    @Override
    public void onClick(View view) {
        if (view == vUsePrivilegeBtn) {
            // The privilege screen opens only when the listing allows a privilege; otherwise the
            // model's reason is shown in an error dialog.
            if (tckInfo.isCanUsePrivilege()) {
                toUsePrivilege();
            } else {
                ConfirmDialogUtil.instance().showErrorDialog(view.getContext(), tckInfo.getUnUsePrivilegeDesc());
            }
        } else if (view == vBtn) {
            //确认上票
            UMengEventUtils.onEvent(this, "v38_mpt_confirmtosell");
            saleConfirm();
        } else if (view == vBailDesc) {
            openUrl(bailTipsUrl, bailTipsTitle);
        }
    }

    private void bailPayInfo() {
        // The button stays disabled until a successful response shows the seller can pay;
        // onFailure never re-enables it.
        vBtn.setEnabled(false);
        LoadingCallback<BailPayInfoResponse> callback = new LoadingCallback<BailPayInfoResponse>() {

            @Override
            public void onSuccess(BailPayInfoResponse baseData) {
                List<BailPayHelpModel> help = baseData.getHelpInfo();
                if (help != null && !help.isEmpty()) {
                    BailPayHelpModel helpModel = help.get(0);
                    bailTipsUrl = helpModel.getUrl();
                    bailTipsTitle = helpModel.getTopic();
                }
                // Revealing the content here also makes isDialogLoadingTips true, so later reloads
                // use a dialog loader and the retry dialog.
                vContent.setVisibility(View.VISIBLE);
                vBPWV.setData(baseData);
                bindBailPayInfo();
                walletVisibility();
                BailPayWalletModel wallet = baseData.getWallet();
                // The button is enabled only when a privilege covers the bail or the balance
                // suffices. Otherwise the seller must recharge, and returning from the recharge
                // screen with an OK result reloads this info.
                if (wallet.isUsePrivilege() || wallet.isSufficientBalance())
                    vBtn.setEnabled(true);
            }

            @Override
            public void onFailure(FlowException e) {
                getBailPayInfoErr(e.getMessage());
            }
        };
        // Before the first success the content is hidden, so the full-screen error view acts as
        // the loader. Later reloads use a blocking dialog so the loaded content stays on screen.
        if (isDialogLoadingTips()) {
            callback.addLoader(new LoadingDialog(this, false, null));
        } else {
            callback.addLoader(vNetErr);
        }
        bailPayInfoCall = Request.getInstance().getApi().bailPayInfo(tckInfo.getSaleId(), priCode);
        Request.getInstance().request(123, bailPayInfoCall, callback);
    }

    /**
     * The visibility of the content doubles as a flag meaning bail info has loaded at least once.
     */
    private boolean isDialogLoadingTips() {
        return vContent.getVisibility() == View.VISIBLE;
    }

    private void getBailPayInfoErr(String msg) {
        // Only a failed reload, with the content already visible, gets a dialog here. Retry reruns
        // the request, while cancel withdraws the listing and passes true so that a failed cancel
        // can return to reloading bail info.
        if (isDialogLoadingTips()) {
            ConfirmDialogUtil.instance().showConfirmDialog(this,
                    null,
                    msg,
                    null,
                    "再试试",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            bailPayInfo();
                        }
                    },
                    "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelSettlementNetWork(true);
                        }
                    },
                    null, false
            );
        }
    }

    /**
     * 取消上票
     */
    private void cancelSettlementNetWork(final boolean isLoadBailInfo) {
        // The flag only matters on failure. It tells the error dialog whether "继续上票" should reload
        // bail info (true on the bail-error path) or just stay on the screen (false on the back
        // path). A successful cancel always finishes the activity.
        cancelCall = Request.getInstance().getApi().cancelSettlement(tckInfo.getSaleId());
        Request.getInstance().request(122, cancelCall, new LoadingCallback() {
            @Override
            public void onSuccess(Object o) {
                finish();
            }

            @Override
            public void onFailure(FlowException e) {
                cancelSettlementErr(isLoadBailInfo, e.getMessage());
            }
        }.addLoader(new LoadingDialog(this, false, null)));
    }

    private void cancelSettlementErr(final boolean isLoadBailInfo, String msg) {
        ConfirmDialogUtil.instance().showConfirmDialog(this,
                "取消上票",
                msg,
                null,
                "再试试",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Retry keeps the same flag, so repeated failures still end in the right
                        // continue behaviour.
                        cancelSettlementNetWork(isLoadBailInfo);
                    }
                },
                "继续上票",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (isLoadBailInfo)
                            bailPayInfo();
                    }
                },
                null, false
        );
    }

    /**
     * 确认上票
     */
    private void saleConfirm() {
        if (tckInfo.isDeposit()) {
            // A deposit listing needs the payment password. The request carries security =
            // md5(saleId + bailTp + md5(pwd)) with the password type, so only hashes of the
            // password appear in the parameters.
            PwdStHandle.getPwd(this, new PwdStHandle.GetPwdCallBack() {
                @Override
                public void handleMessage(int passwordType, String pwd) {
                    String saleId = tckInfo.getSaleId();
                    String bailTp = vBPWV.getBailTp();
                    String security = MD5Tool.md5(saleId + bailTp + MD5Tool.md5(pwd));
                    ParamMap param = new ParamMap();
                    param.put("saleId", saleId);
                    param.put("bailTp", bailTp);
                    param.put("security", security);
                    param.put("pwdType", Integer.valueOf(passwordType));
                    if (!TextUtils.isEmpty(priCode))
                        param.put("priCode", priCode);
                    saleConfirmNetWork(param);
                }
            });

        } else {
            // A listing without a deposit needs no password; the sale id alone confirms it.
            ParamMap param = new ParamMap();
            param.put("saleId", tckInfo.getSaleId());
            saleConfirmNetWork(param);
        }
    }

    private void saleConfirmNetWork(ParamMap param) {
        confirmCall = Request.getInstance().getApi().saleConfirmV38(param);
        Request.getInstance().request(124, confirmCall,
                new LoadingCallback<BaseDataModel<ShareModel>>() {

                    @Override
                    public void onSuccess(BaseDataModel<ShareModel> data) {
                        // On success the returned share data is passed to the completion screen.
                        toAddTicketComplete(data.getData());
                    }

                    @Override
                    public void onFailure(FlowException e) {
                        // Error code 105 offers a recharge dialog; every other code only toasts
                        // the message and leaves the screen as it is.
                        switch (e.getCode()) {
                            // 余额不足
                            case 105:
                                showToRechargeDialog(e.getMessage());
                                break;
                            default:
                                ToastUtils.toast(e.getMessage());
                                break;
                        }
                    }
                }.addLoader(new LoadingDialog(this, false, null))
        );
    }

    private void showToRechargeDialog(String msg) {
        ConfirmDialogUtil.instance().showConfirmDialog(AddTckPreviewNewActivity.this,
                null,
                msg,
                null,
                "充值",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // This opens the same recharge flow that the pay-way view triggers through
                        // onToRecharge.
                        onToRecharge();
                    }
                },
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                null, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads bail info. From the privilege screen (6548) the returned priCode
        // is stored first so the reload uses it; after a recharge (1002) the reload sees the new
        // balance and can enable the button.
        if (resultCode == RESULT_OK) {
            if (requestCode == 6548) {
                priCode = data.getStringExtra("priCode");
            }
            bailPayInfo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not auto-repeats, is handled; it withdraws the listing, and
        // the screen closes only once that cancel succeeds.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onToRecharge() {
        // Called both by the pay-way view's listener and by the recharge dialog.
        startActivityForResult(new Intent(this, RechargeActivity.class), 1002);
    }

    private void toUsePrivilege() {
        Intent it = new Intent(this, UsePrivilegeActivity.class);
        it.putExtra("saleId", tckInfo.getSaleId());
        // The current privilege code is passed so the privilege screen can show the existing
        // selection.
        it.putExtra("selectPriCode", priCode);
        startActivityForResult(it, 6548);
    }

    public void toAddTicketComplete(ShareModel model) {
        IntentAction.toAddTckComPlete(this, model);
    }

    /**
     * 返回键
     */
    private void myFinish() {
        cancelSettlementNetWork(false);
    }

    @Override
    protected void onDestroy() {
        // Requests still running are cancelled so their callbacks do not touch this finished
        // screen.
        Request.getInstance().requestCancel(bailPayInfoCall, confirmCall, cancelCall);
        super.onDestroy();
    }
}
