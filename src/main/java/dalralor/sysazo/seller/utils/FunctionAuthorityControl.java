/*
 * Gates seller actions on the account review state held by UserSharedValueUtils and shows the
 * matching prompt. showAuthDialog and showAuthFreezeAccDialog build PromptBuilder content and show
 * it in a CaptainDialog stored in the shared dialog field, which their button listeners dismiss.
 * checkAccSt reports whether the current state may proceed and, when asked, explains a refusal
 * through ConfirmDialogUtil confirm dialogs; showFreezeAccDialog covers the frozen states there.
 * Buttons that offer a fix open ReviseActivity in modify or fill-default mode.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.revice.ReviseActivity;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.dialog.PromptBuilder;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.sysazo.ui.dialog.CaptainDialog;

public class FunctionAuthorityControl {
    private static final FunctionAuthorityControl instance = new FunctionAuthorityControl();
    private FunctionAuthorityControl() {}
    public static FunctionAuthorityControl getInstance() { return instance; }
    /**
     * Assigned just before each show(); the CaptainDialog listeners read it at click time, so they
     * dismiss whichever prompt this class showed last.
     */
    private CaptainDialog dialog;

    /**
     * Only the rejected and frozen states build a prompt. PASS, APPROVING_NEW, APPROVING_OLD,
     * UNSUBMIT_NEW and any state the switch does not list leave builder null, so nothing is shown
     * here.
     */
    public void showAuthDialog(final Activity context) {
        EnumAccSt enumAccSt = UserSharedValueUtils.getInstance().getAccSt();
        PromptBuilder builder = null;
       if (EnumAccSt.PASS != enumAccSt &&
                EnumAccSt.APPROVING_NEW != enumAccSt &&
               EnumAccSt.APPROVING_OLD != enumAccSt &&
               EnumAccSt.UNSUBMIT_NEW != enumAccSt){
            // Read before the switch, so user info and its agent data must be present for every
            // state that passes the check above, not just the frozen ones.
            boolean isCehckFreezeAcc = UserSharedValueUtils.getInstance().getUserInfo().getAgentData().isCheckFreezeAcc();
            switch (enumAccSt){
                // Both rejection states show the stored reason; msg "X" gives the content "原因：X",
                // with one button that opens the revise screen in modify mode.
                case NOT_PASS_OLD:
                case NOT_PASS_NEW:
                    builder = new PromptBuilder(context);
                    builder.setPromptTitle("您的个人申请已被驳回！")
                            .setPromptContent("原因：" + UserSharedValueUtils.getInstance().getUserInfo().getAgentData().getMsg())
                            .addButton("重新修改", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    IntentAction.toReviseActivity(context, ReviseActivity.REVISE_TYPE_MODIFY);
                                }
                            });
                    break;
                case FREEZE_NEW:
                case FREEZE_OLD:
                case FREEZE_MANUAL:
                    // With the check flag set, this branch builds a single-button notice whose
                    // second span is the contact number in style title_3be. Otherwise the other
                    // freeze prompt is shown at once and builder stays null, so the block below
                    // adds no second dialog.
                    if (isCehckFreezeAcc){
                        builder = new PromptBuilder(context);
                        builder.setPromptTitle(new RichTextUtils.MultiBuilder()
                                .addSpanText("您的账户存在异常情况，暂不能操作该业务！咨询请联系客服：")
                                .addSpanText("400-555-0100", R.style.title_3be)
                                .build())
                                .addButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        IntentAction.toReviseActivity(context, ReviseActivity.REVISE_TYPE_FILL_DEFAULT);
                                    }
                                });
                    }else {
                        // Only a manual freeze denies editing; FREEZE_NEW and FREEZE_OLD get the
                        // editable variant with a "去完善" button.
                        showAuthFreezeAccDialog(context, EnumAccSt.FREEZE_MANUAL != enumAccSt);
                    }
                    break;
            }
        }
        if (null != builder){
            dialog = new CaptainDialog(builder);
            dialog.show();
        }
    }

    /**
     * Shows its prompt at once and overwrites the dialog field. With canEdit, it offers a link to
     * the fill-default revise screen plus a "稍后处理" button that only dismisses; otherwise it shows
     * one confirm button that only dismisses.
     */
    public void showAuthFreezeAccDialog(final Activity context, boolean canEdit) {
        PromptBuilder builder = new PromptBuilder(context);
        if (canEdit){
            builder = new PromptBuilder(context);
            builder.setPromptTitle(new RichTextUtils.MultiBuilder()
                    .addSpanText("为了保障您的权益，请完善账户信息！")
                    .addSpanText("400-555-0100", R.style.title_3be)
                    .build())
                    .addButton("去完善", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            IntentAction.toReviseActivity(context, ReviseActivity.REVISE_TYPE_FILL_DEFAULT);
                        }
                    })
                    .addButton("稍后处理", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
        }else {
            builder.setPromptTitle(new RichTextUtils.MultiBuilder()
                    .addSpanText("您的账户存在异常情况，暂不能操作该业务！咨询请联系客服：")
                    .addSpanText("400-555-0100", R.style.title_3be)
                    .build())
                    .addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        }
        dialog = new CaptainDialog(builder);
        dialog.show();
    }

    /**
     * Returns true when isLogin is false, because no state is checked then. When logged in,
     * NOT_PASS_NEW, the three freeze states, APPROVING_NEW and UNSUBMIT_NEW return false, and a
     * dialog appears only if showTips is true.
     */
    public boolean checkAccSt(Activity context, boolean isLogin, boolean showTips) {
        boolean result = true;
        if (isLogin){
            EnumAccSt enumAccSt = UserSharedValueUtils.getInstance().getAccSt();
            boolean isCehckFreezeAcc = UserSharedValueUtils.getInstance().getUserInfo().getAgentData().isCheckFreezeAcc();
            switch (enumAccSt){
                case NOT_PASS_NEW:
                    result = false;
                    if (showTips){
                        // If accDesc is "X", the message has three lines: the rejection notice,
                        // "拒绝原因：X" and the resubmit question. An empty or null accDesc gives the
                        // one-line fallback instead.
                        String tips = UserSharedValueUtils.getInstance().getUserInfo().getAccDesc();
                        if (TextUtils.isEmpty(tips)){
                            tips = "您的资料审核未通过，是否再次提交";
                        }else {
                            tips = "您的资料审核未通过\n拒绝原因：" + tips + "\n是否再次提交";
                        }
                        ConfirmDialogUtil.instance().showConfirmDialog(context, null, tips, "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Here dialog is the listener parameter and hides the
                                        // field, so this dismisses the ConfirmDialogUtil dialog
                                        // and not the stored CaptainDialog.
                                        dialog.dismiss();
                                        IntentAction.toReviseActivity(context, ReviseActivity.REVISE_TYPE_MODIFY);
                                    }
                                }, "稍后处理", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                    break;
                case FREEZE_NEW:
                case FREEZE_OLD:
                case FREEZE_MANUAL:
                    result = false;
                    if (showTips){
                        if (isCehckFreezeAcc){
                            ConfirmDialogUtil.instance().showConfirmDialog(context, null,
                                    "您的账户存在异常情况，暂不能操作该业务！咨询请联系客服：400-555-0100",
                                    "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            IntentAction.toReviseActivity(context, ReviseActivity.REVISE_TYPE_FILL_DEFAULT);
                                        }
                                    }, "稍后处理", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }else {
                            // Same split as in showAuthDialog: FREEZE_MANUAL gets the notice that
                            // cannot be edited, and the other freeze states get the prompt to
                            // complete the account.
                            showFreezeAccDialog(context, EnumAccSt.FREEZE_MANUAL != enumAccSt);
                        }
                    }
                    break;
                case APPROVING_NEW:
                    result = false;
                    if (showTips){
                        ConfirmDialogUtil.instance().showErrorDialog(context, "您已提交审核资料，请等待审核，通过审核即可进行卖票。");
                    }
                    break;
                case UNSUBMIT_NEW:
                    result = false;
                    if (showTips){
                        ConfirmDialogUtil.instance().showConfirmDialog(context, null,
                                "注册已成功，是否立刻前往提交审核资料？\n完成资料提交，并通过审核即可进行卖票。",
                                "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        IntentAction.toReviseActivity(context, ReviseActivity.REVISE_TYPE_FILL_DEFAULT);
                                    }
                                },
                                "稍后处理", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                    break;
                // The case labels above take precedence, so NOT_PASS_NEW, APPROVING_NEW,
                // UNSUBMIT_NEW and the freeze states never reach this comparison.
                default:
                    // Only these states may operate; any other state is rejected silently
                    result = enumAccSt == EnumAccSt.PASS || enumAccSt == EnumAccSt.APPROVING_OLD
                            || enumAccSt == EnumAccSt.NOT_PASS_OLD || enumAccSt == EnumAccSt.UNSUBMIT_OLD;
                    break;
            }
        }
        return result;
    }

    /**
     * The ConfirmDialogUtil counterpart of showAuthFreezeAccDialog, used by checkAccSt. In the
     * case that cannot be edited, the negative button text and listener are passed as null,
     * leaving only "确定".
     */
    private void showFreezeAccDialog(Activity context, boolean canEdit) {
        if (canEdit){
            ConfirmDialogUtil.instance().showConfirmDialog(context, null, "为了保障您的权益，请完善账户信息！",
                    "去完善",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            IntentAction.toReviseActivity(context, ReviseActivity.REVISE_TYPE_FILL_DEFAULT);
                        }
                    }, "稍后处理", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }else {
            ConfirmDialogUtil.instance().showConfirmDialog(context, null,
                    "您的账户存在异常情况，暂不能操作该业务！咨询请联系客服：400-555-0100",
                    "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, null);
        }
    }
}
