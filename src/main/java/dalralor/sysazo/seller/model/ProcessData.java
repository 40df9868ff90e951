package dalralor.sysazo.seller.model;

/**
 * One step of a shipment: when it happened and what happened.
 */
public class ProcessData {

    public String handleTime;
    public String handleRemark;
}
