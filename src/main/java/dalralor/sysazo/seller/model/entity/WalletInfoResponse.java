package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BankInfoModel;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.WalletInfoAccountModel;

import com.google.gson.Gson;
import com.sysazo.tools.secret.AESCrypt;

/**
 * The answer of /agent/ticket/index/postSaleConfirm (interface 124) and /agent/member/money/postWalletInfo (interface 307).
 * The wallet: its amounts, walletStatus ("0" not opened, "1" usable, "2" frozen), the pay
 * password state (EnumPayPwdState), the bank card (bankInfo, the AES of a BankInfoModel's JSON;
 * hasBank 1 when one is bound) with the account holder's name, and the consumer-protection
 * deposit: islevel the level's amount ("0" none), deposit paid, levelcont the tickets it covers,
 * isThawing "1" while a release is applied for.
 */
public class WalletInfoResponse extends BaseModel {
    private WalletInfoAccountModel account;
    private String walletStatus;
    private String payPwdState;
    private String bankInfo;
    private int hasBank;
    private String bindAccName;
    private String islevel;
    private String deposit;
    private String levelcont;
    private String isThawing;

    public WalletInfoAccountModel getAccount() {
        return account;
    }

    public String getWalletStatus() {
        return walletStatus;
    }

    public String getPayPwdState() {
        return payPwdState;
    }

    public void setPayPwdState(String payPwdState) {
        this.payPwdState = payPwdState;
    }

    public String getBankInfo() {
        return bankInfo;
    }

    /**
     * bankInfo decrypted; null when there is none or it cannot be read.
     */
    public BankInfoModel getBankInfoModel() {
        try {
            return new Gson().fromJson(new AESCrypt().decrypt(bankInfo), BankInfoModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getHasBank() {
        return hasBank;
    }

    public String getBindAccName() {
        return bindAccName;
    }

    public String getIslevel() {
        return islevel;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getLevelcont() {
        return levelcont;
    }

    public String getIsThawing() {
        return isThawing;
    }
}
