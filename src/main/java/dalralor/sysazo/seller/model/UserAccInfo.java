package dalralor.sysazo.seller.model;

import dalralor.sysazo.seller.model.entity.home.AgentDataModel;

/**
 * The account profile (interface 120), kept by UserSharedValueUtils.
 */
public class UserAccInfo extends BaseModel {

    private String account;
    private String accTp;
    /**
     * The account state code, see EnumAccSt.
     */
    private String accSt;
    private String accountType;
    private AgentDataModel agentData;
    /**
     * The encrypted member id; empty until the profile has been fetched.
     */
    private String encryptMid;
    private String mobile;

    public UserAccInfo() {
    }

    public UserAccInfo(String account, String accTp, String accSt, String accountType, AgentDataModel agentData) {
        this.account = account;
        this.accTp = accTp;
        this.accSt = accSt;
        this.accountType = accountType;
        this.agentData = agentData;
    }

    public String getAccount() {
        return account;
    }

    public String getAccTp() {
        return accTp;
    }

    public String getAccSt() {
        return accSt;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public AgentDataModel getAgentData() {
        return agentData;
    }

    public void setAgentData(AgentDataModel agentData) {
        this.agentData = agentData;
    }

    public String getEncryptMid() {
        return encryptMid;
    }

    public String getMobile() {
        return mobile;
    }
}
