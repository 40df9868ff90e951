/*
 * Plain holder for an address as the region pickers fill it: each level keeps a code and a name,
 * set separately, plus the street text and a pickup time window. Every setter only stores its
 * value, so code, name and window are never checked against each other here.
 */
package dalralor.sysazo.seller.activity.distribution.stock;

import java.io.Serializable;

/**
 * A postal address: region codes and names (see RegionDBManager) and the street address.
 */
public class Address implements Serializable {
    /**
     * Codes and names are independent fields: setting a code leaves the old name in place, so a
     * caller changing a region must set both.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String countyCode;
    private String countyName;
    private String address;
    /**
     * The hours ("HH:mm") a flash delivery may pick up between.
     */
    private String startTime;
    /**
     * The end of the pickup window, in the same "HH:mm" form as startTime; nothing here compares
     * the two.
     */
    private String endTime;

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getCountyName() {
        return countyName;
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
