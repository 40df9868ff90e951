/*
 * Second step of setting the wallet payment password: it reads ssn and smsCd from intent extras
 * and takes the new password twice in two PayPswLayout2 fields. The button is enabled only while
 * both fields hold exactly six characters. onClick still re-validates length and equality, hashes
 * both entries with MD5 and signs the request as MD5(ssn + hashed password). On success it returns
 * RESULT_OK and finishes; SetPasswordVerifyActivity starts it with ssn and smsCd after the user's
 * identity check.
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
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.layout.PayPswLayout2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import retrofit2.Call;

public class SetPasswordActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Optional extra that replaces the default action-bar title.
     */
    public static final String INTENT_KEY_TITLE = "_title";

    private PayPswLayout2 pwd1, pwd2;
    private Button btn;
    private String ssn, smsCd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // Both extras are optional; a missing one leaves its field null.
        if (getIntent().hasExtra("ssn")) {
            ssn = getIntent().getStringExtra("ssn");
        }
        if (getIntent().hasExtra("smsCd")) {
            smsCd = getIntent().getStringExtra("smsCd");
        }
        initActionbar();
        initView();
        initListener();
    }

    private void initActionbar() {
        String title = "设置支付密码";
        if (getIntent().hasExtra(INTENT_KEY_TITLE)) {
            title = getIntent().getStringExtra(INTENT_KEY_TITLE);
        }
        setActionBarTitle(title);
        addBackActionButton(this);
    }

    private void initView() {
        pwd1 = (PayPswLayout2) findViewById(R.id.pwd1);
        pwd2 = (PayPswLayout2) findViewById(R.id.pwd2);

        btn = (Button) findViewById(R.id.btn);
        // Starts disabled; only changeBtnState() enables it once both fields are complete.
        btn.setEnabled(false);
    }

    private void initListener() {
        btn.setOnClickListener(this);

        // Both fields share one rule, so editing either one re-evaluates the button.
        pwd1.getEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeBtnState();
            }
        });
        pwd2.getEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeBtnState();
            }
        });
    }

    private void changeBtnState() {
        // Requires exactly six characters in each field; for example lengths 6 and 5 keep it
        // disabled, and 6 and 6 enable it even if the two values differ.
        if (pwd1.getPwd() != null && pwd1.getPwd().length() == 6 && pwd2.getPwd() != null && pwd2.getPwd().length() == 6) {
            btn.setEnabled(true);
        } else {
            btn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btn) {
            String newPwd = pwd1.getPwd(), confirmPwd = pwd2.getPwd();
            // The length checks repeat here so the toasts name which field is incomplete.
            if (newPwd == null || newPwd.length() < 6) {
                ToastUtils.toast("请输入完整新密码");
            } else if (confirmPwd == null || confirmPwd.length() < 6) {
                ToastUtils.toast("请输入完整确认密码");
            } else if (!newPwd.equals(confirmPwd)) {
                ToastUtils.toast("两次输入密码不一致");
            } else {
                newPwd = MD5Tool.md5(newPwd);
                confirmPwd = MD5Tool.md5(confirmPwd);
                // The signature uses the already-hashed password, that is MD5(ssn +
                // MD5(password)), matching the "sn" comment below.
                String sn = MD5Tool.md5(ssn + newPwd);
                ParamMap params = new ParamMap();
                params.put("payPwd", newPwd);//新密码MD5
                params.put("cfmPayPwd", confirmPwd);//确认密码MD5
                params.put("smsCd", smsCd);//短信验证码
                params.put("pwdType", Integer.valueOf(2));
                params.put("sn", sn);//MD5(ssn+payPwd)

                Call<BaseModel> call = Request.getInstance().getApi().chppwdSet(params);
                Request.getInstance().request(149, call, new LoadingCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel response) {
                        ToastUtils.toast("设置成功");
                        // The verify screen forwards this RESULT_OK to its own caller.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(FlowException t) {
                        // On failure the screen stays open with the entries intact and the button
                        // enabled, so the user can resubmit.
                        ToastUtils.toast(t.getMessage());
                    }
                }.addLoader(new LoadingDialog(this, false,null)));
            }
        }
    }
}
