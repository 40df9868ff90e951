/*
 * Collects and submits a cash withdrawal request: an amount capped by maxAmt, an opening bank
 * picked from a cached list, a branch name, and an account number that is either typed or picked
 * from the seller's past accounts. onCreate wires the views and then starts three loads: past
 * accounts and the bound account name come from the server, and the bank list from local system
 * parameters. Their results fill fields that the submit path reads later. On submit, onClick
 * checks the fields in a fixed order, asks PwdStHandle for a password, and cashWithdrawal sends
 * the request; success closes the screen with RESULT_OK. myHisAccCd is shared between the popup,
 * the text watcher and both checks.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.HisAccountsModel;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.model.entity.HisAccountsResponse;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamBank;
import dalralor.sysazo.seller.model.sysParams.SysParamWithdrawalRule;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import com.sysazo.tools.BigDecimalUtils;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.MD5Tool;
import dalralor.sysazo.seller.utils.PwdStHandle;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.ListPopupWindow;
import dalralor.sysazo.seller.widget.layout.FocusLayout;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能:现金提现
 *
 */
public class CashWithdrawalActivity extends ActionBarActivity implements View.OnClickListener {
    private Button btn;
    private ImageView hisAccSwitchImg, openBankImg;

    private FocusLayout bankName, withdrawAmt, bankAcc, openBank;
    private List<SysParamBank> banks;

    /**
     * Compared as a decimal string; with the default "0", every positive amount fails the cap
     * check in onClick unless the caller passes the extra.
     */
    private String maxAmt = "0";//等同于最大提现额度
    /**
     * Code of the past account last picked from the popup; it is null whenever the account text
     * was typed or edited after picking.
     */
    private String myHisAccCd;
    /**
     * Filled asynchronously by getData, so it stays null until that response arrives.
     */
    private String accNm;
    private TextView accNameTv, maxAmtTv, ruleTitleTv, ruleMsgTv;
    private List<HisAccountsModel> hisAccounts;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_withdrawal);
        if (getIntent().hasExtra("maxAmt")) {
            maxAmt = getIntent().getStringExtra("maxAmt");
        }
        initActionbar();
        initView();
        initListener();
        // The two network loads return later, so a quick tap on submit can run before hisAccounts
        // or accNm are set.
        getHisAcc();
        getData();
        getOpenBank();
    }

    private void initActionbar() {
        this.setActionBarTitle("钱包提现");
        this.addBackActionButton(this);
        addRightActionButtonText(this, "明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CashWithdrawalActivity.this, CashWithdrawalDetailsActivity.class));
            }
        });
    }

    private void initView() {
        maxAmtTv = (TextView) findViewById(R.id.maxAmtTv);
        ruleTitleTv = (TextView) findViewById(R.id.ruleTitleTv);
        ruleMsgTv = (TextView) findViewById(R.id.ruleMsgTv);
        openBank = (FocusLayout) findViewById(R.id.openBank);
        // The opening bank can only be set through the bank popup, which is why an empty value
        // reopens that list instead of the keyboard.
        openBank.setCanEdit(false);
        openBankImg = (ImageView) findViewById(R.id.openBankImg);
        bankName = (FocusLayout) findViewById(R.id.bankName);
        withdrawAmt = (FocusLayout) findViewById(R.id.withdrawAmt);
        withdrawAmt.setDigits("0123456789.");
        bankAcc = (FocusLayout) findViewById(R.id.bankAcc);
        bankAcc.setDigits("0123456789");
        accNameTv = (TextView) findViewById(R.id.accName);
        hisAccSwitchImg = (ImageView) findViewById(R.id.hisAccSwitchImg);
        btn = (Button) findViewById(R.id.btn);

        // Read from locally stored system parameters; when null, the rule texts keep whatever the
        // layout holds.
        SysParamWithdrawalRule rules = SysParamsSharedUtils.getInstance().getObjectSysParam(
                new ParamLoader<SysParamWithdrawalRule>(EnumSystemParam.WITH_DRAWALRULE));
        maxAmtTv.setText("最大可提金额：￥" + maxAmt);
        if (rules != null) {
            ruleTitleTv.setText(rules.getTitle());
            ruleMsgTv.setText(rules.getContent());
        }
    }

    private void initListener() {
        XsqTools.twoSignificantFigures(withdrawAmt.getEdit());
        btn.setOnClickListener(this);
        hisAccSwitchImg.setOnClickListener(this);
        openBankImg.setOnClickListener(this);
        // The switch stays hidden until getHisAcc receives at least one past account.
        hisAccSwitchImg.setVisibility(View.GONE);
        XsqTools.twoSignificantFigures(withdrawAmt.getEdit());
        bankAcc.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the account text drops the picked code, so edited text is treated
                // as a new account. The popup callback writes the text before it assigns the code,
                // so its own write does not clear the code.
                myHisAccCd = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Checks run in order amount, bank, branch, account; the first one that fails focuses its
        // field, shows a toast and returns without sending.
        if (v == btn) {
            String money = withdrawAmt.getEditText();
            if (money == null || money.length() == 0) {
                withdrawAmt.requestFocus();
                XsqTools.showSoftInputFromWindow(withdrawAmt.getEdit());
                ToastUtils.toast("请输入金额");
                return;
            }
            // Submission stops unless the amount compares above zero, so an entry such as "0" is
            // refused here.
            if (BigDecimalUtils.compareTo(money, "0") < 1) {
                withdrawAmt.requestFocus();
                XsqTools.showSoftInputFromWindow(withdrawAmt.getEdit());
                ToastUtils.toast("请输入大于0金额");
                return;
            }
            // Only amounts above the cap are refused; with maxAmt "100.00", "100" passes and
            // "100.01" is blocked.
            if (BigDecimalUtils.compareTo(money, maxAmt) == 1) {
                withdrawAmt.requestFocus();
                XsqTools.showSoftInputFromWindow(withdrawAmt.getEdit());
                ToastUtils.toast("提现金额不能大于最大可提金额");
                return;
            }

            if (openBank.getEditText() == null || openBank.getEditText().length() == 0) {
                showBankList();
                ToastUtils.toast("请选择开户行");
                return;
            }

            if (bankName.getEditText() == null || bankName.getEditText().length() == 0) {
                bankName.requestFocus();
                XsqTools.showSoftInputFromWindow(bankName.getEdit());
                ToastUtils.toast("请输入开户支行");
                return;
            }
            if (bankAcc.getEditText() == null || bankAcc.getEditText().length() == 0) {
                bankAcc.requestFocus();
                XsqTools.showSoftInputFromWindow(bankAcc.getEdit());
                ToastUtils.toast("请输入/选择提现账号");
                return;
            }
            // Submission stops only when a picked code is held but no longer matches the text. A
            // typed account with no code skips the history check entirely.
            if (checkAccNum() && !checkHisAccNum()) {
                return;
            }
            // The callback receives the password type and the plain password, and both are passed
            // on to cashWithdrawal.
            PwdStHandle.getPwd(this, new PwdStHandle.GetPwdCallBack() {
                @Override
                public void handleMessage(int pwdTp, String pwd) {
                    cashWithdrawal(pwd, pwdTp);
                }
            });
        } else if (v == hisAccSwitchImg) {
            showHisAccList();
        } else if (v == openBankImg) {
            showBankList();
        }
    }

    private void cashWithdrawal(String pwd, int pwdTp) {
        // The signature joins money, account number and hashed password with no separator before
        // hashing, e.g. md5("50" + "6222" + md5(pwd)) for 50 to account 6222.
        String pwd_md5 = MD5Tool.md5(pwd);
        String money = withdrawAmt.getEditText();
        String accNum = bankAcc.getEditText();
        String sn = MD5Tool.md5(money + accNum + pwd_md5);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("money", money);
        // hisAccCd is sent only while the picked code still matches the account text; on a
        // mismatch checkHisAccNum clears the code, so the field is left out.
        if (checkAccNum() && checkHisAccNum()) {
            params.put("hisAccCd", myHisAccCd);
        }
        params.put("pwdType", pwdTp);
        params.put("accNum", accNum);
        params.put("accNm", accNm);
        params.put("sn", sn);
        params.put("openBank", openBank.getEditText());
        params.put("bankName", bankName.getEditText());

        XsqBaseJsonCallback<BaseModel> callback = new XsqBaseJsonCallback<BaseModel>(this, BaseModel.class) {
            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> callback, BaseModel t) {
                ToastUtils.toast("申请成功");
                // RESULT_OK tells the launching screen that a request was accepted.
                setResult(RESULT_OK);
                finish();
            }

        };
        // A loading dialog is shown while the request runs.
        callback.setNetworkLoader(RequestUtil.getLoadDialog(this, false));
        RequestUtil.requestFactory(ENetworkAction.WITHDRAWAL, params, callback);
    }


    /**
     * 判断是否有输入提现账号
     */
    protected boolean checkAccNum() {
        // Despite its title, this returns true only while a code picked from the popup is held,
        // not when any account text exists.
        return myHisAccCd != null && myHisAccCd.length() > 0;
    }

    /**
     * 提现账号是否是历史账号
     */
    protected boolean checkHisAccNum() {
        // Scans every past account and keeps the code of the last one whose display text equals
        // the entered text, then compares it with the picked code. Appending "" makes a null
        // myHisAccCd compare as the text "null".
        String hisAccCd = null;
        String accNum = bankAcc.getEditText();

        if (hisAccounts != null && hisAccounts.size() > 0) {
            for (HisAccountsModel account : hisAccounts) {
                if (accNum.equals(account.getDisplay())) {
                    hisAccCd = account.getCode();
                }
            }
        }

        if (hisAccCd != null && hisAccCd.equals(myHisAccCd + "")) {
            return true;
        }
        // Text containing '*' is not accepted here: the field is focused and marked with an error.
        if (accNum.contains("*")) {
            bankAcc.requestFocus();
            bankAcc.setError("请选择或输入正确的账号");
            XsqTools.showSoftInputFromWindow(bankAcc.getEdit());
        }
        // Clearing the code on any mismatch means the next checkAccNum returns false, so a second
        // tap treats the text as a typed account.
        myHisAccCd = null;
        return false;
    }


    /**
     * Built on first use and reused, so its items reflect hisAccounts as they were at that moment.
     */
    ListPopupWindow pop;

    private void showHisAccList() {
        if (pop == null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            pop = new ListPopupWindow(this, -1);

            if (hisAccounts == null || hisAccounts.size() == 0) {
                return;
            }
            List<ListPopItem> datas = new ArrayList<ListPopItem>();
            for (int i = 0; i < hisAccounts.size(); i++) {
                ListPopItem item = new ListPopItem();
                // Picking an item writes the display text into the account field and its code into
                // myHisAccCd, in that order.
                item.setCallback(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        ListPopItem item = (ListPopItem) msg.obj;
                        bankAcc.setEditText(item.getTitle());
                        myHisAccCd = item.getItemID();
                        return true;
                    }
                });
                item.setItemID(hisAccounts.get(i).getCode());
                item.setTitle(hisAccounts.get(i).getDisplay());
                item.setId(i);
                datas.add(item);
            }
            pop.setDatas(datas);
        }
        if (!pop.isShowing()) {
            pop.show(bankAcc);
        }
    }

    /**
     * Built once, like pop, from the bank list held at first use.
     */
    ListPopupWindow bankPop;

    private void showBankList() {
        if (bankPop == null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            bankPop = new ListPopupWindow(this, -1);

            if (banks == null || banks.size() == 0) {
                return;
            }
            List<ListPopItem> datas = new ArrayList<ListPopItem>();
            for (int i = 0; i < banks.size(); i++) {
                ListPopItem item = new ListPopItem();
                item.setCallback(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        // Only the bank name is written to the field; the bank code stored as the
                        // item ID is not used here.
                        ListPopItem item = (ListPopItem) msg.obj;
                        openBank.setEditText(item.getTitle());
                        return true;
                    }
                });
                item.setItemID(banks.get(i).getCode());
                item.setTitle(banks.get(i).getName());
                item.setId(i);
                datas.add(item);
            }
            bankPop.setDatas(datas);
        }
        if (!bankPop.isShowing()) {
            bankPop.show(openBank);
        }
    }

    private void getHisAcc() {
        RequestUtil.requestFactory(ENetworkAction.HIS_ACCOUNTS, null, new XsqBaseJsonCallback<HisAccountsResponse>(
                this, HisAccountsResponse.class) {
            @Override
            public void onFailureImpl(XsqBaseJsonCallback<?> callback, Throwable t, int errorNo, String strMsg) {
                super.onFailureImpl(callback, t, errorNo, strMsg);
            }

            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> callback, HisAccountsResponse t) {
                // An empty or missing list leaves hisAccounts null and the switch hidden, so the
                // user can only type an account.
                if (t == null || t.getAccounts() == null || t.getAccounts().size() == 0) {
                    return;
                }
                hisAccounts = t.getAccounts();
                hisAccSwitchImg.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onConnectionFailed(Message msg) {
        super.onConnectionFailed(msg);
    }

    protected void getData() {
        RequestUtil.requestFactory(ENetworkAction.USER_ACC_INFO, null, new XsqBaseJsonCallback<UserAccInfo>(this,
                UserAccInfo.class) {
            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> callback, UserAccInfo t) {
                // Stored for cashWithdrawal, which sends it as the account holder name.
                accNm = t.getBindAccName();
                accNameTv.setText(accNm);
            }
        });
    }

    protected void getOpenBank() {
        // The bank list comes from locally stored system parameters, not from a network call.
        banks = SysParamsSharedUtils.getInstance().getListSysParam(
                new ParamLoader<SysParamBank>(EnumSystemParam.BANK));
        // On a missing list, an error dialog is shown and the stored system-parameter version is
        // cleared. banks stays null, so showBankList later builds an empty popup.
        if (banks == null) {
            ConfirmDialogUtil.instance().showErrorDialog(this, "银行列表获取失败！！");
            SysParamsSharedUtils.getInstance().cleanSysParamsVersion();
            return;
        }
    }

}
