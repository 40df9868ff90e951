package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * A city: its name and code, and where it was located when it comes from a location fix.
 */
public class CityInfo implements Serializable {
    private String cityNm;
    private String cityCd;
    private double latitude;
    private double longitude;

    public CityInfo() {
    }

    public CityInfo(String cityNm, String cityCd) {
        this.cityNm = cityNm;
        this.cityCd = cityCd;
    }

    public String getCityNm() {
        return cityNm;
    }

    public void setCityNm(String cityNm) {
        this.cityNm = cityNm;
    }

    public String getCityCd() {
        return cityCd;
    }

    public void setCityCd(String cityCd) {
        this.cityCd = cityCd;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
