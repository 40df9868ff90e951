/*
 * Collects the payee name, bank, sub-branch and card number for a bank card and submits them to
 * the server for the seller's wallet. onCreate reads the intent, loads the cached bank list, fills
 * the views and then attaches the listeners. Every text edit and every bank returned from
 * SelectBankActivity re-runs changeButton, which enables submit only when all four values are
 * present. On submit, postAoEBankCard validates the fields in a fixed order. If they pass, it
 * serializes them with Gson, AES-encrypts the JSON and posts it. On success it returns RESULT_OK
 * and finishes.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.BankInfoModel;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamBank;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;
import dalralor.sysazo.seller.widget.input.ClearEditTextOnlyInputChineseAndEnglish;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;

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
import com.sysazo.tools.PatternUtils;
import com.sysazo.tools.secret.AESCrypt;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BindBankCardActivity extends ActionBarActivity implements View
        .OnClickListener, TextWatcher {
    private ActionBar actionBar;
    private ArrayList<ListPopItem> bankItems;   //银行列表
    private OptionsPickerView bankPicker;
    private TitleItemLayout etBankName;//开户行
    private ClearEditTextOnlyInputChineseAndEnglish person;//收款人
    private EditText subBank;//支行
    private EditText account;//卡号
    private TextView btnSubmit;//提交
    /**
     * Request code passed to SelectBankActivity; onActivityResult accepts a result only when it
     * carries this same code.
     */
    private static int REQUEST_CODE = 100;
    /**
     * Position last chosen in the bank picker; showBankPicker preselects it the next time the
     * picker opens.
     */
    private int index;//银行默认选择
    /**
     * Holds the submit request so that onDestroy can pass it to requestCancel.
     */
    private Call call;
    /**
     * Read from the BANKTYPE extra. 0 takes the payee from the ACCOUNTNAME extra; any other value
     * prefills the form from the passed BankInfoModel. It is also sent to the server as hasBank.
     */
    private int type;
    /**
     * When non-empty, this value replaces whatever is typed in the person field, both in
     * changeButton and in postAoEBankCard.
     */
    private String accountName;//收款人
    private BankInfoModel infoModel;
    private TitleItemLayout v_person_unedit;
    /**
     * Last bank returned by SelectBankActivity; only its name is shown on screen.
     */
    private SysParamBank sysParamBank;
    public static final String ACCOUNTNAME = "account_name";
    public static final String BANKTYPE = "bank_type";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        // initIntent must run before initView, because initView reads type, infoModel and
        // accountName. initListener runs last, so the views it uses have already been found.
        initIntent();
        initData();
        initView();
        initListener();

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending submit request before the activity is torn down.
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bankName:
                SelectBankActivity.startActivityForResult(this, REQUEST_CODE);
                break;
            case R.id.btnSubmit:
                postAoEBankCard();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode && REQUEST_CODE == requestCode) {
            // The chosen bank's name becomes the bank label text, which changeButton and
            // postAoEBankCard both read as the bank name.
            sysParamBank = (SysParamBank) data.getSerializableExtra
                    (SelectBankActivity.INTENT_KEY_BANK);
            if (!XsqTools.isNull(sysParamBank))
                etBankName.setContentHtmlText(sysParamBank.getName());
            changeButton();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called after each edit in sub-branch, card number or person, so the submit button tracks
        // the form live.
        changeButton();
    }

    private void initIntent() {
        type = getIntent().getIntExtra(BANKTYPE, 0);
        infoModel = (BankInfoModel) getIntent().getSerializableExtra(BankInfoModel
                .class.getSimpleName());
        // A non-zero type means editing an existing card, so the payee comes from the passed model
        // rather than from the intent extra.
        if (type != 0) {//编辑银行卡
            if (infoModel != null) {
                accountName = infoModel.getCashPerson();
            }
        } else {
            accountName = getIntent().getStringExtra(ACCOUNTNAME);
        }
    }

    private void initView() {
        actionBar = getMActionBar();
        actionBar.addBackActionButton();
        actionBar.setActionBarTitle("编辑银行卡");
        v_person_unedit = (TitleItemLayout) findViewById(R.id.person_unedit);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        etBankName = (TitleItemLayout) findViewById(R.id.bankName);
        subBank = (EditText) findViewById(R.id.subBank);
        account = (EditText) findViewById(R.id.account);
        person = (ClearEditTextOnlyInputChineseAndEnglish) findViewById(R.id.person);
        // A known payee name switches the layout to the read-only label. An empty one leaves the
        // editable field visible.
        setPerson(accountName);
        if (type != 0) {
            // The trailing space is kept in the label text; getContextText later returns the label
            // content as the bank name.
            etBankName.setContentHtmlText(infoModel.getMainBank() + " ");
            subBank.setText(infoModel.getSubBank());
            account.setText(infoModel.getAccountNo());
        }
        // Starts disabled; the following changeButton re-enables it at once when edit mode has
        // prefilled every field.
        btnSubmit.setEnabled(false);
        changeButton();
    }

    private void initListener() {
        etBankName.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        subBank.addTextChangedListener(this);
        account.addTextChangedListener(this);
        person.addTextChangedListener(this);
    }

    private void initData() {
        bankItems = new ArrayList<>();
        List<SysParamBank> banks = SysParamsSharedUtils.getInstance()
                .getListSysParam(new ParamLoader<>(EnumSystemParam.BANK));
        if (banks != null) {
            for (SysParamBank bank : banks) {
                ListPopItem item = new ListPopItem();
                // Each item's id is its position in the list as found by indexOf. Its itemID is
                // the bank code.
                item.setId(banks.indexOf(bank));
                item.setItemID(bank.getCode());
                item.setTitle(bank.getName());
                bankItems.add(item);
            }
        }
    }

    //更改按钮状态
    private void changeButton() {
        // Sub-branch and card number are trimmed, so whitespace-only input counts as empty and
        // keeps the button disabled.
        String subBankStr = subBank.getText().toString().trim();
        String accountStr = account.getText().toString().trim();
        String personStr;
        // With no fixed payee, the typed person field decides. Otherwise the fixed accountName
        // always counts as filled.
        if (TextUtils.isEmpty(accountName)) {
            personStr = person.getText().toString();
        } else {
            personStr = accountName;
        }
        String etBankNameStr = etBankName.getContextText();
        boolean canSubmit = !TextUtils.isEmpty(subBankStr) && !TextUtils.isEmpty(accountStr) && !TextUtils.isEmpty
                (personStr) && !TextUtils.isEmpty(etBankNameStr);
        btnSubmit.setEnabled(canSubmit);
    }

    /**
     * Toggles between the editable name field and the read-only label; exactly one of the two is
     * visible after each call.
     */
    private void setPerson(String personStr) {
        if (TextUtils.isEmpty(personStr)) {
            person.setVisibility(View.VISIBLE);
            v_person_unedit.setVisibility(View.GONE);
        } else {
            person.setVisibility(View.GONE);
            v_person_unedit.setVisibility(View.VISIBLE);
            v_person_unedit.setContentHtmlText(personStr);
        }
    }


    //显示银行列表
    private void showBankPicker() {
        // The picker is built once and reused. Its selection callback stores the chosen position
        // in index and writes that bank's title into the bank label.
        if (bankPicker == null) {
            bankPicker = new OptionsPickerView(this);
            bankPicker.setPicker(bankItems);
            bankPicker.setCyclic(false);
            bankPicker.setOnoptionsSelectListener(new OptionsPickerView
                    .OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    index = options1;
                    ListPopItem item = bankItems.get(index);
                    etBankName.setContentHtmlText(item.getTitle() + "  ");
                }
            });
        }
        bankPicker.setSelectOptions(index);
        bankPicker.show();
    }

    //提交收款方式
    private void postAoEBankCard() {
        // The checks run in order and only the first failure is reported. Missing fields give a
        // toast. An invalid sub-branch or card number opens a dialog whose OK clears that field.
        String personStr;
        if (TextUtils.isEmpty(accountName)) {
            personStr = person.getText().toString().trim();
        } else {
            personStr = accountName;
        }
        String bankName = etBankName.getContextText();
        String subBankStr = subBank.getText().toString().trim();
        String bankNo = account.getText().toString().trim();
        if (TextUtils.isEmpty(personStr)) {
            ToastUtils.toast("请输入户名");
        } else if (TextUtils.isEmpty(bankName)) {
            ToastUtils.toast("请选择开户行");
        } else if (TextUtils.isEmpty(subBankStr)) {
            ToastUtils.toast("请输入开户支行");
        } else if (!PatternUtils.newInstance().hasPattern(subBankStr,
                "^[A-Za-z\\u4e00-\\u9fa5]+$")) {
            ConfirmDialogUtil.instance().showConfirmDialog(BindBankCardActivity.this, null,
                    "开户支行输入内容有误，请按底部提示内容重新输入", new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    subBank.setText(null);
                }
            }, null);
        } else if (TextUtils.isEmpty(bankNo)) {
            ToastUtils.toast("请输入银行卡号");
        } else if (bankNo.length() < 9) {
            ToastUtils.toast("银行卡号需为9位以上数字");
        } else if (!PatternUtils.newInstance().hasPattern(bankNo,
                "^[0-9]+$")) {
            ConfirmDialogUtil.instance().showConfirmDialog(BindBankCardActivity.this, null,
                    "银行卡卡号输入内容有误，请按底部提示内容重新输入", new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    account.setText(null);
                }
            }, null);
        } else {
            BankInfoModel bankInfoModel = new BankInfoModel();
            bankInfoModel.setMainBank(bankName);
            bankInfoModel.setSubBank(subBankStr);
            bankInfoModel.setCashPerson(personStr);
            bankInfoModel.setAccountNo(bankNo);
            bankInfoModel.setHasBank(type);
            // Stays empty if serialization or encryption throws; the empty check below then stops
            // the request.
            String bankInfo = "";
            try {
                bankInfo = new AESCrypt().encrypt(new Gson().toJson(bankInfoModel));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(bankInfo)) {
                ToastUtils.toast("数据处理失败");
            } else {
                // Stored in the field rather than a local so that onDestroy can cancel it.
                call = Request.getInstance().getApi().postAoEBankCard(bankInfo);
                Request.getInstance().request(301, call, new
                        LoadingCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel response) {
                        ToastUtils.toast("成功");
                        BindBankCardActivity.this.setResult(RESULT_OK);
                        BindBankCardActivity.this.finish();
                    }

                    @Override
                    public void onFailure(FlowException t) {
                        ToastUtils.toast(t.getMessage());
                    }
                });
            }
        }
    }
}
