/*
 * Second step of password recovery: it takes a new password twice, checks both entries on the
 * device, and sends the SHA-1 hash of the trimmed password to findPWD. The mobile number, SMS code
 * and sn sent with it come from the starting Intent's extras. onCreate wires the views and a
 * loading dialog the user cannot cancel. onClick runs passwordInvalid and then
 * passwordConfirmInvalid, and only when both pass does setting build the request. On success the
 * screen closes; on failure the exception message is shown and the user can try again.
 */
package dalralor.sysazo.seller.activity.account.reset;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.SHA1Tool;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import retrofit2.Call;

/**
 * 密码找回
 *
 */
public class ResetPasswordActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Submit button. onClick matches the clicked view against this reference, so it must be
     * assigned before any click arrives.
     */
    private View settingBtn;
    private EditText password, confirmPassword;
    /**
     * Handed to the request callback through addLoader; setCancelable(false) stops the user from
     * dismissing it while the request runs.
     */
    private LoadingDialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        setActionBarTitle("设置密码");
        // The back action only finishes, so any text already typed is dropped.
        addBackActionButton(this, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loader = new LoadingDialog(this);
        loader.setCancelable(false);

        settingBtn = findViewById(R.id.btn_next);
        // With this null check, a layout without btn_next leaves the screen without a submit
        // action instead of crashing.
        if (settingBtn != null) {
            settingBtn.setOnClickListener(this);
        }

        password = (EditText) findViewById(R.id.arp_v1);
        confirmPassword = (EditText) findViewById(R.id.arp_v2);

    }


    @Override
    public void onClick(View v) {
        if (v == settingBtn) {
            // The && short-circuits, so the confirm check runs only after the password check
            // passes, and at most one toast shows per click.
            if (!passwordInvalid() && !passwordConfirmInvalid()) {
                setting();
            }
        }
    }

    private void setting() {
        // The hash is taken of the trimmed text, the same value passwordInvalid checked. An empty
        // result counts as a hashing failure and nothing is sent.
        String sha1Pwd = SHA1Tool.sha1(password.getText().toString().trim());
        if(TextUtils.isEmpty(sha1Pwd)){
            ToastUtils.toast("数据处理失败，请重试");
            return;
        }
        ParamMap params = new ParamMap();
        // Extra keys must match the ones ResetPasswordVerifyActivity sets. The code arrives as
        // "snsCode" but is sent as "smsCd", and getStringExtra yields null for any missing extra.
        Intent it = getIntent();
        params.put("pwd", sha1Pwd);
        params.put("mobile", it.getStringExtra("mobile"));
        params.put("smsCd", it.getStringExtra("snsCode"));
        params.put("sn", it.getStringExtra("sn"));

        Call<BaseModel> call = Request.getInstance().getApi().findPWD(params);
        Request.getInstance().request(109, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                ToastUtils.toast("您的密码已成功找回，请使用新密码登录");
                // ResetPasswordVerifyActivity finishes itself before starting this screen, so
                // closing here does not return to the verification step.
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        }.addLoader(loader));
    }

    /**
     * Returns true when the password is invalid, showing a toast and calling
     * XsqTools.showSoftInputFromWindow on the field. Whitespace-only text trims to empty and
     * fails. A trimmed length under 6 also fails, so " abc12 " (5 characters after trimming) is
     * rejected.
     */
    private boolean passwordInvalid() {
        boolean isInvalid = true;
        String pwd = password.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            pwd = null;
        } else {
            pwd = pwd.trim();
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.toast(getResources().getString(R.string.not_null_is_logn_pwd));
            XsqTools.showSoftInputFromWindow(password);
        } else if (pwd.length() < 6) {
            ToastUtils.toast("登录密码最少六位");
            XsqTools.showSoftInputFromWindow(password);
        } else {
            isInvalid = false;
        }
        return isInvalid;
    }

    /**
     * Both the confirm text and the password text are trimmed before they are compared.
     */
    private boolean passwordConfirmInvalid() {
        // The confirm entry is checked only for emptiness and equality, not length; the length
        // rule has already passed by the time onClick calls this.
        boolean isInvalid = true;
        String passWord = password.getText().toString().trim();
        String confirmPassWord = confirmPassword.getText().toString();
        if (TextUtils.isEmpty(confirmPassWord)) {
            confirmPassWord = null;
        } else {
            confirmPassWord = confirmPassWord.trim();
        }
        if (TextUtils.isEmpty(confirmPassWord)) {
            ToastUtils.toast(getResources().getString(R.string.not_null_is_confirm_logn_pwd));
            XsqTools.showSoftInputFromWindow(confirmPassword);
        } else if (!confirmPassWord.equals(passWord + "")) {
            ToastUtils.toast("两次输入的密码不一致");
            XsqTools.showSoftInputFromWindow(confirmPassword);
        } else {
            isInvalid = false;
        }
        return isInvalid;
    }
}
