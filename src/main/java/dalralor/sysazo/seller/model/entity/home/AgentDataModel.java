package dalralor.sysazo.seller.model.entity.home;

/**
 * The agent's data in a login or profile answer: how its qualification was committed
 * (commitType, sent back with each qualification), the review's message and whether a frozen
 * account must check in before working (checkFreezeAcc).
 */
public class AgentDataModel {
    private String commitType;
    private String msg;
    private boolean checkFreezeAcc;

    public AgentDataModel(String commitType, String msg, boolean checkFreezeAcc) {
        this.commitType = commitType;
        this.msg = msg;
        this.checkFreezeAcc = checkFreezeAcc;
    }

    public String getCommitType() {
        return commitType;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isCheckFreezeAcc() {
        return checkFreezeAcc;
    }
}
