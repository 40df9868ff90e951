package dalralor.sysazo.seller.model;

import java.util.ArrayList;

/**
 * The answer of /agent/order/index/postShippingInfo (interface 156): the carrier, the tracking
 * number, the shipment's state and its steps, newest first. A flash delivery has no steps: its
 * progress is statusCode.
 */
public class ProcessDataList extends BaseModel {

    private String status;
    private int statusCode;
    private String expName;
    private String expNum;
    private String expTel;
    private boolean flashOrder;
    private ArrayList<ProcessData> data;

    public String getStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getExpName() {
        return expName;
    }

    public String getExpNum() {
        return expNum;
    }

    public String getExpTel() {
        return expTel;
    }

    public boolean isFlashOrder() {
        return flashOrder;
    }

    public ArrayList<ProcessData> getData() {
        return data;
    }
}
