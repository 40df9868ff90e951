package dalralor.sysazo.seller.model;

/**
 * A city: its name and code.
 */
public class CityInfo {
    private String cityNm;
    private String cityCd;

    public String getCityNm() {
        return cityNm;
    }

    public String getCityCd() {
        return cityCd;
    }
}
