package dalralor.sysazo.seller.model.distribution;

/**
 * The payment deadline and amounts of a distribution order (interface 317); times as
 * "yyyy-MM-dd HH:mm:ss", endTime measured against serverTime.
 */
public class OrderTimeModel {
    private String endTime;
    private String serverTime;
    private String payFee;
    private String deoFee;
    private String facePrice;
    private String facePriceInt;
    private String msg;
    private String msg2;

    public String getEndTime() {
        return endTime;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getPayFee() {
        return payFee;
    }

    public String getDeoFee() {
        return deoFee;
    }

    public String getFacePrice() {
        return facePrice;
    }

    public String getFacePriceInt() {
        return facePriceInt;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsg2() {
        return msg2;
    }
}
