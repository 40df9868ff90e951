/*
 * Has setters and no getters: type and coordinates are filled one at a time, with the coordinates
 * kept as strings.
 */
package dalralor.sysazo.seller.model;

/**
 * 发送到群组的本人位置(json)
 */
public class MyLocalModel {

    private int type;
    private String lon;
    private String lat;

    public void setType(int type) {
        this.type = type;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
