/*
 * Registers a seller by phone, SMS code and password, then tries to sign the new account straight
 * in. Text watchers keep the next button enabled only while phone, code and password are filled.
 * goNext validates the inputs and sends the SHA-1 hashed password to postRegisterNew. On success
 * it chains login, then postUserAccInfo, then loginSuccess, which opens the seller-type page. Any
 * failure after registration falls back to toLogin, which sends the user to the main screen to
 * sign in by hand, and the loading dialog stays up until the step that ends the chain closes it.
 */
package dalralor.sysazo.seller.activity.account.regist;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.LoginResponse;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.SHA1Tool;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.input.ClearEditText;
import dalralor.sysazo.seller.widget.input.SNSEditText;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.sysazo.tools.secret.AESCrypt;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class RegistMobileVerifyActivity extends ActionBarActivity implements View.OnClickListener {

    private SNSEditText snsEditText;// 手机号，验证码输入框
    private View nextBtn;
    private ClearEditText codeEditText;
    private ClearEditText pwdEditText;
    private ClearEditText confirmPwdEditText;
    private LoadingDialog loadingDialog;
    /**
     * Requests are kept so onDestroy can hand them to requestCancel; each is assigned only when
     * its step starts.
     */
    private Call<BaseModel> call;
    private Call loginCall;
    private Call<UserAccInfo> userInfoCall;
    /**
     * Serial reported by the SMS widget after a code is sent; it stays null until then and is
     * passed with the registration request.
     */
    protected String sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_mobileverify);
        setActionBarTitle("注册");
        addBackActionButton(this);
        nextBtn = findViewById(R.id.btn_next);
        if (nextBtn != null) {
            nextBtn.setOnClickListener(this);
        }

        pwdEditText = (ClearEditText) findViewById(R.id.input_password);
        confirmPwdEditText = (ClearEditText) findViewById(R.id.confirm_password);
        codeEditText = (ClearEditText) findViewById(R.id.arm_se);
        snsEditText = (SNSEditText) findViewById(R.id.arm_snset);
        // The phone field accepts digits only, at most 11, which matches the length check in
        // goNext.
        snsEditText.setDigits("0123456789");
        snsEditText.setMaxLength(11);
        snsEditText.setOnProvideParameterListener(new SNSEditText.OnProvideSmsParameterListener() {

            @Override
            public String getFrm() {
                return "301";
            }

            @Override
            public String getMobile() {
                return snsEditText.getText();
            }

            @Override
            public void onSn(String sn) {
                RegistMobileVerifyActivity.this.sn = sn;
            }
        });
        initListener();
    }

    private void initListener() {
        // One watcher is shared by all four fields, so any edit re-evaluates the button state.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkData();
            }
        };
        snsEditText.getEditText().addTextChangedListener(watcher);
        codeEditText.addTextChangedListener(watcher);
        pwdEditText.addTextChangedListener(watcher);
        confirmPwdEditText.addTextChangedListener(watcher);
    }

    /**
     * The confirm field is watched but not checked here; the match is tested in goNext, so the
     * button can be enabled while the two passwords still differ.
     */
    private void checkData(){
        if (TextUtils.isEmpty(snsEditText.getText().toString()) || TextUtils.isEmpty(codeEditText.getText().toString())||
                TextUtils.isEmpty(pwdEditText.getText().toString())) {
            nextBtn.setEnabled(false);
        }else {
            nextBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_next:
            goNext();
            break;
        }
    }

    private void goNext() {
        final String phone = snsEditText.getText() == null ? null : snsEditText.getText().trim();
        final String snsCode = TextUtils.isEmpty(codeEditText.getText().toString()) ? null :
                codeEditText.getText().toString().trim();
        final String pwd = pwdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toast(getResources().getString(R.string.not_null_is_mobile));
            return;
        } else if (!phone.startsWith("1") || phone.length() != 11) {
            ToastUtils.toast("请输入正确的手机号");
            return;
        } else if (TextUtils.isEmpty(snsCode)) {
            ToastUtils.toast(getResources().getString(R.string.not_null_is_verification_code));
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.toast(getResources().getString(R.string.input_password));
            return;
        } else if (pwd.length() < 6) {
            ToastUtils.toast("密码长度小于6位");
            return;
        } else if (!pwd.equals(confirmPwdEditText.getText().toString().trim())) {
            ToastUtils.toast("两次输入的密码不一致");
            return;
        }

        String sha1Pwd = null;
        // If hashing throws, the method returns silently before any dialog or request is started.
        try {
            sha1Pwd = SHA1Tool.sha1(pwd);
        } catch (Exception e) {
            e.printStackTrace();
           return;
        }
        // The dialog is not cancelable and stays up across registration, login and the user-info
        // fetch; only the failure branch here, loginSuccess or toLogin closes it.
        showLoadindDialog();
        call = Request.getInstance().getApi().postRegisterNew(phone, sha1Pwd, snsCode, sn);
        Request.getInstance().request(318, call, new
                LoadingCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The plain password, not the hash, is passed on, because getLoginToken
                        // hashes it itself.
                        login(phone, pwd);
                    }

                    @Override
                    public void onFailure(FlowException t) {
                        hidLoadingDialog();
                        ToastUtils.toast(t.getMessage());
                    }
                });
    }

    /**
     * Turns the credentials into an encrypted token; if that yields nothing, registration still
     * counts as done and the user is sent to sign in by hand.
     */
    public void login(String userName, String passWord) {
        String loginToken = getLoginToken(userName, passWord);
        if (TextUtils.isEmpty(loginToken)) {
            toLogin();
        } else {
            loginCall = Request.getInstance().getApi().login(loginToken);
            Request.getInstance().request(106, loginCall, new
                    LoadingCallback<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse response) {
                            // The token, and a first UserAccInfo built from the login response,
                            // are saved before the fuller user-info fetch, which later reads the
                            // account type and agent data back from this saved copy.
                            UserSharedValueUtils.getInstance().saveLoginInfo(response.getToken
                                    (), false);
                            UserSharedValueUtils.getInstance().saveUserInfo(new UserAccInfo(
                                    response.getAccNm(), response.getAccTp(), response.getAccSt
                                    (), response.getAccountType(), response.getAgentData()));
                            postUserAccInfo();
                        }

                        @Override
                        public void onFailure(FlowException t) {
                            toLogin();
                        }
                    });
        }
    }

    /**
     * Builds {"account": user, "password": SHA-1 of the password} as JSON and AES-encrypts its
     * string; a failure at any of the three steps returns null, which login treats as having no
     * token.
     */
    private String getLoginToken(String user, String userPassWord) {
        String encrypt = null;
        String sha1Pwd = null;
        try {
            sha1Pwd = SHA1Tool.sha1(userPassWord);
        } catch (Exception e) {
            e.printStackTrace();
            return encrypt;
        }
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("account", user);
            jsonObject.put("password", sha1Pwd);
        } catch (JSONException e) {
            e.printStackTrace();
            return encrypt;
        }
        try {
            encrypt = new AESCrypt().encrypt(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encrypt;
    }

    public void postUserAccInfo() {
        userInfoCall = Request.getInstance().getApi().postUserAccInfo();
        Request.getInstance().request(120, userInfoCall, new
                LoadingCallback<UserAccInfo>() {
                    @Override
                    public void onSuccess(UserAccInfo response) {
                        // 保留登录时保存的用户类型
                        UserAccInfo userAccInfo = UserSharedValueUtils.getInstance().getUserInfo
                                ();
                        // The user-info response replaces the saved copy, so the account type and
                        // agent data stored at login are copied into it first to keep them.
                        response.setAccountType(userAccInfo.getAccountType());
                        response.setAgentData(userAccInfo.getAgentData());
                        UserSharedValueUtils.getInstance().saveUserInfo(response);
                        loginSuccess();

                    }

                    @Override
                    public void onFailure(FlowException t) {
                        // Clears everything saved during login before falling back to manual
                        // sign-in.
                        UserSharedValueUtils.getInstance().clear();
                        toLogin();
                    }
                });
    }

    private void loginSuccess() {
        hidLoadingDialog();
        ToastUtils.toast("注册成功");
        // Finishing removes the registration page from the back stack, so pressing back on the
        // seller-type page does not return here.
        IntentAction.toPostAuthernticationSellerActivity(this);
        finish();
    }

    private void toLogin() {
        hidLoadingDialog();
        ToastUtils.toast("注册成功,请输入帐号密码登录");
        Intent intent = new Intent("iyou.sysazo.seller.main");
        // The same flags as on the seller-type page: the existing main screen comes to the front,
        // and the registration pages above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void showLoadindDialog() {
        // The dialog is created once and reused; the isShowing check keeps repeated calls from
        // showing it twice.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hidLoadingDialog() {
        // Does nothing if the dialog was never created or is already closed, so every exit path
        // can call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Any of the three calls may still be null if its step never started; all of them are
        // handed to requestCancel before teardown.
        Request.getInstance().requestCancel(call, loginCall, userInfoCall);
        super.onDestroy();
    }

}
