package dalralor.sysazo.seller.scratch;

import dalralor.sysazo.seller.activity.LegacyTestCase;
import dalralor.sysazo.seller.service.PushService;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import static org.robolectric.Shadows.shadowOf;

public class ScratchTest extends LegacyTestCase {
    @Test
    public void push() throws Exception {
        seller("13800000009");
        backend.message("13800000009", "hello");
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("NET " + ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        for (int i = 0; i < 20; i++) { Thread.sleep(100); waitOld(); }
        System.out.println("N " + shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }
}
