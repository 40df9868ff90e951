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
    /**
     * "1" VIP, see EnumUserTp.
     */
    private String userTp;
    private String inviteCode;
    /**
     * The seller level: "1" normal, "2" copper, "3" silver, "4" gold.
     */
    private String level;
    private String levelDesc;
    /**
     * Why the review turned the qualification down.
     */
    private String accDesc;
    private NickNameInfo nickNameInfo;
    /**
     * The name the bound bank account is held in; withdrawals go to accounts in this name.
     */
    private String bindAccName;
    /**
     * The id of the account's security question.
     */
    private String aspqId;
    private String email;
    private String qq;
    private String address;
    /**
     * The ID card number of a personal (VIP) seller.
     */
    private String idCard;
    /**
     * A company seller's further company details (licence photo, permit): 9 still to give, 1
     * given and under review, 2 refused (to give again), 0 nothing owed.
     */
    private int companyNewType;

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

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccTp() {
        return accTp;
    }

    public void setAccTp(String accTp) {
        this.accTp = accTp;
    }

    public String getAccSt() {
        return accSt;
    }

    public void setAccSt(String accSt) {
        this.accSt = accSt;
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

    public String getUserTp() {
        return userTp;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelDesc() {
        return levelDesc;
    }

    public String getAccDesc() {
        return accDesc;
    }

    public NickNameInfo getNickNameInfo() {
        return nickNameInfo;
    }

    public String getBindAccName() {
        return bindAccName;
    }

    public String getAspqId() {
        return aspqId;
    }

    public String getEmail() {
        return email;
    }

    public String getQq() {
        return qq;
    }

    public String getAddress() {
        return address;
    }

    public String getIdCard() {
        return idCard;
    }

    public int getCompanyNewType() {
        return companyNewType;
    }

    /**
     * The nickname and whether it may be edited now.
     */
    public static class NickNameInfo {
        private String nickName;
        /**
         * 0 while the new nickname is under review.
         */
        private int nickStatus;
        /**
         * 1 when the nickname may be edited.
         */
        private int isEditNickName;
        /**
         * Why the nickname may not be edited now.
         */
        private String isEditNickNameTips;

        public String getNickName() {
            return nickName;
        }

        public int getNickStatus() {
            return nickStatus;
        }

        public int getIsEditNickName() {
            return isEditNickName;
        }

        public String getIsEditNickNameTips() {
            return isEditNickNameTips;
        }
    }
}
