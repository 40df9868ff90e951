/*
 * Login reply model extending BaseModel with account name, token, account type and agent data.
 */
package dalralor.sysazo.seller.model;

import dalralor.sysazo.seller.model.entity.home.AgentDataModel;

public class LoginResponse extends BaseModel {


    private String accNm;// "账号名称",
    @Deprecated
    private String accSt;// "账号状态 0 启用，1 禁用"
    @Deprecated
    private String accTp;// 账号类型 0 总部账号，1 代理商账号
    /**
     * The token is stored as received, with no trimming or validation.
     */
    private String token;// "登录令牌"
    /**
     * Null whenever the reply carried no agent data.
     */
    private AgentDataModel agentData; // 代理商数据，相当于AgentResultEntity中的data，且仅当accountType=1时出现
    /**
     * accountType is a String, so checks must compare text such as "1", not an int.
     */
    private String accountType;//"账号类型 1-代理商管理员账号, 2-普通账号",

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Deprecated
    public String getAccTp() {
        return accTp;
    }

    @Deprecated
    public void setAccTp(String accTp) {
        this.accTp = accTp;
    }

    public String getAccNm() {
        return accNm;
    }

    public void setAccNm(String accNm) {
        this.accNm = accNm;
    }

    @Deprecated
    public String getAccSt() {
        return accSt;
    }

    @Deprecated
    public void setAccSt(String accSt) {
        this.accSt = accSt;
    }

}
