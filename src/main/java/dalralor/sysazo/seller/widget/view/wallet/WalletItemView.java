/*
 * A custom LinearLayout for the wallet summary card, showing the balance, the withdrawable and
 * frozen amounts, and the bound bank account with all but its last four characters masked. setData
 * decrypts the bank info string with AESCrypt, parses it with Gson into a BankInfoModel, saves
 * that model through UserSharedValueUtils and keeps it for later clicks. onClick passes taps on to
 * OnWalletItemListener and lets a withdrawal through only with a bound account and a normal wallet
 * status. getWithdrawalTp turns the bound-account state into the 0 or 1 flag the callbacks
 * receive.
 */
package dalralor.sysazo.seller.widget.view.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.BankInfoModel;
import dalralor.sysazo.seller.model.WalletInfoAccountModel;
import dalralor.sysazo.seller.model.entity.WalletInfoResponse;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.tools.secret.AESCrypt;

/** 钱包条目选项
 */

public class WalletItemView extends LinearLayout implements View.OnClickListener {

    private TitleItemLayout til_balance;
    private TitleItemLayout til_usable;
    private TitleItemLayout til_bankCard;
    private TitleItemLayout til_detail;
    private RelativeLayout mLayoutFreeze;
    private RelativeLayout mLayoutCanCarry;
    private TextView mTvCanCarry;
    private TextView mTvFreeze;
    private OnWalletItemListener mOnWalletItemListener;

    /**
     * Holds the last response passed to setData, which may be null.
     */
    private WalletInfoResponse data;
    /**
     * Holds the bank info parsed by setData. It stays null until a decrypt and parse succeed, and
     * the click handlers read it.
     */
    private BankInfoModel infoModel;

    public WalletItemView(Context context) {
        this(context, null);
    }

    public WalletItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WalletItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates into this view, so the findViewById calls below find the inflated children.
        inflater.inflate(R.layout.item_wallet_view, this);

        //钱包余额
        til_balance = (TitleItemLayout) findViewById(R.id.iwv_til1);
        //可提现
        til_usable = (TitleItemLayout) findViewById(R.id.iwv_til2);
        //银行卡信息
        til_bankCard = (TitleItemLayout) findViewById(R.id.iwv_til3);

        til_detail = (TitleItemLayout) findViewById(R.id.iwv_detail);

        mLayoutFreeze = (RelativeLayout) findViewById(R.id.ll_freeze);
        mLayoutCanCarry = (RelativeLayout) findViewById(R.id.ll_can_carry);

        mTvCanCarry = (TextView) findViewById(R.id.tv_can_carry);
        mTvFreeze = (TextView) findViewById(R.id.tv_freeze);

        til_balance.setOnClickListener(this);
        til_bankCard.setOnClickListener(this);
        til_detail.setOnClickListener(this);
        mLayoutFreeze.setOnClickListener(this);
        mLayoutCanCarry.setOnClickListener(this);
    }

    public void setData(WalletInfoResponse data) {
        WalletInfoAccountModel model;
        this.data = data;

        if (data != null) {
            model = data.getAccount();
            // Amounts are shown as the account model returns them, with only the currency sign in
            // front.
            if (model != null) {
                //余额
                til_balance.setContentHtmlText("¥" + model.getSum());

                //可提现
                mTvCanCarry.setText("¥" + model.getAvailable());
                //冻结金额
                mTvFreeze.setText("¥" + model.getFrozenAmt());
            }
            // A decrypt or parse failure is printed and skipped. infoModel then keeps whatever an
            // earlier setData call produced, or stays null.
            try {
                String bankInfo = new AESCrypt().decrypt(data.getBankInfo());
                infoModel = new Gson().fromJson(bankInfo, BankInfoModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (infoModel != null) {

                // Saved to shared user values whenever infoModel is non-null, even if the model
                // came from an earlier call.
                UserSharedValueUtils.getInstance().saveBankInfo(infoModel);

                //银行账户账号
                String account = infoModel.getAccountNo();
                // Only accounts longer than four characters are masked; an account of four or
                // fewer characters is shown as it is. For example, "12345678" gives lastFour
                // "5678", preNumber "1234" becomes "****", and "****5678" is shown.
                if (!TextUtils.isEmpty(account) && account.length() > 4) {
                    String lastFour = account.substring(account.length() - 4, account.length());

                    String preNumber = account.substring(0, account.length() - 4);
                    String mask = "";
                    // Builds one asterisk per hidden character, so the masked text keeps the
                    // account's length.
                    for (int i = 0; i < preNumber.length(); i++) {
                        mask = mask + "*";
                    }
                    preNumber = preNumber.replaceAll(preNumber, mask);

                    account = preNumber + lastFour;
                }

                if (TextUtils.isEmpty(account)) {//没有银行卡信息
                    til_bankCard.setContentHtmlText("请填写银行卡信息");
                } else {
                    til_bankCard.setContentHtmlText(account);
                }
            }
        }
    }

    public void setOnWalletItemListener(OnWalletItemListener listener) {
        mOnWalletItemListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every branch, including opening the detail activity, needs a listener to be set.
        if (mOnWalletItemListener != null) {
            switch (v.getId()) {
                case R.id.iwv_til1:
                    mOnWalletItemListener.onToDetailed();
                    break;

                case R.id.ll_freeze:
                    mOnWalletItemListener.onToFreeze();
                    break;

                case R.id.ll_can_carry:
                    // A withdrawal needs a bound account number and a normal wallet status.
                    // Without an account number, a toast asks the user to fill in bank details.
                    if (infoModel != null && !TextUtils.isEmpty(infoModel.getAccountNo())) {
                        if (checkWalletstatus()) {
                            // checkWalletstatus returns true only when data is non-null, so data
                            // is non-null on this line.
                            mOnWalletItemListener.onToWithdrawal(getWithdrawalTp(), infoModel, data.getBindAccName(), data);
                        }
                        break;
                    }
                    ToastUtils.toast("提现需要绑定银行账户信息,请填写完银行卡信息再申请提现");
                    break;
                case R.id.iwv_til3:
                    // infoModel may be null here, and the account name is null when no response
                    // has been set.
                    mOnWalletItemListener.onToBankCard(getWithdrawalTp(), infoModel, data != null ? data.getBindAccName() : null);
                    break;
                case R.id.iwv_detail:
                    // Opens the detail screen directly rather than through the listener.
                    IntentAction.toWithDrawDetailActivity(this.getContext());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 提现／绑定银行卡
     */
    private int getWithdrawalTp() {
        // Returns 1 when the parsed bank info has an account number and 0 otherwise, matching the
        // tp values in the listener interface.
        return (infoModel != null && !TextUtils.isEmpty(infoModel.getAccountNo())) ? 1 : 0;
    }

    /**
     * 检测当前账户是否是被冻结
     * 1：正常,2：冻结
     */
    private boolean checkWalletstatus() {
        // "1" means normal and returns true, and "2" shows a frozen-account toast. Any other
        // value, or null data, returns false without a toast.
        if (data != null) {
            if ("1".equals(data.getWalletStatus())) {
                return true;
            }
            if ("2".equals(data.getWalletStatus())) {
                ToastUtils.toast("您的帐户已冻结，如有疑问，请联系客服");
                return false;
            }
        }
        return false;
    }

    public interface OnWalletItemListener {

        void onToDetailed();

        void onToRecharge();

        void onToFreeze();

        //tp 0没有绑定银行信息 1绑定了银行信息
        void onToWithdrawal(int tp, BankInfoModel infoModel,String bindAccName, WalletInfoResponse data);

        /**
         * Receives the same tp flag as onToWithdrawal, plus the parsed bank info and the bound
         * name, either of which can be null.
         */
        void onToBankCard(int tp, BankInfoModel infoModel,String bindAccName);
    }
}
