/*
 * Wallet recharge screen: the user enters an amount, picks a payment method from a list loaded at
 * startup, and taps the button to start a recharge. onClick runs check(), which stores the trimmed
 * amount in money and the chosen method in payModel. PayModeHandle then calls back the listener
 * method matching the method's ptype, and the app-based callbacks pass that style with money to
 * Pay.walletRecharg. The button is disabled while a request is underway and re-enabled in the
 * failure callback; on success the activity returns RESULT_OK and closes.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.wallet.PayReqBaseData;
import dalralor.sysazo.seller.model.wallet.PaymentModel;
import dalralor.sysazo.seller.utils.Pay;
import dalralor.sysazo.seller.utils.PayModeHandle;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.input.ClearEditText;
import dalralor.sysazo.seller.widget.layout.PayModeListLayout;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysazo.tools.BigDecimalUtils;

public class RechargeActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Written by check() from the list's current selection and read in onClick, so it always
     * reflects the choice made at the moment of the latest valid tap.
     */
    private PaymentModel payModel;
    private TextView btn;
    private ClearEditText moneyInput;
    private PayModeListLayout payModeListLayout;
    /**
     * Trimmed amount saved by check(); pay() reads it later from inside a callback, so check()
     * must have succeeded before any pay() call.
     */
    private String money;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initActionbar();
        initView();
        initListener();
        // Fills the payment-method list; until it loads, getCheck() can return null and check()
        // refuses to proceed.
        getRchgPayments();
    }

    private void initActionbar() {
        setActionBarTitle("钱包充值");
        addBackActionButton(this);
    }

    private void initView() {
        btn = (TextView) findViewById(R.id.btn);
        btn.setText("充值");

        moneyInput = (ClearEditText) findViewById(R.id.focusLayout1);
        payModeListLayout = (PayModeListLayout) findViewById(R.id.PayModeListLayout);
    }

    private void initListener() {
        btn.setOnClickListener(this);
        XsqTools.twoSignificantFigures(moneyInput);
    }

    @Override
    protected void onPause() {
        // Hides the keyboard whenever the screen leaves the foreground, before the superclass
        // pause runs.
        XsqTools.hideSoftInputFromWindow(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The && short-circuits, so check(), with its toasts and focus changes, runs only for taps
        // on the recharge button.
        if (v == btn && check()) {
            // Disabled before dispatch so a second tap cannot start a second recharge; only
            // pay()'s onFailure turns it back on.
            btn.setEnabled(false);
            new PayModeHandle(new PayModeHandle.OnResultListener() {
                @Override
                public void onWechatApp(String rechargeStyle) {
                    pay(rechargeStyle);
                }

                @Override
                public void onWallet(String rechargeStyle) {//钱包支付（无方法）

                }

                @Override
                public void onAliPayApp(String rechargeStyle) {
                    pay(rechargeStyle);
                }
            }).handleMessage(payModel.getPtype());
        }
    }

    private boolean check() {
         money = moneyInput.getText().toString().trim();
        boolean valid = false;
        if (!checkedMoney(money)) {
            moneyInput.requestFocus();
            ToastUtils.toast("请输入金额");
            XsqTools.showSoftInputFromWindow(moneyInput);
        } else if (BigDecimalUtils.compareTo(money, "0") < 1) {
            moneyInput.requestFocus();
            ToastUtils.toast("请输入大于0金额");
            XsqTools.showSoftInputFromWindow(moneyInput);
        } else {
            payModel = null;
            payModel = payModeListLayout.getCheck();
            // Null means no payment method is selected in the list.
            if (payModel == null) {
                ToastUtils.toast("请选择支付方式");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private boolean checkedMoney(String money) {
        // Only checks for emptiness; because the caller trims first, an all-space entry also
        // counts as empty.
        return money != null && money.length() != 0;
    }

    /**
     * 钱包充值
     *
     * @param rechargeStyle
     */
    private void pay(String rechargeStyle) {
        new Pay(this, new Pay.OnPayListener() {
            @Override
            public void onSuccess(String msg) {
                // Reports RESULT_OK to the starting activity before the screen closes.
                setResult(RESULT_OK);
                ToastUtils.toast(msg);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.toast(msg);
                // Re-enables the button so the user can retry with the same or a different amount.
                btn.setEnabled(true);
            }
        }).walletRecharg(new PayReqBaseData(rechargeStyle, money));

    }

    private void getRchgPayments() {

        payModeListLayout.load(1);
    }
}
