/*
 * Shows the seller's account balance, settlement entries, bank card and (for VIP users) deposit
 * panel, loaded through `RequestUtil.walletInfo`. On the first load (`isFistLoad` true) the
 * response's pay-password state goes through `pwdStHandle`, whose callback then fills the panels
 * through `setDepositUi`; later loads call `setDepositUi` directly. `setDepositUi` clears
 * `isFistLoad`, so that flag decides how loading, errors and password state are handled. Child
 * screens are started for a result, and any `RESULT_OK` reloads the wallet data; request code 4
 * belongs to the password screen and also resets the flag.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.fragment.usercenter.OnSubmitListener;
import dalralor.sysazo.seller.model.BankInfoModel;
import dalralor.sysazo.seller.model.entity.WalletInfoResponse;
import dalralor.sysazo.seller.model.enums.EnumPayPwdState;
import dalralor.sysazo.seller.model.event.SetHomeTabEvent;
import dalralor.sysazo.seller.okhttpnetwork.core.RequestUtil;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.PwdStHandle;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.ModifyBindPhone;
import dalralor.sysazo.seller.widget.view.NetworkErrView;
import dalralor.sysazo.seller.widget.view.wallet.WalletBailView;
import dalralor.sysazo.seller.widget.view.wallet.WalletItemView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.tools.secret.AESCrypt;

import org.greenrobot.eventbus.EventBus;

/**
 * 账户余额
 */
public class WalletMainActivity extends ActionBarActivity implements View.OnClickListener, WalletItemView.OnWalletItemListener, WalletBailView.OnWalletBailListener {

    private ScrollView v_content;
    private NetworkErrView v_nev;
    private WalletItemView wiv_wallet;
    private WalletBailView wbv_bail;
    private WalletInfoResponse walletInfoResponse;
    /**
     * True from onCreate until setDepositUi first runs. While true, it chooses the full-screen
     * loading and error view and routes data through pwdStHandle; onActivityResult sets it back to
     * true after the password screen.
     */
    private boolean isFistLoad;
    private TextView tv_pwd_st;
    /**
     * Keeps the last bank info that decrypted and parsed; if a later decrypt or parse fails, the
     * earlier value stays and is shown again.
     */
    private BankInfoModel infoModel;
    private TextView mTvBankCard;

    private View pwdset;
    private TextView mTvWaitSettlement;
    private RelativeLayout mLayoutAleadySettlement;
    private RelativeLayout mLayoutWaitSettlement;
    /**
     * Created on the first bindMobile call and reused afterwards, so its dismiss override and
     * listener are set up only once.
     */
    private ModifyBindPhone bindPhone;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WalletMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_main);
        initActionBar();
        initView();
        initListener();

        // Set before initData, so the first request shows v_nev's loading state and passes false
        // as the request's last argument.
        isFistLoad = true;
        initData(true);
    }

    private void initActionBar() {
        setActionBarTitle("账户余额");
        addBackActionButton(this);
        addRightActionButtonText(this, "充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(WalletMainActivity.this, RechargeActivity.class), 11);
            }
        });
    }

    private void initView() {
        v_content = (ScrollView) findViewById(R.id.awm_content);
        v_nev = (NetworkErrView) findViewById(R.id.awm_nev);
        wiv_wallet = (WalletItemView) findViewById(R.id.awm_wallet);
        wbv_bail = (WalletBailView) findViewById(R.id.awm_bail);
        tv_pwd_st = (TextView) findViewById(R.id.awm_paypwd);
        mTvBankCard = (TextView) findViewById(R.id.tv_bank_card);
        pwdset = findViewById(R.id.awm_pay);
        mTvWaitSettlement = (TextView) findViewById(R.id.tv_wait_settlement);
        mLayoutAleadySettlement = (RelativeLayout) findViewById(R.id.layout_aleady_settlement);
        mLayoutWaitSettlement = (RelativeLayout) findViewById(R.id.layout_wait_settlement);

        // The deposit panel is visible only for the VIP user type; every other type hides it.
        switch (UserSharedValueUtils.getInstance().getUserTp()) {
            case VIP:
                wbv_bail.setVisibility(View.VISIBLE);
                break;
            default:
                wbv_bail.setVisibility(View.GONE);
                break;
        }
    }

    private void initListener() {
        wiv_wallet.setOnWalletItemListener(this);
        wbv_bail.setOnWalletBailListener(this);
        pwdset.setOnClickListener(this);

        // The error view is shown only while isFistLoad is still true, so a retry always takes the
        // first-load path again, including the loading state.
        v_nev.setOnRetryListener(new NetworkErrView.OnRetryListener() {
            @Override
            public void onRetry() {
                initData(true);
            }
        });

        mLayoutAleadySettlement.setOnClickListener(this);
        mLayoutWaitSettlement.setOnClickListener(this);
    }

    /**
     * The last argument to walletInfo is true only for reloads that ask for a dialog; the first
     * load shows its loading state through v_nev instead.
     */
    private void initData(boolean isShowDialog) {
        if (isFistLoad && isShowDialog) {
            v_nev.loading();
        }

        RequestUtil.getInstance().walletInfo(WalletMainActivity.this, "0", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                v_nev.hide();
                // Any code other than 200 counts as failure, and msg.obj is then used as the error
                // text. On a reload the failure leaves the current content as it is, and no error
                // view appears.
                if (msg.what == 200) {
                    walletInfoResponse = (WalletInfoResponse) msg.obj;
                    getWalletInfo(walletInfoResponse);
                } else {
                    getWalletInfo(null);

                    if (isFistLoad) {
                        v_nev.setText(msg.obj.toString());
                        v_nev.show();
                    }
                }
                return true;
            }
        }, isShowDialog && !isFistLoad);
    }

    /**
     * The bank info arrives encrypted: it is decrypted with AESCrypt, parsed from JSON into
     * BankInfoModel and then saved to shared values. Exceptions are only printed, so a bad payload
     * falls back to the previous infoModel.
     */
    private void setBankCardInfo(WalletInfoResponse data) {
        try {
            String bankInfo = new AESCrypt().decrypt(data.getBankInfo());
            infoModel = new Gson().fromJson(bankInfo, BankInfoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (infoModel != null) {
            UserSharedValueUtils.getInstance().saveBankInfo(infoModel);
            String account = infoModel.getAccountNo();
            // All characters except the last four are masked. For example, a 16-character account
            // "6222123456789012" becomes 12 asterisks followed by "9012". Accounts of four
            // characters or fewer are shown unmasked.
            if (!TextUtils.isEmpty(account) && account.length() > 4) {
                String lastFour = account.substring(account.length() - 4, account.length());
                String preNumber = account.substring(0, account.length() - 4);
                String mask = "";
                for (int i = 0; i < preNumber.length(); i++) {
                    mask += "*";
                }
                preNumber = preNumber.replaceAll(preNumber, mask);
                account = preNumber + lastFour;
            }
            // An empty or missing account number shows the prompt to fill in bank card details
            // instead of a number.
            if (TextUtils.isEmpty(account)) {
                mTvBankCard.setText("请填写银行卡信息");
            } else {
                mTvBankCard.setText("" + account);
            }
        }
    }

    /**
     * Maps the handler's result codes onto this screen: 1 and 2 set the password row label, 4
     * opens the password screen, 31 closes the activity, and 41 asks the user to bind a phone and
     * closes the screen if they decline. Every code except 3 and -1 then fills the panels through
     * setDepositUi.
     */
    private PwdStHandle pwdStHandle = new PwdStHandle(this, new PwdStHandle.OnResultListener() {
        @Override
        public void onResult(PwdStHandle pwdStHandle, int resultCd, String pwd) {
            switch (resultCd) {
                case 1:
                    tv_pwd_st.setText("修改");
                    break;
                case 2:
                    tv_pwd_st.setText("设置");
                    break;
                case 4:
                    setPassword();
                    break;
                case 31:
                    finish();
                    break;
                case 41:
                    showBindMobileDialog(true);
                    break;
                default:
                    break;
            }
            // For a code such as 4, this means setDepositUi fills the panels right after the
            // password screen is launched. It therefore needs walletInfoResponse to be non-null at
            // that point.
            if (resultCd != 3 && resultCd != -1) {
                setDepositUi();
            }
        }
    });

    /**
     * Data reaches the UI only when checkWalletstatus passes. A null response feeds "-100" to the
     * handler on the first load, and on a reload it is ignored.
     */
    private void getWalletInfo(WalletInfoResponse info) {
        if (info != null) {
            if (checkWalletstatus()) {
                if (isFistLoad) {
                    pwdStHandle.handleMessage(info.getPayPwdState(), info.getRspDesc());
                } else {
                    setDepositUi();
                }
            }
        } else if (isFistLoad) {
            pwdStHandle.handleMessage("-100", "数据获取失败");
        }
    }

    /**
     * Needs a non-null walletInfoResponse. It is reached only after a successful response or
     * through pwdStHandle's callback.
     */
    private void setDepositUi() {
        v_content.setVisibility(View.VISIBLE);
        wiv_wallet.setData(walletInfoResponse);
        wbv_bail.setData(walletInfoResponse);
        // The flag is cleared here, so any later initData call counts as a reload.
        isFistLoad = false;
        setBankCardInfo(walletInfoResponse);
        // The pending-settlement amount is shown with a yuan sign in front; the value itself is
        // not formatted.
        mTvWaitSettlement.setText("¥" + walletInfoResponse.getAccount().getWtSettleAmt());
    }

    /**
     * Any child screen that returns RESULT_OK triggers a quiet reload. For request 4 (password
     * screen) the flag is reset, so the fresh data runs through pwdStHandle again and the password
     * label is refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                isFistLoad = true;
            }
            initData(false);
        } else {
            // If the password screen is left without success while the state equals NEW_USER's
            // code, the activity closes instead of showing the wallet.
            if (requestCode == 4) {
                if (walletInfoResponse != null && EnumPayPwdState.NEW_USER.getTypeCode().equals("" + walletInfoResponse.getPayPwdState())) {
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The password row works only when the wallet status is usable. It asks for phone binding
        // first when no binding phone is known, and otherwise opens the password screen.
        if (v == pwdset) {
            if (checkWalletstatus()) {
                if (!hasBindMobile()) {//未绑定手机,先绑定手机
                    showBindMobileDialog(false);
                } else {
                    setPassword();
                }
            }

        } else if (v == mLayoutAleadySettlement) {
            startActivity(new Intent(this, NewWalletTransactionDetailsActivity.class)
                    .putExtra("EXTRA_DETAIL_TYPE", 7));
        } else if (v == mLayoutWaitSettlement) {
            // Posts an event asking the home screen to switch to tab 3, then closes this screen so
            // that tab is shown.
            EventBus.getDefault().post(new SetHomeTabEvent(3));
            finish();
        }
    }

    /**
     * isFinish is true only when called from pwdStHandle (code 41). There, cancelling also closes
     * the activity; from the password row, cancelling only dismisses the dialog.
     */
    private void showBindMobileDialog(final boolean isFinish) {
        ConfirmDialogUtil.instance().showConfirmDialog(this, -1, R.string.tips_un_bind_mobile, -1, R.string.btn_bind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        bindMobile();
                    }
                }, R.string.btn_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isFinish) {
                            finish();
                        }
                    }
                }, null,
                true);
    }

    /**
     * The wallet content is hidden while the phone dialog is open, and the onDismiss override
     * shows it again. The dialog arguments are set only when the response carries bank info.
     */
    private void bindMobile() {
        if (bindPhone == null) {
            bindPhone = new ModifyBindPhone(this, new OnSubmitListener() {
                @Override
                public void submit() {

                }
            }) {
                @Override
                protected void onDismiss() {
                    super.onDismiss();
                    v_content.setVisibility(View.VISIBLE);
                }
            };
        }
        if (walletInfoResponse != null) {
            BankInfoModel bankInfo = walletInfoResponse.getBankInfoModel();
            if (bankInfo != null) {
                Bundle arguents = new Bundle();
                arguents.putString("bindMobile", bankInfo.getBindingPhone());
                arguents.putString("answerId", UserSharedValueUtils.getInstance().getUserInfo().getAspqId());
                bindPhone.setArguments(arguents);
            }
        }
        if (!bindPhone.isShow()) {
            bindPhone.show();
        }
        v_content.setVisibility(View.GONE);
    }

    /**
     * Returns true only when the response has bank info with a non-empty binding phone; a null
     * response counts as unbound.
     */
    private boolean hasBindMobile() {
        boolean hasMobile = false;
        if (walletInfoResponse != null) {
            BankInfoModel bankInfo = walletInfoResponse.getBankInfoModel();
            if (bankInfo != null && !TextUtils.isEmpty(bankInfo.getBindingPhone())) {
                hasMobile = true;
            }
        }

        return hasMobile;
    }

    /**
     * Statuses "1" and "2" make the wallet usable. Status "0" sends NEW_USER's code to pwdStHandle
     * and returns false. A null response or any other status returns false without any feedback.
     */
    private boolean checkWalletstatus() {
        boolean isAvailable = false;
        if (walletInfoResponse != null) {
            if ("2".equals(walletInfoResponse.getWalletStatus())) {
                isAvailable = true;
            } else if ("1".equals(walletInfoResponse.getWalletStatus())) {
                isAvailable = true;
            } else if ("0".equals(walletInfoResponse.getWalletStatus())) {
                pwdStHandle.handleMessage(EnumPayPwdState.NEW_USER.getTypeCode(), walletInfoResponse.getRspDesc());
            }
        }

        return isAvailable;
    }

    /**
     * Request code 4 must match the check in onActivityResult, which resets the flag and handles a
     * cancelled NEW_USER.
     */
    private void setPassword() {
        Intent intent = new Intent(this, SetPasswordVerifyActivity.class);
        if (walletInfoResponse != null) {
            BankInfoModel bankInfo = walletInfoResponse.getBankInfoModel();
            if (bankInfo != null) {
                intent.putExtra("bind_mobile", bankInfo.getBindingPhone());
            }
        }
        startActivityForResult(intent, 4);
    }

    @Override
    public void onToDetailed() {
        startActivity(new Intent(this, NewWalletTransactionDetailsActivity.class));
    }

    @Override
    public void onToFreeze() {
        startActivity(new Intent(this, NewWalletTransactionDetailsActivity.class)
                .putExtra("EXTRA_DETAIL_TYPE", 3));
    }

    @Override
    public void onToBankCard(int tp, BankInfoModel infoModel, String account) {
        Intent intent = new Intent(this, BindBankCardActivity.class);
        intent.putExtra(BankInfoModel.class.getSimpleName(), infoModel);
        intent.putExtra("bank_type", tp);
        intent.putExtra("account_name", account);
        startActivityForResult(intent, 25);
    }

    @Override
    public void onToRecharge() {
        startActivityForResult(new Intent(this, RechargeActivity.class), 11);
    }

    /**
     * A hasBank of 0 first shows a dialog whose button leads to bank card binding, and 1 opens
     * withdrawal. Any other value does nothing. The withdrawal screen receives the activity's
     * walletInfoResponse field.
     */
    @Override
    public void onToWithdrawal(final int tp, final BankInfoModel infoModel, final String account, final WalletInfoResponse walletInfo) {
        if (walletInfo.getHasBank() == 0) {
            ConfirmDialogUtil.instance().showConfirmDialog(this, null, "由于系统更新，请先绑定银行卡！", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onToBankCard(tp, infoModel, account);
                    dialog.dismiss();
                }
            }, null);
        } else if (walletInfo.getHasBank() == 1) {
            Intent intent = new Intent(this, NewCashWithdrawalActivity.class);
            intent.putExtra(NewCashWithdrawalActivity.class.getSimpleName(), walletInfoResponse);
            startActivityForResult(intent, 28);
        }
    }

    /**
     * Bail opening, paying and level adjustment all use BailRechargeActivity with different mode
     * constants and request codes 20 to 22. Any successful result reloads through
     * onActivityResult.
     */
    @Override
    public void onToOpenBail() {
        Intent intent = new Intent(this, BailRechargeActivity.class);
        intent.putExtra("recharge_tp", BailRechargeActivity.RECHARGE_OPEN);
        startActivityForResult(intent, 20);
    }

    /**
     * The current deposit and level are passed so the recharge screen can work from the existing
     * amounts; walletInfoResponse must be non-null here.
     */
    @Override
    public void onToBailPay() {
        Intent intent = new Intent(this, BailRechargeActivity.class);
        intent.putExtra("recharge_tp", BailRechargeActivity.RECHARGE_PAY);
        intent.putExtra("remainder", walletInfoResponse.getDeposit());
        intent.putExtra("nowLevel", walletInfoResponse.getIslevel());
        startActivityForResult(intent, 21);
    }

    /**
     * The thaw amount is capped at the current deposit, and the pay-password state is passed along
     * with it.
     */
    @Override
    public void onToBailThaw() {
        Intent intent = new Intent(this, DepositThawActivity.class);
        intent.putExtra("maxAmt", walletInfoResponse.getDeposit());
        intent.putExtra("pwdSt", walletInfoResponse.getPayPwdState());
        startActivityForResult(intent, 23);
    }

    @Override
    public void onToAdjustLevel() {
        Intent intent = new Intent(this, BailRechargeActivity.class);
        intent.putExtra("recharge_tp", BailRechargeActivity.RECHARGE_ADJUST);
        intent.putExtra("remainder", walletInfoResponse.getDeposit());
        intent.putExtra("nowLevel", walletInfoResponse.getIslevel());
        startActivityForResult(intent, 22);
    }

    @Override
    public void onToBailDetailed() {
        startActivity(new Intent(this, BailTransactionDetailsActivity.class));
    }
}
