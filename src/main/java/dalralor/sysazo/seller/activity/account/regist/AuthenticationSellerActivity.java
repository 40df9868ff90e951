/*
 * Lets a newly registered seller pick a seller type, then moves on to the information form.
 * Tapping the enterprise or personal row opens PostPersonCompleteActivity, marked as coming from
 * registration, with type code 2 or 1. Both the action-bar back button and the hardware back key
 * go through myFinish, which asks for confirmation before leaving for the main screen.
 */
package dalralor.sysazo.seller.activity.account.regist;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.account.PostPersonCompleteActivity;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 该页面主要是服务于新注册入驻的用户，注册之完之后第一个页面选择用户类型，带到第2页填用户信息提交认证
 */
public class AuthenticationSellerActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Clickable rows for the two seller types; both use this activity as their click listener, and
     * onClick tells them apart by view id.
     */
    private RelativeLayout mlayoutEnterpriseSellers;
    private RelativeLayout mLayoutPersonalSeller;
    /**
     * Type codes handed to the next page: 1 for a personal seller, 2 for an enterprise seller.
     */
    private static final int EXTRA_PERSONAL = 1;
    private static final int EXTRA_ENTERPRISE = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_seller);
        setActionBarTitle("注册");
        // The custom back handler replaces a plain finish, so leaving from the action bar always
        // goes through the confirmation dialog.
        addBackActionButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myFinish();
            }
        });
        initView();
        setListener();
    }

    /**
     * 组件初始化
     */
    private void initView() {
        mlayoutEnterpriseSellers = (RelativeLayout) findViewById(R.id.layout_enterprise_sellers);
        mLayoutPersonalSeller = (RelativeLayout) findViewById(R.id.layout_personal_seller);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        mlayoutEnterpriseSellers.setOnClickListener(this);
        mLayoutPersonalSeller.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_enterprise_sellers:
                IntentAction.toPostPersonCompleteActivity(this, PostPersonCompleteActivity.FROM_REGISTER,
                         EXTRA_ENTERPRISE,0);
                break;
            case R.id.layout_personal_seller:
                IntentAction.toPostPersonCompleteActivity(this, PostPersonCompleteActivity.FROM_REGISTER,
                         EXTRA_PERSONAL,0);
                break;
            default:
                break;
        }
    }

    /**
     * 退出此界面
     */
    private void myFinish() {
        // No title is passed; the positive button leaves for the main screen, while the negative
        // one only closes the dialog and keeps the user here.
        ConfirmDialogUtil.instance().showConfirmDialog(this, null, "资料还未编辑完成，是否退出？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goToHomePage();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * go to home page
     */
    private void goToHomePage() {
        Intent intent = new Intent("iyou.sysazo.seller.main");
        // CLEAR_TOP with SINGLE_TOP brings an existing activity for that action to the front and
        // removes the activities above it, instead of stacking a new copy on top of this flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first event of a back press is handled, so holding the key does not keep
        // reopening the dialog; returning true consumes it, so default back handling cannot finish
        // the page without asking.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            myFinish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
