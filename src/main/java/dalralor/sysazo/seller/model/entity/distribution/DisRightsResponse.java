package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;

import android.text.TextUtils;

/**
 * The answer of /agent/distribution/member/getDisRights (interface 163).
 */
public class DisRightsResponse extends BaseModel {
    private String versionCd;
    /**
     * The member's distributor status; 4 and 9 come with a remark saying why.
     */
    private int disStatus;
    private String remark;
    /**
     * "1" when a bank card is bound.
     */
    private String hasBank;

    public String getVersionCd() {
        return versionCd;
    }

    public int getDisStatus() {
        return disStatus;
    }

    public String getRemark() {
        return remark;
    }

    public boolean hasBank() {
        return TextUtils.equals("1", hasBank);
    }

    public void setHasBank(String hasBank) {
        this.hasBank = hasBank;
    }
}
