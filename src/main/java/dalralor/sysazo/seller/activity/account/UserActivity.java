/*
 * Builds the user center screen, which shows the account name, mobile number, account-status icon
 * and invite-code content, and sends taps on to other screens or dialogs. onCreate wires the views
 * and requests fresh account info. On success that info is merged with the stored copy, saved, and
 * redrawn by initData. onResume also redraws from the stored copy, so cached data appears before
 * the request returns. Every tap except about and logout first passes an account-status check. The
 * in-flight request is cancelled in onDestroy.
 */
package dalralor.sysazo.seller.activity.account;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.AboutActivity;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.account.revice.ReviseActivity;
import dalralor.sysazo.seller.activity.wallet.WalletMainActivity;
import dalralor.sysazo.seller.fragment.usercenter.OnSubmitListener;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.model.enums.EnumUserTp;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.FunctionAuthorityControl;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.imagepicker.ScreenUtils;
import dalralor.sysazo.seller.utils.qrcode.QrcodeScheme;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.ModifyBindPhone;
import dalralor.sysazo.seller.widget.dialog.PromptBuilder;
import dalralor.sysazo.seller.widget.layout.item.LogoItemLayout;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.net.core.cmd.WebSocketControl;
import com.sysazo.tools.secret.AESCrypt;
import com.sysazo.ui.dialog.CaptainDialog;
import com.zbar.lib.QrCodeView;

import retrofit2.Call;

@Deprecated
public class UserActivity extends ActionBarActivity implements View.OnClickListener {
    private TextView userName;
    /**
     * invite shows the content parsed from the invite code; phone shows the bound mobile number.
     */
    private LogoItemLayout invite, phone;

    private ImageView accSt;
    /**
     * Holds the invite code after its prefix is stripped and it is decrypted; the result is then
     * parsed as QrcodeScheme JSON.
     */
    private String inviteCode = null;
    /**
     * Created on first use and reused on later taps.
     */
    private ModifyBindPhone bindPhone;
    private View content;
    /**
     * The prompt button's listener dismisses through this field, so it must point at the dialog
     * currently shown.
     */
    private CaptainDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_hp_user);
        setActionBarTitle("个人中心");
        addBackActionButton(this);
        initView();
        postUserAccInfo();
    }

    /**
     * Reads only the stored user, not the network, and is called from both onResume and the
     * request callback.
     */
    private void initData() {
        UserAccInfo user = UserSharedValueUtils.getInstance().getUserInfo();
        userName.setText(user.getAccount());
        phone.setTips(user.getMobile());

        EnumUserTp enumUserTp = EnumUserTp.mapEnum(user.getUserTp());
        // The only branch is default, so every user type takes the same path.
        switch (enumUserTp) {
            default:
                accSt.setImageResource(UserSharedValueUtils.getInstance().getAccSt().getIcon());
                if (user != null) {
                    originalInviteCode = user.getInviteCode();
                    if (!TextUtils.isEmpty(originalInviteCode)) {
                        // Removes the first three characters before decrypting; for example,
                        // "XSQabc" becomes "abc".
                        if (originalInviteCode.startsWith("XSQ")) {
                            inviteCode = originalInviteCode.substring(3, originalInviteCode.length());
                        }
                        try {
                            // If decryption throws, the assignment is skipped and inviteCode keeps
                            // the value it had before, so the JSON parse below may fail and be
                            // caught.
                            inviteCode = new AESCrypt().decrypt(inviteCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The tip is cleared first so that a failed parse leaves it blank rather than
                // showing stale text.
                invite.setTips("");
                if (inviteCode != null) {
                    try {
                        model = new Gson().fromJson(inviteCode, QrcodeScheme.class);
                        invite.setTips(model.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void initView() {
        // These five items share this listener, and onClick tells them apart by view id.
        int[] ids = {R.id.au_acc, R.id.au_lil1, R.id.au_lil3, R.id.au_lil5, R.id.au_lil6};
        for (int id : ids)
            findViewById(id).setOnClickListener(this);
        invite = (LogoItemLayout) findViewById(R.id.au_lil4);
        invite.setOnClickListener(this);
        phone = (LogoItemLayout) findViewById(R.id.au_lil7);
        phone.setOnClickListener(this);
        userName = (TextView) findViewById(R.id.au_tv1);
        accSt = (ImageView) findViewById(R.id.au_iv4);
        content = findViewById(R.id.content);
    }

    /**
     * Kept so that onDestroy can cancel a request that is still pending.
     */
    Call<UserAccInfo> call;

    public void postUserAccInfo() {
        call = Request.getInstance().getApi().postUserAccInfo();
        Request.getInstance().request(120, call, new LoadingCallback<UserAccInfo>() {
            @Override
            public void onSuccess(UserAccInfo response) {
                if (response != null) {
                    UserAccInfo userAccInfo = UserSharedValueUtils.getInstance().getUserInfo();
                    // The stored account type and agent data overwrite whatever the response holds
                    // before the response replaces the stored user.
                    response.setAccountType(userAccInfo.getAccountType());
                    response.setAgentData(userAccInfo.getAgentData());
                    UserSharedValueUtils.getInstance().saveUserInfo(response);
                    initData();
                }
            }

            @Override
            public void onFailure(FlowException t) {
            }
        });
    }

    @Override
    protected void onResume() {
        // The views are refilled from the store every time the screen becomes visible again.
        initData();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // About and logout skip the account-status check that the default branch applies.
            case R.id.au_lil5:
                //关于喜事圈
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.au_lil6:
                //退出登录
                ConfirmDialogUtil.instance().showConfirmDialog(this, null, "确定退出登录", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The socket logout is sent before exit() runs.
                        WebSocketControl.getInstance().logout("exit");
                        exit();
                    }
                });
                break;

            default:
                EnumAccSt enumAccSt = UserSharedValueUtils.getInstance().getAccSt();
                // When the check returns false, the tap does nothing further.
                if (FunctionAuthorityControl.getInstance().checkAccSt(this, enumAccSt.isNew(), true))
                    switch (v.getId()) {
                        case R.id.au_acc:
                            gotoAccountCenter();
                            break;
                        case R.id.au_lil1:
                            IntentAction.toSellerInfoActivity(this);
                            break;
                        case R.id.au_lil3:
                            WalletMainActivity.startActivity(this);
                            //钱包中心
                            break;
                        case R.id.au_lil7:
                            //绑定手机号码
                            bindMobile();
                            break;
                        case R.id.au_lil4:
                            showQrCode();
                            break;

                    }
                break;
        }
    }

    private void gotoAccountCenter() {
        EnumAccSt accSt = UserSharedValueUtils.getInstance().getAccSt();
        // PASS opens the edit screen, APPROVING_OLD shows a blocking prompt, and any other status
        // shows the authorization dialog.
        if (EnumAccSt.PASS == accSt)
            IntentAction.toReviseActivity(this, ReviseActivity.REVISE_TYPE_EDIT);
        else if (EnumAccSt.APPROVING_OLD == accSt) {
            PromptBuilder builder = new PromptBuilder(this);
            builder.setPromptContent("您提交的资料处于待审核中，暂不能修改！").addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // A new dialog is built on each tap and replaces the field, which is the one the
            // button dismisses.
            dialog = new CaptainDialog(builder);
            dialog.show();
        } else
            FunctionAuthorityControl.getInstance().showAuthDialog(this);
    }

    private void bindMobile() {
        if (bindPhone == null)
            bindPhone = new ModifyBindPhone(this, new OnSubmitListener() {
                @Override
                public void submit() {
                    UserAccInfo user = UserSharedValueUtils.getInstance().getUserInfo();
                    phone.setTips(user.getMobile());
                }
            }) {
                @Override
                protected void onDismiss() {
                    // Makes the content visible again after it was hidden when the binder opened.
                    super.onDismiss();
                    content.setVisibility(View.VISIBLE);
                }
            };
        // The binder is shown only if it is not already showing, but the content is hidden in
        // either case.
        if (!bindPhone.isShow())
            bindPhone.show();
        content.setVisibility(View.GONE);
    }

    /**
     * 二维码
     */
    private Dialog QrCodeDialog;
    /**
     * 码扫描
     */
    private QrcodeScheme model = null;
    private String originalInviteCode;

    private void createQrcode() {
        // The dialog is built only once, so its QR code and title stay fixed at the values from
        // the first build.
        if (QrCodeDialog == null) {
            ScreenUtils.initScreen(this);
            QrCodeDialog = new Dialog(this);
            QrCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = getLayoutInflater().inflate(R.layout.dialog_qrcode, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            QrCodeView ivQrCode = (QrCodeView) view.findViewById(R.id.iv_qr_code);
            // Encodes originalInviteCode as stored, with its prefix and encryption intact. The
            // size is half the screen width plus 100, so 1080 wide gives 640.
            ivQrCode.setQrCode(originalInviteCode, ScreenUtils.getScreenW() / 2 + 100);
            // The title fills the my_qr_code format string with the invite tip text.
            tvTitle.setText(String.format(getString(R.string.my_qr_code), invite.getTips()));
            QrCodeDialog.setContentView(view);
            Window win = QrCodeDialog.getWindow();
            win.setWindowAnimations(R.style.dialog_scale_form_center);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // A transparent window background lets only the layout's own background show.
            win.setBackgroundDrawableResource(android.R.color.transparent);
            win.setAttributes(lp);
        }
    }

    public void showQrCode() {
        if (QrCodeDialog == null)
            createQrcode();
        // Each tap toggles the dialog between shown and dismissed.
        if (QrCodeDialog.isShowing())
            QrCodeDialog.dismiss();
        else
            QrCodeDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancels the account-info request so its callback does not run after the views are gone.
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }
}
