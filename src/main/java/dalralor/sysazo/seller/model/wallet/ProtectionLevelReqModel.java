package dalralor.sysazo.seller.model.wallet;

/**
 * A consumer-protection level to open or raise (interface 143): the level, how it is paid and the
 * price; a wallet payment adds the password type and the signature made with the pay password.
 */
public class ProtectionLevelReqModel {
    private String levelcode;
    private String rechargeStyle;
    private String price;
    private String pwdType;
    private String sn;

    public ProtectionLevelReqModel(String levelcode, String rechargeStyle, String price) {
        this.levelcode = levelcode;
        this.rechargeStyle = rechargeStyle;
        this.price = price;
    }

    public String getLevelcode() {
        return levelcode;
    }

    public String getRechargeStyle() {
        return rechargeStyle;
    }

    public String getPrice() {
        return price;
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
