package dalralor.sysazo.seller.model;

/**
 * A withdrawal request (interface 305, sent as the AES of its JSON): amount, the bank account it
 * goes to, and the SMS code with the serial of the message that brought it.
 */
public class WithdrawalInfoModel {
    private String money;
    private String accNum;
    private String accNm;
    private String openBank;
    private String bankName;
    private String smsCd;
    private String smsSn;

    public void setMoney(String money) {
        this.money = money;
    }

    public void setAccNum(String accNum) {
        this.accNum = accNum;
    }

    public void setAccNm(String accNm) {
        this.accNm = accNm;
    }

    public void setOpenBank(String openBank) {
        this.openBank = openBank;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setSmsCd(String smsCd) {
        this.smsCd = smsCd;
    }

    public void setSmsSn(String smsSn) {
        this.smsSn = smsSn;
    }
}
