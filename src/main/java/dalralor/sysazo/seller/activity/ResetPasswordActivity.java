/*
 * Lets a verified user set a new password, then posts it with the mobile number, verification code
 * and sn taken from intent extras. A password check runs when the password field loses focus. The
 * confirmation field rechecks the button on every text change and on every focus change.
 * notifyBtnStateCheck enables the submit button only when the password is long enough and matches
 * its confirmation. On success a dialog leads back out of the task, and the cancel button does the
 * same without submitting.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.HttpUtils;
import dalralor.sysazo.seller.utils.SHA1Tool;
import dalralor.sysazo.seller.widget.dialog.ConfirmDialog;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.layout.FocusLayout;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends ActionBarActivity implements View.OnClickListener {

    private FocusLayout passwordLayout, passwordConfirmLayout;
    /**
     * Created in onCreate; setting still recreates it if it is null.
     */
    private LoadingDialog loader;
    private View settingBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_old);
        setActionBarTitle("设置密码");
        addBackActionButton(this, "取消", new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	// Cancel ends this activity and the ones beneath it in the task, rather than only
            	// stepping back one screen.
            	finishAffinity();
            }
        });
        loader = new LoadingDialog(this);

        // The submit button reuses the registration layout's id.
        settingBtn = findViewById(R.id.btn_regist);
        if (settingBtn != null) {

            settingBtn.setOnClickListener(this);
        }

        passwordLayout = (FocusLayout) findViewById(R.id.password);
        if (passwordLayout != null) {
            passwordLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        // An empty password gets no error message here, but notifyBtnStateCheck
                        // still keeps the button disabled.
                        if (!TextUtils.isEmpty(passwordLayout.getEditText()))
                            passwordInvalid(true);

                        notifyBtnStateCheck();
                    }
                }
            });
        }

        passwordConfirmLayout = (FocusLayout) findViewById(R.id.password_confirm);
        if (passwordConfirmLayout != null) {

            passwordConfirmLayout.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Rechecking on every edit enables the button as soon as the confirmation
                    // matches, without waiting for focus to leave.
                    notifyBtnStateCheck();
                }
            });

            passwordConfirmLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!TextUtils.isEmpty(passwordConfirmLayout.getEditText())) {
                        passwordConfirmInvalid(true);
                    }
                    notifyBtnStateCheck();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        // Compares by reference against the stored button, so only that view triggers a submit.
        if (v == settingBtn) {
            setting();
        }
    }

    @SuppressWarnings("unchecked")
    private void setting() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", getIntent().getStringExtra("mobile"));
        // The password is sent as its SHA-1 hash.
        params.put("pwd", SHA1Tool.sha1(passwordLayout.getEditText()));
        // The server field smsCd is filled from the intent extra named snsCode; if that extra is
        // absent, the value is null.
        params.put("smsCd", getIntent().getStringExtra("snsCode"));
        params.put("sn", getIntent().getStringExtra("sn"));

        XsqBaseJsonCallback<BaseModel> callback = new XsqBaseJsonCallback<BaseModel>(
                _this, BaseModel.class) {

            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> callback,
                    BaseModel t) {

                new ConfirmDialog.Builder(_this).setTitle("提示")
                        .setMessage("新密码设置成功，将返回登录页面")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // The dialog gives only one choice, and it closes the whole
                                    // task stack, so the user leaves the reset flow only by
                                    // confirming.
                                    ResetPasswordActivity.this.finishAffinity();
                                }
                            }).create().show();
            }
        };

        // Reuses the dialog from onCreate, or creates and stores a new one if it is null.
        callback.setNetworkLoader(loader == null ? (loader = new LoadingDialog(
                this)) : loader);
        callback.setMinDelayTime(500L);

        HttpUtils
                .requestHttp(ENetworkAction.FIND_PWD, HttpUtils.RequestType.POST, params,
                        callback);
    }

    /**
     * 
     * @param notifyError whether to show the error message
     * @return true invalid gramma
     */
    private boolean passwordInvalid(boolean notifyError) {

        // Example: a 5-character password is invalid and a 6-character one is valid; with
        // notifyError false, every branch clears the error text.
        boolean state = false;
        if (TextUtils.isEmpty(passwordLayout.getEditText())) {
            passwordLayout.setError(notifyError ? "请填写登录密码" : null);
            state = true;
        } else if (passwordLayout.getEditText().length() < 6) {

            passwordLayout.setError(notifyError ? "登录密码至少六个字符" : null);
            state = true;
        } else
            passwordLayout.setError(null);
        return state;
    }

    /**
     * 
     * @param notifyError whether to show the error message
     * @return true invalid gramma
     */
    private boolean passwordConfirmInvalid(boolean notifyError) {

        boolean state = false;
        // An exact string match is required; an empty confirmation matches an empty password,
        // which passwordInvalid then rejects.
        if (!passwordConfirmLayout.getEditText().equals(
                passwordLayout.getEditText())) {
            passwordConfirmLayout.setError(notifyError ? "两次输入的密码不一致" : null);
            state = true;
        } else
            passwordConfirmLayout.setError(null);
        return state;

    }

    private boolean notifyBtnStateCheck() {
        // Both checks always run with errors hidden, so this call also clears any message shown
        // earlier on these fields.
        boolean btnState = passwordConfirmInvalid(false) ? false : true;
        btnState &= passwordInvalid(false) ? false : true;
        settingBtn.setEnabled(btnState);
        return btnState;
    }

}
