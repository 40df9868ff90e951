/*
 * Lets the seller withdraw part of the wallet's available balance to the bank account kept in user
 * shared values, guarded by an SMS code. onCreate reads the wallet passed in the intent, then
 * builds the views and listeners. The submit button stays disabled until both the amount and the
 * code hold non-blank text. A click runs checkData and asks for confirmation on large amounts,
 * then postWithdrawal sends an encrypted JSON payload and finishes with RESULT_OK on success.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.BankInfoModel;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.WithdrawalInfoModel;
import dalralor.sysazo.seller.model.entity.WalletInfoResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;
import dalralor.sysazo.seller.widget.input.SNSEditText;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.tools.BigDecimalUtils;
import com.sysazo.tools.secret.AESCrypt;

import retrofit2.Call;

public class NewCashWithdrawalActivity extends ActionBarActivity implements View.OnClickListener {
    private TextView mTvCanCanrry;
    private SNSEditText sns;
    private EditText etAmount;
    private TextView btnSubmit;
    /**
     * Serial number handed over by the code widget through onSn; it is null until the widget calls
     * onSn, and postWithdrawal sends it next to the typed code.
     */
    private String smsSn;
    /**
     * Available balance as text, read once from the intent's wallet; it fills the hint and label
     * and is the upper bound that checkData enforces.
     */
    private String availableAmount;
    private WalletInfoResponse wallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_withdraw);
        // initIntent must run first because initView formats availableAmount into the hint and
        // label, and initListener must follow initView since it attaches to the views initView
        // looks up.
        initIntent();
        initView();
        initListener();
    }

    private void initIntent() {
        // The caller must put a WalletInfoResponse under this class's simple name; without that
        // extra, wallet is null and the next line throws.
        wallet = (WalletInfoResponse) getIntent().getSerializableExtra(NewCashWithdrawalActivity.class.getSimpleName());
        availableAmount = wallet.getAccount().getAvailable();
    }

    private void initListener() {
        btnSubmit.setOnClickListener(this);
        sns.setOnProvideParameterListener(new SNSEditText.OnProvideSmsParameterListener() {
            @Override
            public String getFrm() {
                return "306";
            }

            @Override
            public String getMobile() {
                // The code goes to the mobile number of the logged-in user from shared values, not
                // to a typed number.
                return UserSharedValueUtils.getInstance().getUserInfo().getMobile();
            }

            @Override
            public void onSn(String sn) {
                smsSn = sn;
            }
        });
        // Both watchers re-evaluate the submit button after every edit, so clearing either field
        // disables it again.
        sns.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeButton();
            }
        });
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeButton();
            }
        });

    }

    private void initView() {
        ActionBar actionBar = getMActionBar();
        actionBar.setActionBarTitle("提现");
        actionBar.addBackActionButton();
        actionBar.addRightActionButtonText("提现明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewCashWithdrawalActivity.this.startActivity(new Intent(NewCashWithdrawalActivity.this,
                        CashWithdrawalDetailsActivity.class));
            }
        });
        sns = (SNSEditText) findViewById(R.id.sns);
        sns.setHint("请输入验证码");
        etAmount = (EditText) findViewById(R.id.et_amount);
        etAmount.setHint(String.format(getString(R.string.withdraw_max), availableAmount));
        btnSubmit = (TextView) findViewById(R.id.btn);
        mTvCanCanrry = (TextView) findViewById(R.id.tv_can_carry);
        mTvCanCanrry.setText("¥" + availableAmount);
        btnSubmit.setEnabled(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                if (checkData()) {
                    // An amount at or above 50000 ("> -1" admits equality) first shows a dialog
                    // warning of delayed arrival, and only its positive button goes on to post.
                    // For example, "50000" shows the dialog, while "49999.99" posts at once.
                    if (BigDecimalUtils.compareTo(etAmount.getText().toString(), "50000") > -1) {
                        ConfirmDialogUtil.instance().showConfirmDialog(this, null, "金额大于5万（包含），钱款会延迟3个工作日左右到账，建议多次提现",
                                "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, "仍然提现", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        postWithdrawal();
                                    }
                                });
                    } else {
                        postWithdrawal();
                    }
                }
                break;
        }
    }

    private void postWithdrawal() {
        // Account number, holder and bank names all come from the stored bank info, so this screen
        // cannot target another account.
        BankInfoModel bankInfo = UserSharedValueUtils.getInstance().getBankInfo();
        WithdrawalInfoModel model = new WithdrawalInfoModel();
        model.setMoney(etAmount.getText().toString());
        model.setAccNum(bankInfo.getAccountNo());
        model.setAccNm(bankInfo.getCashPerson());
        model.setOpenBank(bankInfo.getMainBank());
        model.setBankName(bankInfo.getSubBank());
        model.setSmsCd(sns.getText());
        model.setSmsSn(smsSn);
        String withdrawalInfo = "";
        try {
            // The model is serialized with Gson and encrypted with AESCrypt, and that string is
            // the request's only argument.
            withdrawalInfo = new AESCrypt().encrypt(new Gson().toJson(model));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<BaseModel> call = Request.getInstance().getApi().postWithdrawal(withdrawalInfo);
        Request.getInstance().request(305, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                ToastUtils.toast("申请提现成功");
                // RESULT_OK tells the launching screen that a withdrawal was filed before this
                // screen closes; on failure the screen stays open with its inputs kept.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        });
    }

    /**
     * Returns true only when all three checks pass, showing one toast for the first failing check.
     * It does not trim, but it adds the balance bound: against a balance of "100.00", the amount
     * "100.01" is rejected while "100.00" passes.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(etAmount.getText().toString())) {
            ToastUtils.toast("请输入提现金额");
        } else if (BigDecimalUtils.compareTo(etAmount.getText().toString(), availableAmount) > 0) {
            ToastUtils.toast("提现金额不得大于钱包余额");
        } else if (TextUtils.isEmpty(sns.getText().toString())) {
            ToastUtils.toast("请输入验证码");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Enables submit only when both fields are non-blank after trimming, so a field holding only
     * spaces keeps the button disabled.
     */
    private void changeButton() {
        if (!TextUtils.isEmpty(etAmount.getText().toString().trim()) && !TextUtils.isEmpty(sns.getText().toString().trim())) {
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
    }
}
