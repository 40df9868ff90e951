/*
 * Hosts the distribution qualification flow, where tp selects the mode: 0 or 2 means apply and 1
 * means view. In apply mode the agreement popup opens the first time the window gains focus.
 * Confirming it loads a submission fragment chosen by user type, and cancelling closes the screen.
 * After the agreement has been opened, back from the form reopens the popup instead of leaving.
 * Hosted fragments can pick one picture through selectPic: the dialog's result comes back in
 * onActivityResult and is passed on as Message.obj. submitSuccess returns RESULT_OK to the caller.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.fragment.distribution.enable.CommitOrgnizationDisInfoFragment;
import dalralor.sysazo.seller.fragment.distribution.enable.CommitPersionDisInfoFragment;
import dalralor.sysazo.seller.fragment.distribution.enable.SeeOrgnizationDisInfoFragment;
import dalralor.sysazo.seller.fragment.distribution.enable.SeePersionDisInfoFragment;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.ConfirmWebContentPOP;
import dalralor.sysazo.seller.widget.dialog.silde.SelectPicDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

public class DistributionEnableActivity extends ActionBarActivity {

    /**
     * Stays -1 when the extra is missing; any value other than 0, 1 or 2 leaves the screen with no
     * fragment and no agreement.
     */
    private int tp = -1;//参数类型

    private boolean isAgreement;//是否需要同意协议
    /**
     * Set on the first focus so the agreement opens automatically only once; afterwards it
     * switches back navigation to reopening the popup.
     */
    private boolean isShowAgreement;//是否已经加载协议
    private ConfirmWebContentPOP agreementPop;

    public static void startActivity(Context context,int tp){
        Intent intent = new Intent(context, DistributionEnableActivity.class);
        intent.putExtra("tp", tp);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity context, int tp, int requestCode){
        Intent intent = new Intent(context, DistributionEnableActivity.class);
        intent.putExtra("tp", tp);
        context.startActivityForResult(intent, requestCode);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_enable);
        tp = getIntent().getIntExtra("tp", tp);
        addBackActionButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the agreement flow has started and the popup is not visible, the user is on
                // the form, so back reopens the agreement instead of finishing.
                if (isShowAgreement && (agreementPop == null || !agreementPop.isShow())) {
                    showAgreement();
                } else {
                    finish();
                }
            }
        });
        // Apply modes wait for the agreement to be confirmed before showing a fragment; view mode
        // shows its fragment at once.
        switch (tp) {
            // 提交申请资格
            case 0:
            case 2:
                isAgreement = true;
                break;

            // 查看资格
            case 1:
                seeUi();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change many times. The flag makes this run once, and by then the window exists
        // for the popup anchored to the action bar.
        if (!isShowAgreement && isAgreement) {
            isShowAgreement = true;
            showAgreement();
        }
    }

    /**
     * 显示协议
     */
    private void showAgreement() {
        String url = DisSysParamsSharedUtils.getInstance().getDisAgreement();
        agreementPop = new ConfirmWebContentPOP(this, "分销协议",
                "我已阅读并自愿遵守以上协议", null, url,
                new ConfirmWebContentPOP.OnBtnClickListener() {
                    @Override
                    public void onConfirm(ConfirmWebContentPOP pop) {
                        pop.dismiss();
                        commitUi();
                    }
                    @Override
                    public void onCancel(ConfirmWebContentPOP pop) {
                        finish();
                        pop.dismiss();
                    }
                });
        // A non-focusable PopupWindow does not take key events, so the back key still reaches
        // onKeyDown while the popup is open.
        agreementPop.getPopupWindow().setFocusable(false);
        agreementPop.show(getMActionBar());
    }

    /**
     * 提交申请资料页面
     */
    private void commitUi(){
        setActionBarTitle("资格申请");
        Fragment fragment = null;
        // Only AGEBCY and VIP users get a fragment; any other type leaves ade_root empty.
        switch (UserSharedValueUtils.getInstance().getUserTp()) {
            case AGEBCY:
                fragment = new CommitOrgnizationDisInfoFragment();
                break;
            case VIP:
                fragment = new CommitPersionDisInfoFragment();
                break;
        }
        if (fragment != null) {
            // Unlike commit(), this does not throw if state was already saved; the transaction can
            // then be lost if the activity is restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.ade_root, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 查看资料模式
     */
    private void seeUi() {
        setActionBarTitle("资格申请");
        Fragment fragment = null;
        switch (UserSharedValueUtils.getInstance().getUserTp()) {
            case AGEBCY:
                fragment = new SeeOrgnizationDisInfoFragment();
                break;
            case VIP:
                fragment = new SeePersionDisInfoFragment();
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.ade_root, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * orgFile, selectPicCallback and selectPic are shared between selectPic and onActivityResult.
     */
    File orgFile;
    Handler.Callback selectPicCallback;
    SelectPicDialog selectPic;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // For 1001 the first entry of the "paths" list is forwarded; for 1 the file stored
            // earlier by the dialog's onSelect is forwarded. Both cases require a registered
            // callback.
            if (requestCode == 1001) {
                final ArrayList<String> paths = data.getStringArrayListExtra("paths");
                if (paths != null && paths.size() != 0 && selectPicCallback != null) {
                    Message message = new Message();
                    message.obj = paths.get(0);
                    selectPicCallback.handleMessage(message);
                }
            } else if (requestCode == 1) {
                if (orgFile != null && selectPicCallback != null) {
                    Message message = new Message();
                    message.obj = orgFile.getPath();
                    selectPicCallback.handleMessage(message);
                }
            }
        }
    }

    /**
     * 选择图片
     */
    public void selectPic(Handler.Callback callback) {
        // Each call replaces the callback, so only the most recent requester receives the picked
        // path.
        selectPicCallback = callback;
        if(selectPic == null) {
            // The dialog is built once, limited to one picture, and reused on later calls.
            selectPic = new SelectPicDialog(this, new SelectPicDialog.OnSelectListener() {
                @Override
                public void onSelect(File file) {
                    orgFile = file;
                }
            });
            selectPic.setCount(1);
        }
        selectPic.show();
    }

    /**
     * 提交成功之后关闭页面
     */
    public void submitSuccess() {
        //通知过去
        setResult(Activity.RESULT_OK);
        // Closes with RESULT_OK so a caller that used startActivityForResult can refresh.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies only after the agreement flow has started, to the first back press (not
        // repeats), and when MainTagUtils reports that exit is not allowed. If the popup is
        // showing, default handling runs; otherwise the agreement is reopened and the key is
        // consumed.
        if (isShowAgreement && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !MainTagUtils.getInstance().isCanExit()) {
            if (agreementPop != null && agreementPop.isShow()) {
                return super.onKeyDown(keyCode, event);
            } else {
                showAgreement();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
