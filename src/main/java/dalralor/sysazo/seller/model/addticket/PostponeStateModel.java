package dalralor.sysazo.seller.model.addticket;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/order/index/postDepositConfirm (interface 176) and /agent/order/index/postOrderDelayPrepare (interface 177) and /agent/order/index/postOrderDelayConfirm (interface 178).
 */
public class PostponeStateModel extends BaseModel {
    /**
     * The title of the tips shown after the answer; empty when there are none.
     */
    private String data;
    private String tips;
    /**
     * The range a delivery may be postponed to.
     */
    private String beginTime;
    private String endTime;
    /**
     * The event's time in seconds since 1970, as text.
     */
    private String eventData;
    private String isLastEndtime;

    public String getData() {
        return data;
    }

    public String getTips() {
        return tips;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEventData() {
        return eventData;
    }

    public String getIsLastEndtime() {
        return isLastEndtime;
    }
}
