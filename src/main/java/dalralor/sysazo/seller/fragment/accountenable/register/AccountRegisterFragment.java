/*
 * Registers a seller account from a mobile number, an SMS code and a typed-twice password, then
 * tries to log the new account straight in. A shared text watcher enables the next button once all
 * four fields are non-empty. goNext then validates the fields and posts the SHA-1 hashed password
 * together with the SMS serial that the SMS widget handed back through onSn. On success, login
 * sends an AES-encrypted token, stores the login and account data, and fetches the account info
 * again. Success there opens the profile-completion screen; a failure at any later step sends the
 * user to the login screen. The three calls are kept in fields so onDestroy can cancel whichever
 * is in flight.
 */
package dalralor.sysazo.seller.fragment.accountenable.register;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.BaseFragment;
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
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.tools.secret.AESCrypt;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AccountRegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Enabled and disabled by checkData; its clicks reach onClick because this fragment is its
     * listener.
     */
    private View nextBtn;

    private ClearEditText pwdEditText;
    private ClearEditText confirmPwdEditText;
    private ClearEditText snsCodeEditText;
    private SNSEditText snsEditText;

    /**
     * SMS serial stored by the widget's onSn callback and sent as the last register argument; it
     * stays null until onSn delivers one.
     */
    protected String sns;
    /**
     * Created lazily on the first show and reused for every later step of the register-then-login
     * chain.
     */
    private LoadingDialog loadingDialog;

    /**
     * Each request is kept in a field so onDestroy can cancel it if the fragment dies mid-chain.
     */
    private Call<BaseModel> call;
    private Call loginCall;
    private Call<UserAccInfo> userInfoCall;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_register, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        nextBtn = view.findViewById(R.id.btn_next);
        if (nextBtn != null) nextBtn.setOnClickListener(this);
        pwdEditText = (ClearEditText) view.findViewById(R.id.input_password);
        confirmPwdEditText = (ClearEditText) view.findViewById(R.id.confirm_password);
        snsCodeEditText = (ClearEditText) view.findViewById(R.id.arm_se);
        snsEditText = (SNSEditText) view.findViewById(R.id.arm_snset);
        // Digits only, at most 11 of them, matching the 11-digit check in goNext.
        snsEditText.setDigits("0123456789");
        snsEditText.setMaxLength(11);// 最大长度
        // When the widget requests an SMS code it asks this listener for the frm value and the
        // current mobile text, and reports the resulting serial back through onSn.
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
                AccountRegisterFragment.this.sns = sn;
            }
        });
    }

    private void initListener() {
        // One watcher serves all four fields, so any edit re-runs checkData.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkData();
            }
        };
        snsEditText.getEditText().addTextChangedListener(textWatcher);
        snsCodeEditText.addTextChangedListener(textWatcher);
        pwdEditText.addTextChangedListener(textWatcher);
        confirmPwdEditText.addTextChangedListener(textWatcher);
    }


    /*
   下一步按钮的状态,必填项都输入后, 按钮可用
    */
    private void checkData() {
        // Only emptiness is checked here; format, length and match checks wait for goNext, so the
        // button can be enabled for input that goNext still rejects.
        if (!TextUtils.isEmpty(snsEditText.getText().toString())
                && !TextUtils.isEmpty(snsCodeEditText.getText().toString())
                && !TextUtils.isEmpty(pwdEditText.getText().toString())
                && !TextUtils.isEmpty(confirmPwdEditText.getText().toString())
                ) {
            nextBtn.setEnabled(true);
        } else {
            nextBtn.setEnabled(false);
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
        // Fields are trimmed, so a password of only spaces becomes empty and is rejected by the
        // checks below.
        final String mobile = snsEditText.getText() == null ? null : snsEditText.getText().trim();
        final String snsCode = TextUtils.isEmpty(snsCodeEditText.getText().toString()) ? null : snsCodeEditText.getText().toString().trim();
        final String pwd = pwdEditText.getText().toString().trim();
        final String confirmPwd = confirmPwdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.toast(getResources().getString(R.string.not_null_is_mobile));
        } else if (!mobile.startsWith("1") || mobile.length() != 11) {
            ToastUtils.toast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(snsCode)) {
            ToastUtils.toast(getResources().getString(R.string.not_null_is_verification_code));
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.toast(getResources().getString(R.string.input_password));
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.toast(getResources().getString(R.string.confirm_password));
        } else if (pwd.length() < 6) {
            ToastUtils.toast("密码长度小于6位");
        } else if (!TextUtils.equals(pwd, confirmPwd)) {
            ToastUtils.toast("密码不一致,请重新输入");
        } else {
            // If hashing throws, the method returns before the dialog is shown, so nothing is sent
            // and no message appears.
            String sha1Pwd = null;
            try {
                sha1Pwd = SHA1Tool.sha1(pwd);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            showLoadindDialog();
            call = Request.getInstance().getApi().postRegisterNew(mobile, sha1Pwd, snsCode, sns);
            // The dialog shown above stays up through login and postUserAccInfo; only onFailure
            // here, loginSuccess or toLogin hide it.
            Request.getInstance().request(318, call, new LoadingCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The plain password is passed because getLoginToken hashes it itself; passing
                    // sha1Pwd would hash it twice.
                    login(mobile, pwd);
                }

                @Override
                public void onFailure(FlowException t) {
                    hidLoadingDialog();
                    ToastUtils.toast(t.getMessage());
                }
            });
        }
    }

    /**
     * Runs only after a successful registration, so every failure path ends in toLogin, where the
     * user can sign in by hand.
     */
    public void login(String userName, String passWord) {
        String token = getLoginToken(userName, passWord);
        if (TextUtils.isEmpty(token)) {
            toLogin();
            return;
        }
        loginCall = Request.getInstance().getApi().login(token);
        Request.getInstance().request(106, loginCall, new LoadingCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // Login data is saved before postUserAccInfo runs, which then reads the stored
                // account type and agent data.
                UserSharedValueUtils.getInstance().saveLoginInfo(response.getToken(), false);
                UserSharedValueUtils.getInstance().saveUserInfo(new UserAccInfo((response.getAccNm()),
                                response.getAccTp(), response.getAccSt(),
                                response.getAccountType(), response.getAgentData()));
                postUserAccInfo();
            }

            @Override
            public void onFailure(FlowException t) {
                toLogin();
            }
        });

    }


    /**
     * Builds {"account": userName, "password": sha1(passWord)} and AES-encrypts its string form; a
     * failure in any of the three steps returns null.
     */
    private String getLoginToken(String userName, String passWord) {
        String token = null;
        String sha1Pwd;
        try {
            sha1Pwd = SHA1Tool.sha1(passWord);
        } catch (Exception e) {
            e.printStackTrace();
            return token;
        }
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("account", userName);
            mJsonObject.put("password", sha1Pwd);
        } catch (JSONException e) {
            e.printStackTrace();
            return token;
        }
        try {
            token = new AESCrypt().encrypt(mJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    public void postUserAccInfo() {
        userInfoCall = Request.getInstance().getApi().postUserAccInfo();
        Request.getInstance().request(120, userInfoCall, new LoadingCallback<UserAccInfo>() {
            @Override
            public void onSuccess(UserAccInfo response) {
                // The freshly fetched info keeps the account type and agent data saved from the
                // login response, replacing the values it came with.
                UserAccInfo storedInfo = UserSharedValueUtils.getInstance().getUserInfo();
                response.setAccountType(storedInfo.getAccountType());
                response.setAgentData(storedInfo.getAgentData());
                UserSharedValueUtils.getInstance().saveUserInfo(response);
                loginSuccess();
            }

            @Override
            public void onFailure(FlowException t) {
                // Stored login data is cleared so that a half-finished login is not kept before
                // the redirect.
                UserSharedValueUtils.getInstance().clear();
                toLogin();
            }
        });
    }



    private void loginSuccess() {
        hidLoadingDialog();
        ToastUtils.toast("注册成功");
        // An application context is used here, so the new-task flag is passed along with it.
        IntentAction.toPostPersonCompleteActivity(getXsqApplicationContext(), 1, 1, Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().finish();
    }

    private void toLogin() {
        hidLoadingDialog();
        ToastUtils.toast("注册成功,请输入帐号密码登录");
        Intent intent = new Intent("iyou.sysazo.seller.main");
        // CLEAR_TOP with SINGLE_TOP brings an existing main activity forward and drops the
        // activities above it, rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    private void showLoadindDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getXsqApplicationContext());
            // Not cancelable, so Back cannot hide it while the request chain is still running.
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hidLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        Request.getInstance().requestCancel(call, loginCall, userInfoCall);
        super.onDestroy();
    }

}
