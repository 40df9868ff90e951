/*
 * First step of password recovery: the user enters a mobile number, requests an SMS code through
 * the SNSEditText widget, types the code and taps next. The widget's listener supplies the number
 * and a fixed frm value and returns an sn for the SMS sent, which is kept in the sn field. goNext
 * validates the code and number and asks the server to check them with that sn. On success it
 * starts ResetPasswordActivity with code, number and sn as extras and closes this screen.
 */
package dalralor.sysazo.seller.activity.account.reset;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.MobileSmsCheckModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.input.SNSEditText;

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
public class ResetPasswordVerifyActivity extends ActionBarActivity implements View.OnClickListener {

    private View nextBtn;
    private SNSEditText mobile;
    private EditText snsCode;
    private LoadingDialog loadingDialog;
    /**
     * Set by the SNSEditText callback once an SMS is requested. It stays null until then, and
     * goNext sends whatever it holds at that moment.
     */
    protected String sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_verify);
        setActionBarTitle("密码找回");
        addBackActionButton(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);

        mobile = (SNSEditText) findViewById(R.id.arpv_v1);
        // Input is limited to 11 digits, the exact length mobileInvalied requires.
        mobile.setMaxLength(11);
        mobile.setDigits("0123456789");
        snsCode = (EditText) findViewById(R.id.arpv_v2);

        nextBtn = findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(this);

        mobile.setOnProvideParameterListener(new SNSEditText.OnProvideSmsParameterListener() {
            @Override
            public String getFrm() {
                return "303";
            }

            @Override
            public String getMobile() {
                return mobile.getText();
            }

            @Override
            public void onSn(String sn) {
                ResetPasswordVerifyActivity.this.sn = sn;//获取到本次sms验证的sn
            }
        });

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
        // The code is checked before the number, so an empty code is reported first. && stops at
        // the first failing check, giving one toast per tap.
        if (!snsInvalied() && !mobileInvalied()) {
            // Captured as final locals so the success callback forwards exactly what was checked,
            // even if the fields change while the request is pending.
            final String snsCodeStr = snsCode.getText().toString().trim();
            final String mobileStr = mobile.getText().trim();
            Call<MobileSmsCheckModel> call = Request.getInstance().getApi().checkSNS(mobileStr, snsCodeStr, sn);
            Request.getInstance().request(107, call, new LoadingCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel response) {
                    Intent it = new Intent(_this, ResetPasswordActivity.class);
                    it.putExtra("snsCode", snsCodeStr);
                    it.putExtra("mobile", mobileStr);
                    // Unlike the code and number, sn is read from the field when the callback
                    // runs, not when the user taps next.
                    it.putExtra("sn", sn);
                    startActivity(it);
                    finish();
                }

                @Override
                public void onFailure(FlowException t) {
                    ToastUtils.toast(t.getMessage());
                }
            }.addLoader(loadingDialog));
        }
    }

    /**
     * Returns true (invalid) unless the trimmed number starts with "1" and is exactly 11
     * characters long. An 11-digit value beginning with 1 passes, while a 10-digit value, or one
     * beginning with 2, fails.
     */
    private boolean mobileInvalied() {
        boolean isInvalied = true;
        String mobileStr = mobile.getText();
        if (TextUtils.isEmpty(mobileStr)) {
            mobileStr = null;
        } else {
            mobileStr = mobileStr.trim();
        }
        if (TextUtils.isEmpty(mobileStr)) {
            ToastUtils.toast(getResources().getString(R.string.not_null_is_mobile));
        } else if (!mobileStr.startsWith("1") || mobileStr.length() != 11) {
            ToastUtils.toast("请输入正确的手机号");
        } else {
            isInvalied = false;
        }
        return isInvalied;
    }

    /**
     * Starts from false and flips to true only when the trimmed code is empty. Any non-empty code
     * passes, with no check on length or digits.
     */
    private boolean snsInvalied() {
        boolean isInvalied = false;
        String sns = snsCode.getText().toString();
        if (TextUtils.isEmpty(sns)) {
            sns = null;
        } else {
            sns = sns.trim();
        }
        if (TextUtils.isEmpty(sns)) {
            ToastUtils.toast(getResources().getString(R.string.not_null_is_verification_code));
            isInvalied = true;
        }
        return isInvalied;
    }

}
