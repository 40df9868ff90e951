package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * The logistics message of an order as the server sends it: the latest handling step's remark.
 */
public class LogisticsMsg implements Serializable {
    private String handleRemark;

    public String getHandleRemark() {
        return handleRemark;
    }
}
