/*
 * A custom LinearLayout that inflates the deposit card, fills it from a WalletInfoResponse and
 * turns clicks into OnWalletBailListener callbacks. setData stores the response that the click
 * checks read, and its islevel value decides whether the level rows and buttons are shown. Clicks
 * on the deposit row and the first two buttons go through checks on deposit, level and thaw state,
 * and a failed check shows a toast or does nothing instead of calling back. No click does anything
 * until a listener is set.
 */
package dalralor.sysazo.seller.widget.view.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.entity.WalletInfoResponse;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.tools.BigDecimalUtils;

/**钱包押金条目
 */

public class WalletBailView extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the last value passed to setData, which may be null; every click check reads it.
     */
    private WalletInfoResponse data;
    private TitleItemLayout til_bailbalance;
    private TitleItemLayout til_bailleve;
    private TitleItemLayout ltil_levelcont;

    private TextView btn1;
    private TextView btn2;
    private TextView btn3;

    /**等级数据条目布局*/
    private View wvb_ll;

    /** 押金按钮布局*/
    private View wvb_btn_layout;

    private OnWalletBailListener mOnWalletBailListener;

    public WalletBailView(Context context) {
        this(context, null);
    }

    public WalletBailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WalletBailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inti();
    }

    private void inti() {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        inflater.inflate(R.layout.item_wallet_bail, this);

        //押金余额
        til_bailbalance = (TitleItemLayout) findViewById(R.id.iwb_til1);
        // Shows the level amount when a level is held.
        til_bailleve = (TitleItemLayout) findViewById(R.id.iwb_til2);
        //等级状态
        ltil_levelcont = (TitleItemLayout) findViewById(R.id.iwb_til3);

        btn1 = (TextView) findViewById(R.id.iwb_btn1);
        btn2 = (TextView) findViewById(R.id.iwb_btn2);
        btn3 = (TextView) findViewById(R.id.iwb_btn3);

        wvb_ll = findViewById(R.id.iwb_ll);
        wvb_btn_layout = findViewById(R.id.iwb_btn_layout);

        til_bailbalance.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
    }

    public void setData(WalletInfoResponse data) {
        this.data = data;

        // A null response is stored, but every view is left as it was.
        if (data != null) {

            //根据当前保证金等级，决定显示的内容
            if (TextUtils.isEmpty(data.getIslevel()) || "0".equals(data.getIslevel())) {
                // An empty or "0" islevel means no level is held. The level rows and buttons are
                // hidden, and the balance row shows a prompt to open the deposit instead of an
                // amount.
                wvb_ll.setVisibility(View.GONE);
                wvb_btn_layout.setVisibility(View.GONE);
                til_bailbalance.setContentHtmlText("立即开通");
            } else {
                //拥有 等级卖家保证金
                wvb_ll.setVisibility(View.VISIBLE);
                wvb_btn_layout.setVisibility(View.VISIBLE);
                // Values are shown as received, with only the currency sign in front; no number
                // formatting happens here.
                til_bailbalance.setContentHtmlText("￥" + data.getDeposit());
                til_bailleve.setContentHtmlText("￥" + data.getIslevel());
                ltil_levelcont.setContentHtmlText(data.getLevelcont());

            }

        }

    }

    public void setOnWalletBailListener(OnWalletBailListener listener) {
        mOnWalletBailListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set every click is ignored, including clicks whose checks would
        // otherwise show a toast.
        if (mOnWalletBailListener != null) {
            switch (v.getId()) {

                case R.id.iwb_til1:
                    //点击的是‘押金详情’这一行，如果没有押金记录，提示开通
                    if (data != null) {
                        // Only an empty deposit or exactly the string "0" counts as no deposit, so
                        // "0.00" still leads to the detail callback.
                        if (TextUtils.isEmpty(data.getDeposit()) ||
                                TextUtils.equals("0", data.getDeposit())) {
                            mOnWalletBailListener.onToOpenBail();
                        } else {
                            mOnWalletBailListener.onToBailDetailed();
                        }
                    }
                    break;

                case R.id.iwb_btn1:
                    // The pay callback fires only when isDepositPay finds the deposit below the
                    // level amount; otherwise isDepositPay shows a toast.
                    if (isDepositPay()) {
                        mOnWalletBailListener.onToBailPay();
                    }
                    break;

                case R.id.iwb_btn2:
                    //押金解冻申请
                    if (isDeposit()) {
                        mOnWalletBailListener.onToBailThaw();
                    }
                    break;

                case R.id.iwb_btn3:
                      // Adjusting the level has no precondition and fires even when data is null.
                      mOnWalletBailListener.onToAdjustLevel();
                    break;
            }
        }
    }


    /**
     * 是否需要缴纳
     * */
    private boolean isDepositPay() {
        if (data != null) {
            //用户的押金金额不小于该等级需要交纳的金额，则无需缴纳
            if (!(BigDecimalUtils.compareTo(data.getDeposit(),data.getIslevel()) >= 0)) {
                return true;
            }
            ToastUtils.toast("无需缴纳");
        }
        return false;
    }

    /**
     * 是否能够申请解冻
     */
    private boolean isDeposit() {
        // Without data or a deposit value no thaw request is possible, and no toast is shown.
        if (data == null || data.getDeposit() == null) {
            return false;
        }
        // Concatenating with an empty string turns the thaw flag into text whatever its type. A
        // null flag becomes "null", which matches neither case, so the method returns false with
        // no toast.
        if ("0".equals("" + data.getIsThawing())) {
            return true;
        }
        // "1" means a thaw request is already pending.
        if ("1".equals("" + data.getIsThawing())) {
            ToastUtils.toast("有正在申请的解冻");
            return false;
        }
        return false;
    }

    /**
     * 检测当前账户是否是被冻结
     * 1：正常,2：冻结
     */
    private boolean checkWalletstatus() {
        // "1" means normal and "2" means frozen; any other value, or null data, returns false
        // without a toast.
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

    /**钱包押金条目项点击回调*/
    public interface OnWalletBailListener {
        /** 去查看押金详情 */
        void onToBailDetailed();

        /** 去缴纳押金 */
        void onToBailPay();


        /** 去申请解冻保证金 */
        void onToBailThaw();
        /**去调整级别*/
        void onToAdjustLevel();
        /** 去开通保证金 */
        void onToOpenBail();
    }
}
