package dalralor.sysazo.seller.messageCenter;

import dalralor.sysazo.seller.activity.account.AccountTestCase;
import dalralor.sysazo.seller.greenDaoDB.utils.GreenDaoUtils;
import dalralor.sysazo.seller.okhttpnetwork.websocket.task.UpdateShareLocatTask;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.dalralor.daemon.KeepLiveTaskManager;
import com.sysazo.net.core.XSQNetService;
import com.sysazo.net.core.cmd.WebSocketControl;
import com.sysazo.net.websocket.WebSocketClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

import java.util.function.BooleanSupplier;

import stub.backend.ImStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the messaging job tests: the IM stand-in beside the backend one, the app
 * pointed at it as the launch screen binds it, and the IM logon as the main screen makes it.
 */
public abstract class ImTestCase extends AccountTestCase {

    protected ImStub im;

    @Before
    public void startIm() {
        // Keep-alive timers of earlier tests run the shared task list: nothing of theirs is left in it.
        KeepLiveTaskManager.getInstance().clear();
        backend.setSink(line -> {
            synchronized (stubLines) {
                stubLines.add(line);
            }
        });
        im = ImStub.start(backend);
        System.setProperty(XSQNetService.PROPERTY_IM_URL, im.url());
        XSQNetService.getInstance().init(RuntimeEnvironment.getApplication(), 1, "http://10.1.1.104:9250/services/im");
    }

    @After
    public void stopIm() {
        KeepLiveTaskManager.getInstance().clear();
        UpdateShareLocatTask.getInstance().clearGroupId();
        WebSocketControl.getInstance().logout("test end");
        await(() -> XSQNetService.getSocket().getState() != WebSocketClient.ConnState.LogonSuccess);
        im.stop();
        System.clearProperty(XSQNetService.PROPERTY_IM_URL);
    }

    /** Opens the seller's order cache and logs on to the IM, as the main screen does. */
    protected void connect() {
        GreenDaoUtils.getInstance().initialize(RuntimeEnvironment.getApplication(),
                "" + UserSharedValueUtils.getInstance().getUserInfo().getEncryptMid());
        WebSocketControl.getInstance().login(UserSharedValueUtils.getInstance().getApiToken());
        await(WebSocketControl.getInstance()::isConnected);
    }

    /** Lets the app work (requests, broadcasts, the services it starts) until the condition holds. */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
            pace(im);
            runServices();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The broadcast the app's IM receiver was last seen to have finished. */
    private static BroadcastReceiver.PendingResult handled;

    /**
     * Tells the IM stand-in, once the main looper is idle, that the app's IM receiver has finished
     * the broadcast of its last message (a broadcast it had not been seen handling), so the next
     * message may go out.
     */
    public static void pace(ImStub im) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver.PendingResult now = wrapper.broadcastReceiver.getPendingResult();
            if (wrapper.broadcastReceiver instanceof MessageReceiver && now != null && now != handled
                    && ((ShadowBroadcastPendingResult) Shadow.extract(now)).getFuture().isDone()) {
                handled = now;
                im.handled();
            }
        }
    }

    /** Runs the services the app started, as the system would. */
    protected static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** How many lines the stand-in printed that contain the text. */
    protected long count(String text) {
        synchronized (stubLines) {
            return stubLines.stream().filter(line -> line.contains(text)).count();
        }
    }

    /** Whether the stand-in printed a line containing all the parts. */
    protected boolean printed(String... parts) {
        synchronized (stubLines) {
            for (String line : stubLines) {
                boolean all = true;
                for (String part : parts) {
                    all &= line.contains(part);
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }
}
