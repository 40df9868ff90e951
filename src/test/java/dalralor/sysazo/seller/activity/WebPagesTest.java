/*
 * Exercises the web screens against the backend. loaded() polls with short sleeps and settle()
 * until the WebView reports a loaded URL or the error tip shows, because the page check finishes
 * on another thread. call() invokes a bridge method reflectively by name and settles afterwards.
 * installs() registers a resolver entry so that intents such as the share chooser or a browser
 * view find a handler under Robolectric. The tests cover the about page's user agent and bridge,
 * how links are routed between the browser and the screen, a failed check, and the two protocol
 * screens.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.account.AccountTestCase;
import dalralor.sysazo.seller.utils.MD5Tool;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app web pages: a page is checked (HEAD) before it loads, the user agent carries the
 * login, and the page's appObj bridge shares, tells the version and goes back.
 */
public class WebPagesTest extends AccountTestCase {

    /** The address the screen loaded once its check (on a thread of its own) came back; null when refused. */
    private static String loaded(WebJSActivity screen) throws InterruptedException {
        View error = screen.findViewById(R.id.error_tip);
        // At most 500 rounds of 10 ms, about five seconds; after that the last loaded URL is
        // returned, even if it is still null.
        for (int i = 0; i < 500 && shadowOf(screen.getWebView()).getLastLoadedUrl() == null
                && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            // settle() runs work posted to the main thread, so the outcome of the background check
            // can reach the views.
            settle();
        }
        return shadowOf(screen.getWebView()).getLastLoadedUrl();
    }

    private static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method method : bridge.getClass().getMethods()) {
            // Only the name and the argument count are matched, and the first such method wins;
            // getMethods lists public methods only, inherited ones included.
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                // setAccessible lets the call reach a public method declared in a non-public
                // class, which a plain invoke would refuse.
                method.setAccessible(true);
                Object result = method.invoke(bridge, args);
                settle();
                return result;
            }
        }
        // If no method has that name and arity, the test fails with NoSuchMethodException.
        throw new NoSuchMethodException(name);
    }

    /** The device has an app (package and activity name given) that handles the intent. */
    private static void installs(Activity screen, Intent intent, String packageName, String name) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = name;
        // Registers a handler for exactly this intent, so any resolution lookup on it finds a
        // match.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    @Test
    public void aboutPageLoadsWithTheLoginAndItsBridgeSharesAndGoesBack() throws Exception {
        signUp("13800000401");
        AboutActivity about = open(AboutActivity.class, new Intent());
        assertEquals(backend.baseUrl() + "/app/agent/member/aboutUs.html", loaded(about));
        assertTrue(about.getWebView().getSettings().getUserAgentString()
                .endsWith("[XSQ_SELLER]" + SellerApplication.instance().getAppToken() + "[!XSQ_SELLER]"));

        Object bridge = shadowOf(about.getWebView()).getJavascriptInterface("appObj");
        assertEquals("1.0:1", call(bridge, "getVersion"));
        installs(about, new Intent(Intent.ACTION_CHOOSER), "android", "Chooser");
        String page = backend.baseUrl() + "/event.html";
        call(bridge, "share", "星光巡回演唱会", "好票在售", page, null);
        // share shows a popup of targets, and clicking the layout_shar_vchat entry is what starts
        // the share.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_shar_vchat).performClick();
        // The started activity carries the real share intent in EXTRA_INTENT, as a chooser intent
        // does.
        Intent sheet = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String token = UserSharedValueUtils.getInstance().getApiToken();
        // For page P and token T, the shared text must contain P?cv=md5(P+T)&uid=T.
        assertTrue(sheet.getStringExtra(Intent.EXTRA_TEXT).contains(page + "?cv=" + MD5Tool.md5(page + token) + "&uid=" + token));

        // goBack on the about page finishes the screen.
        call(bridge, "goBack");
        assertTrue(about.isFinishing());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserAndOneToTheAppsPagesLoadsHere() throws Exception {
        signUp("13800000402");
        AboutActivity about = open(AboutActivity.class, new Intent());
        String page = loaded(about);
        WebView view = about.getWebView();
        installs(about, new Intent(Intent.ACTION_VIEW, Uri.parse("http://other.example/offer.html")), "browser", "Browser");
        // Calling the client's shouldOverrideUrlLoading directly has the same effect as following
        // a link in the page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/offer.html");
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/offer.html", browser.getDataString());
        // The other site's address goes to the browser, and the WebView stays on the page it had.
        assertEquals(page, shadowOf(view).getLastLoadedUrl());

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, backend.baseUrl() + "/html/protocol/index.html");
        // The app's own address is checked off the main thread before it loads, so the test polls
        // until the loaded URL changes.
        for (int i = 0; i < 500 && page.equals(shadowOf(view).getLastLoadedUrl()); i++) {
            Thread.sleep(10);
            settle();
        }
        assertEquals(backend.baseUrl() + "/html/protocol/index.html", shadowOf(view).getLastLoadedUrl());
        // No activity is started for a page of the app.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void aPageThatFailsItsCheckShowsTheErrorTip() throws Exception {
        // The check for this address fails, which is the case under test.
        WebJSActivity web = open(WebJSActivity.class, new Intent().putExtra(WebJSActivity.WEBJS_URL_KEY, backend.baseUrl() + "/gone.html"));
        assertNull(loaded(web));
        assertEquals(View.VISIBLE, web.findViewById(R.id.error_tip).getVisibility());
        // On a failed check the WebView is hidden and the error tip takes its place.
        assertEquals(View.GONE, web.getWebView().getVisibility());
    }

    @Test
    public void protocolPageLeadsToRegistration() throws Exception {
        RegistProtocolActivity protocol = open(RegistProtocolActivity.class, new Intent());
        // The RegistProtocolActivity of this package loads the protocol from the API path.
        assertEquals(backend.baseUrl() + "/agent/index/index/postUserProtocol", loaded(protocol));
        protocol.findViewById(R.id.btn_confirm).performClick();
        assertEquals(RegistMobileVerifyActivity.class.getName(), next(protocol));
        // The RegistProtocolActivity of the account.regist package is a WebJSActivity and loads
        // the static protocol page instead.
        WebJSActivity current = open(dalralor.sysazo.seller.activity.account.regist.RegistProtocolActivity.class, new Intent());
        assertEquals(backend.baseUrl() + "/html/protocol/index.html", loaded(current));
    }
}
