/*
 * Gives the great-circle distance in metres between two latitude/longitude points, using the
 * haversine formula on a sphere.
 */
package dalralor.sysazo.seller.utils;

/**
 * 坐标计算
 */
public class CoordinateUtils {

    /** 地球平均半径(米) */
    private static final double EARTH_RADIUS = 6371000;

    /**
     * 两点间的球面距离(米)
     */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Example: from (0,0) to (1,0), a is about 7.615e-5, its root about 0.0087266, and the
        // distance is about 111,194 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
