package dalralor.sysazo.seller;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's place: it is in Beijing (at the Workers' Stadium), and its geocoder names the city
 * of a place in Beijing: the devices of the tests and of the host have it as their Geocoder
 * (robolectric.properties), and are put in Beijing by place().
 */
@Implements(Geocoder.class)
public class DeviceLocation {

    public static final double LAT = 39.930;
    public static final double LNG = 116.447;

    /** Puts the device in Beijing: the network provider's last fix. */
    public static void place(Context context) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (latitude > 39.4 && latitude < 41.1 && longitude > 115.4 && longitude < 117.5) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("北京市");
            address.setLocality("北京市");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            found.add(address);
        }
        return found;
    }
}
