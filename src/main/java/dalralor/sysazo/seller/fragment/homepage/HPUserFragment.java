/*
 * Shows the seller's personal-center page: nickname, account type and status icons, level
 * progress, bound mobile and invite code, plus entries for account review, seller info, wallet, QR
 * code, about and logout. onCreateView wires the views and sends the profile request. Each reply
 * is merged into the stored profile through UserSharedValueUtils, and initData then redraws the
 * page from that store. Click handlers read the same store and the saved
 * "EATRA_SAVE_COMPANY_NEW_TYPE" int to decide where to go. Most entries pass an account-status
 * check first; nickname, about and logout do not.
 */
package dalralor.sysazo.seller.fragment.homepage;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.AboutActivity;
import dalralor.sysazo.seller.activity.account.EditNickNameActivity;
import dalralor.sysazo.seller.activity.wallet.WalletMainActivity;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.fragment.usercenter.OnSubmitListener;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.model.enums.EnumUserTp;
import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.FunctionAuthorityControl;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.imagepicker.ScreenUtils;
import dalralor.sysazo.seller.utils.qrcode.QrcodeScheme;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.ModifyBindPhone;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;
import dalralor.sysazo.seller.widget.dialog.PromptBuilder;
import dalralor.sysazo.seller.widget.dialog.silde.ListPopItem;
import dalralor.sysazo.seller.widget.dialog.silde.SildeBottomListDialog;
import dalralor.sysazo.seller.widget.layout.item.LogoItemLayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.net.core.cmd.WebSocketControl;
import com.sysazo.tools.AppUtils;
import com.sysazo.tools.secret.AESCrypt;
import com.sysazo.ui.dialog.CaptainDialog;
import com.zbar.lib.QrCodeView;

import retrofit2.Call;

/**
 * 个人中心
 */
public class HPUserFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code that EditNickNameActivity is started with; onActivityResult matches it to
     * refresh the profile after an edit.
     */
    public static int REQUEST_CODE_EDIT_NAME =101;
    /**
     * 从服务器获取的用户实体对象
     */
    private UserAccInfo user;
    /**
     * 昵称
     */
    private TextView userName;
    /**
     * 用户类型图标
     */
    private ImageView usetTp;
    /**
     * 审核状态图标
     */
    private ImageView accSt;
    /**
     * 邀请码
     */
    private LogoItemLayout invite;

    /**
     * Bound-mobile row; its tip text holds the current mobile and is updated by initData and by
     * the bind-phone submit callback.
     */
    private LogoItemLayout phone;
    /**
     * 解密后获取的用户后台字段的邀请码,用于生成二维码
     */
    private String inviteCode=null;
    /**
     * 从后台数据库取出的邀请码
     */
    private String originalInviteCode;
    /**
     * 用于生成二维码的实体类
     */
    private QrcodeScheme model=null;
    /**
     * 二维码弹窗
     */
    private Dialog QrCodeDialog;
    /**
     * 提示框
     */
    private CaptainDialog dialog;

    /**
     * Latest profile request call, replaced on every postUserAccInfo.
     */
    private Call<UserAccInfo> call;

    /**
     * 视图是否已创建
     */
    private boolean isCreate;

    /**
     * Built lazily on the first bind-phone click and reused afterwards.
     */
    private ModifyBindPhone bindPhone;
    private ActionBar mActionBar;
    /**
     * Main page body, hidden while the bind-phone view is open and shown again in its onDismiss.
     */
    private View content;

    //等级

    private TextView tvCopper;
    private TextView tvSliver;
    private TextView tvGold;
    private ImageView ivEdit;
    private TextView tvLevelDesc;
    private ProgressBar progressLevel;
    private ImageView ivAvatar;
    private TextView tvNormal;
    private TextView tvSupplementInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters: initView must fill the fields before initListener uses them. isCreate is
        // set last so that visibility and result callbacks send no request before the views exist.
        View v = inflater.inflate(R.layout.fragment_hp_user, null);
        ScreenUtils.initScreen(getActivity());
        XsqTools.systemTintPadding(getActivity(), v.findViewById(R.id.systemTint));
        v.setOnTouchListener(this);
        initView(v);
        initListener();
        postUserAccInfo();
        addChangeSelectionListener(v);

        isCreate = true;
        return v;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the nickname editor triggers a refresh; any other result
        // or request code is ignored.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_EDIT_NAME == requestCode) {
                //修改昵称返回后刷新接口
                if (isCreate) {
                    postUserAccInfo();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //视图创建后，每次可见时刷新用户信息
        if (isVisibleToUser && isCreate) {
            postUserAccInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // First pass: nickname, about and logout need no account check and return here. Every
        // other id falls through to the badge refresh and the status gate below.
        switch (v.getId()) {
            case R.id.au_tv1:
            case R.id.iv_edit:
                gotoNickEdit();
                return;
            case R.id.au_lil5:
                //关于我们
                startActivity(new Intent(getActivity(), AboutActivity.class));
                return;
            case R.id.au_lil6:
                //退出登录
                ConfirmDialogUtil.instance().showConfirmDialog(getActivity(), null, "确定退出登录", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exit();
                    }
                });
                return;
        }

        //刷新是否需要补充信息，如果需要的话，需要显示补充信息的小按钮
        EnumAccSt enumAccSt = UserSharedValueUtils.getInstance().getAccSt();
        if (enumAccSt == EnumAccSt.UNSUBMIT_OLD || enumAccSt == EnumAccSt.UNSUBMIT_NEW
                || ShareValueUtils.getInt(getActivity(), "EATRA_SAVE_COMPANY_NEW_TYPE", 0) == 9
                || ShareValueUtils.getInt(getActivity(), "EATRA_SAVE_COMPANY_NEW_TYPE", 0) == 2) {
            tvSupplementInfo.setVisibility(View.VISIBLE);
        } else {
            tvSupplementInfo.setVisibility(View.GONE);
        }
        // When checkAccSt returns false, nothing in the second switch runs, so account, seller
        // info, wallet, bind phone and QR code are all blocked.
        if (!FunctionAuthorityControl.getInstance().checkAccSt(getActivity(), enumAccSt.isNew(), true)) {
            return;
        }

        switch (v.getId()) {
            case R.id.au_acc:
                //账号
                gotoAccountCenter();
                break;
            case R.id.au_lil1:
                //卖家信息
                IntentAction.toSellerInfoActivity(getActivity());
                break;
            case R.id.au_lil3:
                //钱包
                WalletMainActivity.startActivity(getActivity());
                break;
            case R.id.au_lil7:
                //修改绑定手机号
                bindMobile();
                break;
            case R.id.au_lil4:
                //我的二维码
                showQrCode();
                break;
            default:
                break;

        }
    }

    private void gotoNickEdit() {
        //昵称编辑
        // Until the profile request answers, the stored profile stands in for it.
        UserAccInfo user = this.user != null ? this.user : UserSharedValueUtils.getInstance().getUserInfo();
        // Missing nickname info opens the editor with an empty name. isEditNickName equal to 1
        // opens it with the current name. Any other value only shows the server-supplied tip.
        if (!XsqTools.isNull(user.getNickNameInfo())) {
            //可编辑
            if (user.getNickNameInfo().getIsEditNickName() == 1) {
                EditNickNameActivity.startActivityForResult(getActivity(), this, REQUEST_CODE_EDIT_NAME, user.getNickNameInfo().getNickName());
            } else {
                ToastUtils.toast(user.getNickNameInfo().getIsEditNickNameTips());
            }
        } else {
            EditNickNameActivity.startActivityForResult(getActivity(), this, REQUEST_CODE_EDIT_NAME, "");
        }
    }

    private void initListener() {
        // The supplement badge goes through the same checkAccSt gate as the list items and then
        // leads to the account center.
        tvSupplementInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnumAccSt enumAccSt = UserSharedValueUtils.getInstance().getAccSt();
                if (!FunctionAuthorityControl.getInstance().checkAccSt(getActivity(), enumAccSt.isNew(), true)) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.tv_supplement_info:
                        //账号
                        gotoAccountCenter();
                        break;
                    default:
                        break;

                }
            }
        });
        // The name text and the pencil icon both route through onClick to gotoNickEdit.
        userName.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
    }

    private void initView(View v) {
        mActionBar = v.findViewById(R.id.au_actionbar);
        mActionBar.setActionBarTitle("个人中心");
        // These five rows only need the shared click handler; au_lil4 and au_lil7 are bound
        // separately because their views are kept in fields.
        int[] ids = new int[]{R.id.au_acc, R.id.au_lil1, R.id.au_lil3, R.id.au_lil5, R.id.au_lil6};
        for (int id : ids) {
            v.findViewById(id).setOnClickListener(this);
        }

        invite = v.findViewById(R.id.au_lil4);
        invite.setOnClickListener(this);
        phone = v.findViewById(R.id.au_lil7);
        phone.setOnClickListener(this);
        userName = v.findViewById(R.id.au_tv1);

        usetTp = v.findViewById(R.id.au_iv4);
        accSt = v.findViewById(R.id.au_iv3);
        content = v.findViewById(R.id.content);

        tvCopper = v.findViewById(R.id.tv_level_copper);
        tvSliver = v.findViewById(R.id.tv_level_sliver);
        tvGold = v.findViewById(R.id.tv_level_gold);
        ivEdit = v.findViewById(R.id.iv_edit);
        progressLevel = v.findViewById(R.id.progress_level);
        tvLevelDesc = v.findViewById(R.id.tv_level_desc);
        tvSupplementInfo = v.findViewById(R.id.tv_supplement_info);
        ivAvatar = v.findViewById(R.id.au_iv1);
        tvNormal = v.findViewById(R.id.tv_level_normal);

    }


    public void postUserAccInfo() {
        // Each call replaces the stored request. On success the reply overwrites the stored
        // profile, but accountType and agentData are copied over from the old stored copy first,
        // so those two survive every refresh.
        call = Request.getInstance().getApi().postUserAccInfo();
        Request.getInstance().request(120, call, new LoadingCallback<UserAccInfo>() {
            @Override
            public void onSuccess(UserAccInfo response) {
                if (response != null) {
                    //保留之前的账号类型和代理数据
                    UserAccInfo userAccInfo = UserSharedValueUtils.getInstance().getUserInfo();
                    response.setAccountType(userAccInfo.getAccountType());
                    response.setAgentData(userAccInfo.getAgentData());
                    UserSharedValueUtils.getInstance().saveUserInfo(response);
                    // Saves the company type under the key that the badge rule and
                    // gotoAccountCenter read later.
                    ShareValueUtils.saveInt(SellerApplication.instance(), "EATRA_SAVE_COMPANY_NEW_TYPE", response.getCompanyNewType());
                    initData();
                }
            }

            // Failures are ignored, so the page keeps whatever it last showed.
            @Override
            public void onFailure(FlowException t) {

            }
        });
    }

    private void initData() {
        // The reply can arrive after the fragment is detached; isAdded stops view and resource
        // access in that case. Data is re-read from the store, which was written just before.
        if (isAdded()) {
            user = UserSharedValueUtils.getInstance().getUserInfo();
            //设置了昵称
            if (!XsqTools.isNull(user.getNickNameInfo())) {
                // nickStatus 0 shows the name followed by a red "<审核中>" and hides the pencil. If
                // that name is empty, neither view is changed.
                switch (user.getNickNameInfo().getNickStatus()) {
                    case 0:
                        if (!XsqTools.isNull(user.getNickNameInfo().getNickName())) {
                            userName.setText(new RichTextUtils.MultiBuilder()
                                    .addSpanText(user.getNickNameInfo().getNickName())
                                    .addSpanText("<审核中>", R.style.content_red)
                                    .build());
                            ivEdit.setVisibility(View.INVISIBLE);
                        }
                        break;
                    default:
                        // Any other status shows the name, or the set-nickname prompt string when
                        // it is empty, and makes the pencil visible.
                        userName.setText(XsqTools.isNull(user.getNickNameInfo().getNickName()) ? getString(R.string.str_set_nickname): user.getNickNameInfo().getNickName());
                        ivEdit.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // Without nickname info, the account name is shown and the pencil is removed from
                // the layout.
                ivEdit.setVisibility(View.GONE);
                userName.setText(user.getAccount());
            }

            phone.setTips(user.getMobile());
            EnumUserTp enumUserTp = EnumUserTp.mapEnum(user.getUserTp());
            // Only AGEBCY and VIP show a type icon, and only VIP fills the level row through
            // setLevel.
            switch (enumUserTp) {
                case AGEBCY:
                    usetTp.setImageResource(enumUserTp.getIcon2());
                    usetTp.setVisibility(View.VISIBLE);
                    break;
                case VIP:
                    usetTp.setVisibility(View.VISIBLE);
                    usetTp.setImageResource(enumUserTp.getIcon2());
                    setLevel(user);
                    break;
                default:
                    usetTp.setVisibility(View.GONE);
                    break;
            }

            accSt.setVisibility(View.VISIBLE);


            // The status icon always comes from the stored status, not from the reply object.
            accSt.setImageResource(UserSharedValueUtils.getInstance().getAccSt().getIcon());

            if (user != null) {
                // A code with the "XSQ" prefix loses its first three characters, e.g. "XSQabc"
                // becomes "abc". The remainder is decrypted with AESCrypt. A decrypt failure is
                // only printed, and inviteCode keeps its earlier value.
                originalInviteCode = user.getInviteCode();
                if (!TextUtils.isEmpty(originalInviteCode)) {
                    if (originalInviteCode.startsWith("XSQ")) {
                        inviteCode = originalInviteCode.substring(3, originalInviteCode.length());
                    }
                    try {
                        inviteCode = new AESCrypt().decrypt(inviteCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            //用于生成二维码
            invite.setTips("");
            if (inviteCode != null) {
                try {
                    model = new Gson().fromJson(inviteCode, QrcodeScheme.class);
                    invite.setTips(model.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //设置完用户信息后，及时刷新是否需要补充信息,判断是否需要补充信息，如果需要的话，需要显示补充信息的小按钮
            EnumAccSt enumAccSt = UserSharedValueUtils.getInstance().getAccSt();
            if (enumAccSt == EnumAccSt.UNSUBMIT_OLD || enumAccSt == EnumAccSt.UNSUBMIT_NEW
                    || ShareValueUtils.getInt(getActivity(), "EATRA_SAVE_COMPANY_NEW_TYPE", 0) == 9
                    || ShareValueUtils.getInt(getActivity(), "EATRA_SAVE_COMPANY_NEW_TYPE", 0) == 2) {
                tvSupplementInfo.setVisibility(View.VISIBLE);
            } else {
                tvSupplementInfo.setVisibility(View.GONE);
            }


        }
    }

    private void setLevel(UserAccInfo user) {
        // Each of the four tabs gets its selected background when the level equals its string, "1"
        // to "4". Any other value leaves all four unselected.
        String level = user.getLevel();

        tvNormal.setBackgroundResource(TextUtils.equals("1", level) ? R.drawable.icon_bg_normal_select : R.drawable.icon_bg_normal);
        tvCopper.setBackgroundResource(TextUtils.equals("2", level) ? R.drawable.icon_bg_gold_select : R.drawable.icon_bg_gold);
        tvSliver.setBackgroundResource(TextUtils.equals("3", level) ? R.drawable.icon_bg_sliver_select : R.drawable.icon_bg_sliver);
        tvGold.setBackgroundResource(TextUtils.equals("4", level) ? R.drawable.icon_bg_gold_select : R.drawable.icon_bg_gold);
        // Maps the level to an avatar and a progress value: "2" gives 38, "3" gives 63, "4" gives
        // 88, and any other non-empty value gives the normal avatar and 13. An empty level leaves
        // both untouched.
        if (!XsqTools.isNull(level)) {
            switch (level) {
                case "2":
                    ivAvatar.setBackgroundResource(R.drawable.icon_avatar_copper);
                    setLevelProcess(38);
                    break;
                case "3":
                    ivAvatar.setBackgroundResource(R.drawable.icon_avatar_sliver);
                    setLevelProcess(63);
                    break;
                case "4":
                    ivAvatar.setBackgroundResource(R.drawable.icon_avatar_glod);
                    setLevelProcess(88);
                    break;
                default:
                    ivAvatar.setBackgroundResource(R.drawable.icon_avatar_normal);
                    setLevelProcess(13);
                    break;
            }
        }
        // The description is only ever made visible here. An empty description leaves the view as
        // it was.
        if (!XsqTools.isNull(user.getLevelDesc())) {
            //等级说明
            tvLevelDesc.setVisibility(View.VISIBLE);
            tvLevelDesc.setText(user.getLevelDesc());
        }
    }

    private void setLevelProcess(int process) {
        progressLevel.setProgress(process);
    }

    /**
     * 退出登录
     */
    public void exit() {
        //退出登录，断开websocket
        WebSocketControl.getInstance().logout("hp_user_fragment");
        UserSharedValueUtils.getInstance().clear();
        IntentAction.toLoginActivity(getActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().finishAffinity();
    }


    /**
     * 审核
     */
    private void gotoAccountCenter() {
        //审核状态
        EnumAccSt accSt = UserSharedValueUtils.getInstance().getAccSt();
        //提示用户进行完善信息
        if (ShareValueUtils.getInt(getActivity(), "EATRA_SAVE_COMPANY_NEW_TYPE", 0) == 1) {
            ConfirmDialogUtil.instance().showErrorDialog(getActivity(), "您已提交审核资料，请等待审核，通过审核即可进行卖票。");
        } else if (ShareValueUtils.getInt(getActivity(), "EATRA_SAVE_COMPANY_NEW_TYPE", 0) == 9
                || ShareValueUtils.getInt(getActivity(), "EATRA_SAVE_COMPANY_NEW_TYPE", 0) == 2) {
            IntentAction.toPerfectCompamyInfoActivity(getActivity());
        } else {
            // Only PASS reaches the revise page, with type 16. APPROVING_OLD gets a "cannot
            // modify" prompt, and every other status gets the generic authority dialog.
            if (EnumAccSt.PASS == accSt) {
                gotoReviseActivity(16);

            } else if (EnumAccSt.APPROVING_OLD == accSt) {

                PromptBuilder builder = new PromptBuilder(getActivity());
                builder.setPromptContent("您提交的资料处于待审核中，暂不能修改！")
                        .addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the dialog field, which is assigned just below before the
                                // prompt can be shown and clicked.
                                dialog.dismiss();
                            }
                        });
                dialog = new CaptainDialog(builder);
                dialog.show();


            } else {
                //待审核，审核中，未通过，不能操作
                FunctionAuthorityControl.getInstance().showAuthDialog(getActivity());

            }
        }
    }

    /**
     * 我的二维码
     */
    public void showQrCode() {
        // Shows the cached dialog only when it is not already on screen.
        Dialog dialog = createQrcode();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private Dialog createQrcode() {
        // Built once and then reused. The QR encodes the raw invite code as stored, not the
        // decrypted text. Its size is half the screen width plus 100, e.g. 640 on a 1080-wide
        // screen. The title takes the invite tip as it stands at build time.
        if (QrCodeDialog == null) {
            ScreenUtils.initScreen(getActivity());

            QrCodeDialog = new Dialog(getActivity());
            QrCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_qrcode, null);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            QrCodeView ivQrCode = view.findViewById(R.id.iv_qr_code);
            ivQrCode.setQrCode(originalInviteCode, ScreenUtils.getScreenW() / 2 + 100);
            tvTitle.setText(String.format(getString(R.string.my_qr_code), invite.getTips()));

            QrCodeDialog.setContentView(view);
            Window win = QrCodeDialog.getWindow();
            win.setWindowAnimations(R.style.dialog_scale_form_center);
            WindowManager.LayoutParams lp = win.getAttributes();
            // The window wraps the card, with a transparent background so only the inflated layout
            // is visible.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setBackgroundDrawableResource(android.R.color.transparent);
            win.setAttributes(lp);
        }
        return QrCodeDialog;
    }


    /**
     * 更改绑定手机号
     */
    private void bindMobile() {
        if (bindPhone == null) {
            // After a successful submit, the stored profile is re-read and the new mobile is put
            // into the phone row's tip.
            bindPhone = new ModifyBindPhone(getActivity(), new OnSubmitListener() {
                @Override
                public void submit() {
                    UserAccInfo user = UserSharedValueUtils.getInstance().getUserInfo();
                    phone.setTips(user.getMobile());
                }
            }) {
                @Override
                protected void onDismiss() {
                    super.onDismiss();
                    content.setVisibility(View.VISIBLE);
                }
            };
        }
        if (!bindPhone.isShow()) {
            bindPhone.show();
        }
        // The body is hidden on every call, even when the bind view was already open. onDismiss
        // above is what brings it back.
        content.setVisibility(View.GONE);
    }

    /**
     * 跳转到审核页面
     */
    private void gotoReviseActivity(int reviceType) {

        // Passes the review type straight through; the only caller in this class uses 16.
        IntentAction.toReviseActivity(getActivity(), reviceType);
    }

    private void addChangeSelectionListener(View v) {

        // Debug builds only: the logout row shows the current base URL as a light-coloured tip,
        // and a long press opens the environment picker.
        if (AppUtils.isDebug()) {
            LogoItemLayout outLoginBtn = v.findViewById(R.id.au_lil6);

            String tips = "<font color='#f2f2f2'>"+ AppNetworkEnvironment.getInstance().getBaseUrl()+"</font>";
            outLoginBtn.setTips(Html.fromHtml(tips));
            outLoginBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //切换环境
                    environmentSelection();

                    return true;
                }
            });
        }
    }
    /**
     * 环境选择
     */
    private void environmentSelection() {
        // Preselects the environment id saved under "now_net", or -1 when none is saved. Choosing
        // one switches the network environment, saves its id and logs out, so the next login uses
        // the new environment.
        SildeBottomListDialog environmentSelectionDialog = new SildeBottomListDialog(getActivity());
        environmentSelectionDialog.setDatas(AppNetworkEnvironment.getInstance().getEnvironmentDatas());
        environmentSelectionDialog.setSelectId(ShareValueUtils.getInt(getActivity(), "now_net", -1));
        environmentSelectionDialog.setOnItemClickListener(new SildeBottomListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(ListPopItem item) {
                AppNetworkEnvironment.getInstance().setAppEnvironment(item.getId());
                ShareValueUtils.saveInt(getActivity(), "now_net", item.getId());
                exit();


            }


        });
        environmentSelectionDialog.show();
    }
}
