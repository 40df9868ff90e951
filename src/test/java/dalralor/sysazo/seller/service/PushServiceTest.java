/*
 * Tests the two polling services, PushService and MPushService, over one logged-in seller. Each
 * poll() call runs one tick of each service in the given order. A new unread message must give
 * exactly one notification and one push broadcast carrying the unread count, however many polls
 * follow. Without a login, the service stops itself right after creation.
 */
package dalralor.sysazo.seller.service;

import dalralor.sysazo.seller.activity.LegacyTestCase;
import dalralor.sysazo.seller.model.SimpleMessageModel;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push polls (PushService, MPushService): a new unread message becomes a notification and
 * the push broadcast, once; without a login the service stops.
 */
public class PushServiceTest extends LegacyTestCase {

    /**
     * Reads the shadow NotificationManager, so the list keeps every notification posted since the
     * test began.
     */
    private static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** One tick of each poll, as their schedules run them. */
    private static void poll(Runnable... services) {
        // Services run in argument order, with waitOld() after each one, so swapping the arguments
        // changes which service ticks first.
        for (Runnable service : services) {
            service.run();
            waitOld();
        }
    }

    @Test
    public void aNewMessageIsNotifiedOnce() throws Exception {
        // Marks a connected Wi-Fi network as active before either service is created.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        seller("13800000081");
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
        ServiceController<MPushService> mpush = Robolectric.buildService(MPushService.class).create();
        // A first tick with no messages must post nothing.
        poll(push.get(), mpush.get());
        assertTrue(notifications().isEmpty());

        backend.message("13800000081", "买家已付款");
        poll(push.get(), mpush.get());
        // Both services ticked after the message, yet only one notification appears.
        assertEquals(1, notifications().size());
        assertEquals("买家已付款", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // The broadcast's SimpleMessageModel reports one unread message.
        assertEquals("1", ((SimpleMessageModel) broadcast.getSerializableExtra("messageEntity")).getCount());

        backend.message("13800000081", "买家已确认收货");
        // The order is reversed here; the second message still adds exactly one notification, for
        // a total of 2.
        poll(mpush.get(), push.get());
        assertEquals(2, notifications().size());
        push.destroy();
        mpush.destroy();
    }

    @Test
    public void withoutLoginTheServiceStops() {
        // seller() is not called here, so there is no login, and the service stops itself during
        // create().
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
        assertTrue(shadowOf(push.get()).isStoppedBySelf());
        push.destroy();
    }
}
