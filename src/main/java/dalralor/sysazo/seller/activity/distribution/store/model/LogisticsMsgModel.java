/*
 * Serializable pair of a numeric handling code and its text remark; handleCode is 0 and
 * handleRemark null until set.
 */
package dalralor.sysazo.seller.activity.distribution.store.model;

import java.io.Serializable;

public class LogisticsMsgModel implements Serializable {
    private int handleCode;
    private String handleRemark;

    public int getHandleCode() {
        return handleCode;
    }

    public void setHandleCode(int handleCode) {
        this.handleCode = handleCode;
    }

    public String getHandleRemark() {
        return handleRemark;
    }

    public void setHandleRemark(String handleRemark) {
        this.handleRemark = handleRemark;
    }
}
