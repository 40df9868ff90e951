package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.model.BondPayWayModel;
import dalralor.sysazo.seller.model.addticket.BailPayFixedModel;
import dalralor.sysazo.seller.model.addticket.BailPayOtherModel;
import dalralor.sysazo.seller.model.addticket.BailPayWalletModel;
import dalralor.sysazo.seller.model.entity.BailPayInfoResponse;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways to pay a sale's deposit, one radio row each; the first enabled way starts checked.
 * From the deposit info (interface 123) the ways are the wallet (bailTp "1"), the fixed deposit
 * ("2") and the server's other ways (their requestCd, usable when isLock is "0"); a wallet short of
 * the amount offers a recharge.
 */
public class BondPayWayView extends LinearLayout {

    private static final String BAIL_TP_WALLET = "1";
    private static final String BAIL_TP_FIXED = "2";

    private final List<BondPayWayModel> ways = new ArrayList<>();
    private final List<RadioButton> rows = new ArrayList<>();
    private BondPayWayModel checkMode;
    private BailPayWalletModel wallet;
    private OnModeClickListtener onModeClickListtener;
    private OnBondPayWayListner onBondPayWayListner;

    public BondPayWayView(Context context) {
        this(context, null);
    }

    public BondPayWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the given ways.
     */
    public void setData(List<BondPayWayModel> datas) {
        wallet = null;
        ways.clear();
        if (datas != null) {
            ways.addAll(datas);
        }
        build();
    }

    /**
     * Shows the ways of a sale's deposit info.
     */
    public void setData(BailPayInfoResponse info) {
        List<BondPayWayModel> list = new ArrayList<>();
        BailPayWalletModel walletModel = info.getWallet();
        if (walletModel != null) {
            list.add(way(BAIL_TP_WALLET, "钱包支付", "钱包余额：¥" + walletModel.getBalance(), true, 1));
        }
        BailPayFixedModel fixed = info.getFixed();
        if (fixed != null) {
            list.add(way(BAIL_TP_FIXED, "固定保证金", "剩余：¥" + fixed.getRest(), true, 2));
        }
        if (info.getOther() != null) {
            for (BailPayOtherModel other : info.getOther()) {
                list.add(way(other.getRequestCd(), other.getTopic(), other.getDescription(),
                        TextUtils.equals("0", other.getIsLock()), 0));
            }
        }
        setData(list);
        wallet = walletModel;
        if (walletModel != null && !walletModel.isSufficientBalance() && !walletModel.isUsePrivilege()) {
            TextView recharge = new TextView(getContext());
            recharge.setText("余额不足，去充值");
            recharge.setTextColor(Color.parseColor("#1e88e5"));
            recharge.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBondPayWayListner != null) {
                        onBondPayWayListner.onToRecharge();
                    }
                }
            });
            addView(recharge, 1);
        }
    }

    private BondPayWayModel way(String cd, String name, String desc, boolean enabled, int peifuTp) {
        BondPayWayModel m = new BondPayWayModel();
        m.setCd(cd);
        m.setName(name);
        m.setDesc(desc);
        m.setEnabled(enabled);
        m.setPeifuTp(peifuTp);
        return m;
    }

    private void build() {
        removeAllViews();
        rows.clear();
        checkMode = null;
        for (final BondPayWayModel m : ways) {
            RadioButton rb = new RadioButton(getContext());
            rb.setText(TextUtils.isEmpty(m.getDesc()) ? m.getName() : m.getName() + "  " + m.getDesc());
            rb.setEnabled(m.isEnabled());
            rb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(m);
                    if (onModeClickListtener != null) {
                        onModeClickListtener.OnModeClick(m);
                    }
                }
            });
            rows.add(rb);
            addView(rb);
            if (checkMode == null && m.isEnabled()) {
                checkMode = m;
            }
        }
        check(checkMode);
    }

    private void check(BondPayWayModel m) {
        checkMode = m;
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setChecked(ways.get(i) == m);
        }
    }

    /**
     * The checked way, or null when none can be checked.
     */
    public BondPayWayModel getCheckMode() {
        return checkMode;
    }

    /**
     * The checked way's code, sent as bailTp; null when none is checked.
     */
    public String getBailTp() {
        return checkMode == null ? null : checkMode.getCd();
    }

    /**
     * The deposit to pay, from the deposit info; null before it is set.
     */
    public String getPayBailAmt() {
        return wallet == null ? null : wallet.getPay();
    }

    /**
     * Whether a privilege code covers the deposit, from the deposit info.
     */
    public boolean isUsePrivilege() {
        return wallet != null && wallet.isUsePrivilege();
    }

    public void setOnModeClickListtener(OnModeClickListtener onModeClickListtener) {
        this.onModeClickListtener = onModeClickListtener;
    }

    public void setOnBondPayWayListner(OnBondPayWayListner onBondPayWayListner) {
        this.onBondPayWayListner = onBondPayWayListner;
    }

    public interface OnModeClickListtener {
        void OnModeClick(BondPayWayModel item);
    }

    public interface OnBondPayWayListner {
        void onToRecharge();
    }
}
