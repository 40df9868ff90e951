/*
 * Fetches one device position per openLocaltion call through the Baidu location client, which is
 * built and configured once and then reused. The registered listener stops the client on the first
 * fix, stores longitude and latitude as text, and then passes the fix to the optional callback.
 * onDestory stops and drops the client, so a later openLocaltion builds a new one.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位: 每次openLocaltion取一次位置, 保存经纬度(ShareValueUtils)并交给监听
 */
public class LocationHelper {

    private LocationClient mLocClient;

    private OnLocationListener onLocationListener;

    /**
     * @param onLocationListener 可为null, 只保存位置
     */
    public LocationHelper(OnLocationListener onLocationListener) {
        this.onLocationListener = onLocationListener;
    }

    /**
     * 开启定位
     */
    public void openLocaltion() {
        if (mLocClient == null) {
            mLocClient = new LocationClient(SellerApplication.instance().getApplication());
            mLocClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A fix that arrives after onDestory has nulled the client is ignored, so
                    // nothing is stored or reported.
                    if (location == null || mLocClient == null) {
                        return;
                    }
                    // Stopping first makes each start deliver one fix; the next openLocaltion
                    // starts the stopped client again.
                    mLocClient.stop();
                    ShareValueUtils.saveLongitudeAndLatitude(SellerApplication.instance().getApplication(),
                            location.getLongitude() + "", location.getLatitude() + "");
                    if (onLocationListener != null) {
                        onLocationListener.onLocation(location);
                    }
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setAddrType("all");
            mLocClient.setLocOption(option);
        }
        // Skipping start on a running client keeps repeated calls from restarting a request that
        // is already under way.
        if (!mLocClient.isStarted()) {
            mLocClient.start();
        }
    }

    /**
     * 停止定位
     */
    public void onDestory() {
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
    }

    public interface OnLocationListener {
        void onLocation(BDLocation location);
    }
}
