package dalralor.sysazo.seller;

import dalralor.sysazo.seller.database.DatabaseHelper;
import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.utils.SHA1Tool;

import android.os.Looper;

import com.sysazo.net.core.XSQNetService;
import com.sysazo.tools.secret.AESCrypt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import stub.backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh backend stand-in for each test, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestCase {

    protected BackendStub backend;
    /**
     * What the stand-in sent out of band (SMS codes), a "stub: " line each.
     */
    protected final List<String> stubLines = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // The database helper is a process-wide singleton, so its rows outlive a test's app.
        DatabaseHelper.getHelper().getLoginAccDao().deleteBuilder().delete();
        backend = BackendStub.start();
        backend.setSink(stubLines::add);
        System.setProperty(AppNetworkEnvironment.PROPERTY_API_URL, backend.baseUrl());
        // The launch binds the IM address before a screen connects (the main screen's keep-alive
        // does); a test without a launch gets the stand-in's.
        XSQNetService.getInstance().init(RuntimeEnvironment.getApplication(), 1, backend.baseUrl() + "/services/im");
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty(AppNetworkEnvironment.PROPERTY_API_URL);
    }

    /**
     * Lets the app's requests finish and the main looper run until neither has work left.
     */
    public static void settle() {
        Dispatcher dispatcher = Request.getInstance().getClient().dispatcher();
        // The old network layer's calls (the afinal stand-in) have a dispatcher of their own.
        Dispatcher legacy = net.tsz.afinal.FinalHttp.dispatcher();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + legacy.runningCallsCount() == 0 && dispatcher.queuedCallsCount() + legacy.queuedCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (dispatcher.runningCallsCount() + legacy.runningCallsCount() == 0 && dispatcher.queuedCallsCount() + legacy.queuedCallsCount() == 0) {
                    return;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("the app's requests did not finish");
    }

    /**
     * The last SMS code the stand-in sent to the number.
     */
    protected String smsCode(String mobile) {
        String code = null;
        for (String line : stubLines) {
            if (line.startsWith("stub: SMS " + mobile + " code ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /**
     * Registers an account on the stand-in through the app's Api and returns its login token.
     */
    protected String registerAndLogin(String mobile, String password) throws Exception {
        String sn = Request.getInstance().getApi().getSmsCode(mobile, "301").execute().body().getSn();
        Request.getInstance().getApi().postRegisterNew(mobile, SHA1Tool.sha1(password), smsCode(mobile), sn).execute();
        JSONObject login = new JSONObject().put("account", mobile).put("password", SHA1Tool.sha1(password));
        return Request.getInstance().getApi().login(new AESCrypt().encrypt(login.toString())).execute().body().getToken();
    }
}
