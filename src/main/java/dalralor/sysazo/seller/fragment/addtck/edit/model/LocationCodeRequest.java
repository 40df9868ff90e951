/*
 * A plain serializable bean with a getter and setter for each of its six string fields. There are
 * no checks or defaults, so whatever is set, null included, is what gets serialized.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.model;

import java.io.Serializable;

/**
 * Where tickets are sent from (sent as JSON): province, city and county codes, the street
 * address, and the hours of a same-city flash delivery.
 */
public class LocationCodeRequest implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization from deriving one from the class shape, so
     * a changed class can still read older streams.
     */
    private static final long serialVersionUID = 1L;

    private String province;
    private String city;
    private String county;
    private String address;
    /**
     * The delivery window as start and end strings; neither their format nor their order is
     * checked here.
     */
    private String startTime;
    private String endTime;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
