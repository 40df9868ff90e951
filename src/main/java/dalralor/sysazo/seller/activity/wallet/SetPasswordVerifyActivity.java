/*
 * First step of setting the payment password: verifies the user with an SMS code and the login
 * password before opening SetPasswordActivity. The SNSEditText phone field is given a frm value
 * and the entered number through its listener, and reports back an sn that is stored in smsSn.
 * goNext sends the code, the SHA-1 of the login password and that sn to chppwdCheck. The
 * response's ssn and the code are passed to SetPasswordActivity; when that returns, this screen
 * finishes too, forwarding RESULT_OK only on success. An optional bind_mobile extra pre-fills and
 * locks the phone field.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.MobileSmsCheckModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.SHA1Tool;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.input.ClearEditText;
import dalralor.sysazo.seller.widget.input.SNSEditText;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import retrofit2.Call;

/**
 * 设置支付密码
 */

public class SetPasswordVerifyActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Extra holding a phone number to pre-fill; when present, the phone field cannot be edited.
     */
    public static final String INTENT_KEY_BIND_MOBILE = "bind_mobile";
    private SNSEditText mobileTv;
    private ClearEditText snsCode;
    private ClearEditText loginPwd;
    private View btnNext;
    private String mobile;
    /**
     * Set through onSn by the phone field; it stays null until that callback fires, and goNext
     * sends it as is.
     */
    private String smsSn;
    private String bindMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password_verify);
        // Must run before initData(), which reads bindMobile.
        readIntent();
        initView();
        initListener();
        initData();
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(INTENT_KEY_BIND_MOBILE)) {
                bindMobile = bundle.getString(INTENT_KEY_BIND_MOBILE);
                bundle.clear();
            }

        }
    }

    private void initData() {
        if (!TextUtils.isEmpty(bindMobile)) {
            mobileTv.setText(bindMobile);
            // Locked so the code is requested for the supplied number only.
            mobileTv.setEnabled(false);
        }
    }

    private void initActionbar() {
        setActionBarTitle("验证");
        addBackActionButton(this);
    }

    //control
    private void initView() {
        initActionbar();
        mobileTv = (SNSEditText) findViewById(R.id.mobile);
        snsCode = (ClearEditText) findViewById(R.id.arm_se);
        loginPwd = (ClearEditText) findViewById(R.id.loginPwd);
        // Masks the login password as it is typed.
        loginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btnNext = findViewById(R.id.next_btn);
        // Stays disabled until btnNextEnabled() sees both a code and a password.
        btnNext.setEnabled(false);
    }

    //event
    private void initListener() {
        mobileTv.setOnProvideParameterListener(new SNSEditText.OnProvideSmsParameterListener() {
            @Override
            public String getFrm() {
                return 305 + "";
            }

            @Override
            public String getMobile() {
                // Read fresh, trimmed, each time the field asks for it.
                return mobileTv.getText().toString().trim();
            }

            @Override
            public void onSn(String sn) {
                smsSn = sn;
            }


        });
        btnNext.setOnClickListener(this);
        snsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                btnNextEnabled();
            }
        });
        loginPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnNextEnabled();
            }
        });

    }

    //判断是否验证
    private void btnNextEnabled() {
        // The code must be non-blank after trimming, while the password only has to be non-empty;
        // for example a code of "  " keeps the button disabled, but a password of " " counts.
        if (!TextUtils.isEmpty(snsCode.getText().toString().trim())
                && (snsCode.getText().toString().length() > 0)
                && (loginPwd.getText().toString() != null)
                && (loginPwd.getText().toString().length() > 0)) {

            btnNext.setEnabled(true);

        } else {
            btnNext.setEnabled(false);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                goNext();
                break;
        }
    }

    private void goNext() {
        // Returns early, with the error already shown on the code field, when the code is blank.
        if (snsInvalied()) {
            return;
        }
        if (loginPwd != null && TextUtils.isEmpty(loginPwd.getText().toString())) {
            loginPwd.requestFocus();
            loginPwd.setError("请输入登录密码");
        } else {


            final String snsCodeStr = snsCode.getText().toString().trim();
            // The code is trimmed, but the password is hashed exactly as typed, spaces included.
            final String pwd = SHA1Tool.sha1(loginPwd.getText().toString());
            ParamMap params = new ParamMap();
            params.put("smsCd", snsCodeStr);
            params.put("userPwd", pwd);
            params.put("sn", smsSn);

            Call<MobileSmsCheckModel> call = Request.getInstance().getApi().chppwdCheck(params);
            Request.getInstance().request(152, call, new LoadingCallback<MobileSmsCheckModel>() {
                @Override
                public void onSuccess(MobileSmsCheckModel response) {
                    Intent it = new Intent(SetPasswordVerifyActivity.this, SetPasswordActivity.class);
                    it.putExtra("smsCd", snsCodeStr);
                    it.putExtra("ssn", response.getSsn());
                    // Result handling happens in onActivityResult below.
                    startActivityForResult(it,0);
                }

                @Override
                public void onFailure(FlowException t) {
                    ToastUtils.toast(t.getMessage());
                }
            }.addLoader(new LoadingDialog(this)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The screen always closes once SetPasswordActivity returns, even on back or cancel;
        // RESULT_OK is passed upward only when the password was actually set.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns true and shows a toast when mobile is null or empty, otherwise false.
     */
    private boolean mobileInvalied() {
        boolean unvalid = true;
        if (mobile == null || TextUtils.isEmpty(mobile)) {
            unvalid = true;
            ToastUtils.toast("绑定手机号获取失败");
        } else {
            unvalid = false;
        }

        return unvalid;
    }

    //验证码不能为空
    private boolean snsInvalied() {
        // Trimmed first, so a code made only of spaces counts as missing.
        boolean unvalid = TextUtils.isEmpty(snsCode.getText().toString().trim());
        if (unvalid) {
            snsCode.requestFocus();
            snsCode.setError("请填写手机验证码");
        }
        return unvalid;
    }
}
