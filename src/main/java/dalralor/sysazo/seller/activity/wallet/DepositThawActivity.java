/*
 * Unfreezes the seller's deposit for the amount passed in the "maxAmt" extra, which is shown
 * read-only. Tapping the button checks that the amount is positive and asks PwdStHandle for a
 * password. It then posts the amount, the password type and a signature built from both. On
 * success it returns RESULT_OK and closes.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.MD5Tool;
import dalralor.sysazo.seller.utils.PwdStHandle;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.view.TSnackBar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sysazo.tools.BigDecimalUtils;

import retrofit2.Call;

/**
 * 解冻保证金
 */
public class DepositThawActivity extends ActionBarActivity implements View.OnClickListener {
    private TitleItemLayout itemLayout;
    private TSnackBar tSnackBar;
    /**
     * Stays empty when the intent lacks the extra; onClick then refuses to proceed.
     */
    private String maxAmt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_thaw);
        if (getIntent().hasExtra("maxAmt"))
            maxAmt = getIntent().getStringExtra("maxAmt");
        initActionbar();
        initView();
        initListener();
    }

    private void initActionbar() {
        setActionBarTitle("解冻消保");
        addBackActionButton(this);
    }

    private void initView() {
        itemLayout = (TitleItemLayout) findViewById(R.id.adt_til);
        tSnackBar = (TSnackBar) findViewById(R.id.adt_tsb);
        itemLayout.setContentHtmlText(maxAmt);
        tSnackBar.setText(getResources().getString(R.string.thaw_tip), TSnackBar.STYLE_RED);
    }

    private void initListener() {
        findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                if (TextUtils.isEmpty(maxAmt)) {
                    ToastUtils.toast("解冻金额获取失败");
                } else if (BigDecimalUtils.compareTo(maxAmt, "0") < 1) {
                    ToastUtils.toast("解冻金额需大于0");
                } else {
                    inputPwd(maxAmt);
                }
                break;
            default:
                break;
        }
    }

    //输入密码
    private void inputPwd(final String money) {
        // depositFree runs only from PwdStHandle's callback, which supplies the password and its
        // type.
        PwdStHandle.getPwd(this, new PwdStHandle.GetPwdCallBack() {
            @Override
            public void handleMessage(int pwdTp, String pwd) {
                depositFree(money, pwd, pwdTp);
            }
        });
    }

    //保证金免冻结
    private void depositFree(final String money, String pwd, final int pwdTy) {
        // The raw password is not added to params. The request carries sn = md5(money + md5(pwd)),
        // so for money "100" the outer hash covers "100" followed by the password's digest.
        String sn = MD5Tool.md5(money + MD5Tool.md5(pwd));
        ParamMap params = new ParamMap();
        params.put("money", money);
        params.put("pwdType", pwdTy);
        params.put("sn", sn);
        Call<BaseModel> call = Request.getInstance().getApi().depositFree(params);
        Request.getInstance().request(148, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                ToastUtils.toast("申请成功");
                DepositThawActivity.this.setResult(RESULT_OK);
                DepositThawActivity.this.finish();
            }

            @Override
            public void onFailure(FlowException t) {
                // Falls back to a fixed failure message when the exception carries none.
                ToastUtils.toast(t.getMessage() == null ? "申请失败" : t.getMessage());
            }
        }.addLoader(new LoadingDialog(this, false, null)));
    }
}
