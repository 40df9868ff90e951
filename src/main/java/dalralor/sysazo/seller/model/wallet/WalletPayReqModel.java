package dalralor.sysazo.seller.model.wallet;

/**
 * A payment from the wallet balance (interface 142): business type and sum, then the password
 * type and the signature made with the pay password.
 */
public class WalletPayReqModel {
    private String busiTp;
    private String sum;
    private String pwdType;
    private String sn;

    public WalletPayReqModel(String busiTp, String sum) {
        this.busiTp = busiTp;
        this.sum = sum;
    }

    public String getBusiTp() {
        return busiTp;
    }

    public String getSum() {
        return sum;
    }

    public String getPwdType() {
        return pwdType;
    }

    public void setPwdType(String pwdType) {
        this.pwdType = pwdType;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
