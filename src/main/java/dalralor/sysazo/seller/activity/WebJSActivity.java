/*
 * Hosts a WebView that shows a seat-map page, a given URL, or HTML fetched for an action, and
 * exposes a JavaScript bridge named appObj to the page. A URL passes through checkUrl and, unless
 * it is a local file, a HEAD request on a background thread; the outcome goes to a main-thread
 * Handler, which either loads the page or shows the error tip. MWebViewClient keeps the app's own
 * pages in this view and hands other links to external apps, while MWebChromeClient drives the
 * progress bar, the action bar title and image file choosing, whose picks return through
 * onActivityResult. Back navigation first asks the page, if it declared support through the
 * bridge, and otherwise walks the WebView history or finishes.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;
import dalralor.sysazo.seller.okhttpnetwork.core.RequestUtil;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.MD5Tool;
import dalralor.sysazo.seller.utils.Share;
import dalralor.sysazo.seller.utils.SystemUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebJSActivity extends ActionBarActivity {
    private WebView webView;
    /**
     * URL from the most recent Handler message, kept even when the check failed, so a tap on the
     * error tip can retry it; it may be null.
     */
    private String lastUrl;

    /**
     * Reset to false on every onPageFinished and set to true only when the page calls
     * appObj.onSupportBack; while true, back presses go to the page's goBack().
     */
    private boolean isSupportBack;

    private ProgressBar pb;

    private TextView errorTip;

    public WebView getWebView() {
        return webView;
    }

    public static final String WEBJS_URL_KEY = "WebViewUrl";

    public static final String WEBJS_TITLE_COLOR = "WebViewTitleColor";
    public static final String WEBJS_TITLE_SIZE = "WebViewTitleSize";
    public static final String WEBJS_TITLE_NAME = "WebViewTitleName";

    public static final String WEBJS_ACTION_KEY = "WebViewAction";

    public static final String WEBJS_GET_SEAT_MAP = "get_seat_map";

    public static final String WEBJS_EVENT_ID = "event_id";

    public static final String WEBJS_USE_ONLY_APP_TITLE = "useOnlyAppTitle";

    private String mTitle;
    /**
     * When true, the title from the intent is kept and page titles are ignored.
     */
    private boolean mUseOnlyAppTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.systemTint(this);
        setContentView(R.layout.activity_webview);
        // Handler加载资源
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Created on the main thread in onCreate, so this runs there and may touch views;
                // a Message from openBrowser has what 0 unless the check passed, so any code other
                // than 200 shows the error tip.
                String webUrl = (String) msg.obj;
                lastUrl = webUrl;
                switch (msg.what) {
                    case 200:
                        webView.loadUrl(webUrl);
                        break;
                    default:
                        error();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        final Intent intent = getIntent();
        mTitle = intent.getStringExtra(WEBJS_TITLE_NAME);
        // The current field value, false on a fresh activity, is the default when the extra is
        // absent.
        mUseOnlyAppTitle = intent.getBooleanExtra(WEBJS_USE_ONLY_APP_TITLE, mUseOnlyAppTitle);
        if (mUseOnlyAppTitle) {
            setActionBarTitle(mTitle);
        }
        // Same routing as the hardware back key in onKeyDown.
        addBackActionButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSupportBack) {
                    evaluateJavascript("javascript:goBack()");
                    return;
                }
                goBack();
            }
        });
        /**
         * 错误提示无法连接指定URL跳转
         */
        errorTip = (TextView) findViewById(R.id.error_tip);
        errorTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the progress bar and hides the tip, then retries lastUrl after 500 ms; the
                // WebView stays hidden until the next onPageFinished makes it visible.
                UiToggle(0);
                new CountDownTimer(500, 500) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        openBrowser(lastUrl);
                    }
                }.start();
            }
        });
        pb = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.web);
        webView.setVerticalScrollbarOverlay(true);
        WebSettings webset = webView.getSettings();
        webset.setUseWideViewPort(true);
        webset.setLoadWithOverviewMode(true);
        webset.setBuiltInZoomControls(true);
        webset.setSupportZoom(true);
        webset.setJavaScriptEnabled(true);
        webset.setDomStorageEnabled(true);
        // User-Agent
        String userAgent = webset.getUserAgentString();
        // Wraps the app token in marker text and appends it to the default user agent, so every
        // request from this WebView carries it.
        userAgent += "[XSQ_SELLER]" + SellerApplication.instance().getAppToken() + "[!XSQ_SELLER]";
        webset.setUserAgentString(userAgent);
        webView.setWebViewClient(new MWebViewClient());
        webView.setWebChromeClient(new MWebChromeClient());
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Methods of runJavaScript marked @JavascriptInterface become callable from page script as
        // appObj.name(...).
        webView.addJavascriptInterface(new runJavaScript(), "appObj");
        UiToggle(0);
        // Must follow UiToggle(0), which resets the progress to 0.
        pb.setProgress(5);
        // Precedence is seat map, then URL, then action; a seat-map request without an event id
        // loads nothing and leaves the loading state showing.
        if (intent.hasExtra(WEBJS_GET_SEAT_MAP)) {
            if (intent.hasExtra(WEBJS_EVENT_ID)) {
                getSeatMap(intent.getStringExtra(WEBJS_EVENT_ID));
            }
        } else if (intent.hasExtra(WEBJS_URL_KEY)) {
            openBrowser(intent.getStringExtra(WEBJS_URL_KEY));
        } else if (intent.hasExtra(WEBJS_ACTION_KEY)) {
            LoadAction(intent.getStringExtra(WEBJS_ACTION_KEY));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Handler handler;

    /**
     * Runs the URL check off the main thread because getRespStatus does blocking network I/O, then
     * posts the result to handler.
     */
    public void openBrowser(final String webUrl) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String url = checkUrl(webUrl);
                msg.obj = url;
                // A local file has no server to ask.
                if (!TextUtils.isEmpty(url)
                        && (url.startsWith("file") || getRespStatus(url) == 200)) {
                    // A null URL, or a server status other than 200 (including -1 on failure),
                    // leaves what at 0, which the handler treats as an error.
                    msg.what = 200;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    private String checkUrl(final String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            return null;
        } else {
            if (webUrl.contains("114so.cn")) {
                return null;
            } else if (webUrl.startsWith("http") || webUrl.startsWith("file")) {
                return webUrl;
            } else {
                return "http://" + webUrl;
            }
        }
    }

    /**
     * Local files and the pages of the app's web and API servers (and of the seat map's www host).
     */
    private boolean isOwnPage(String url) {
        String host = Uri.parse(url).getHost();
        String baseUrl = AppNetworkEnvironment.getInstance().getBaseUrl();
        // Because && binds tighter than ||, any "file" URL counts as own regardless of host; a URL
        // with no host, such as one with the mailto scheme, counts as not own.
        return url.startsWith("file") || host != null && (host.equals(Uri.parse(baseUrl).getHost())
                || host.equals(Uri.parse(baseUrl.replace("api", "www")).getHost())
                || host.equals(Uri.parse(AppNetworkEnvironment.getInstance().getH5BseUrl()).getHost()));
    }

    private void getSeatMap(String eventId) {
        String url = AppNetworkEnvironment.getInstance().getBaseUrl();
        // Replaces every "api" in the base URL with "www", then appends the path, e.g. event id 7
        // gives ".../event/seatMaps.php?eventId=7".
        url = url.replace("api", "www");
        url += "/event/seatMaps.php?eventId=" + eventId;
        openBrowser(url);
    }

    private int getRespStatus(String url) {
        // Stays -1 when the HEAD request throws, which openBrowser treats as a failure.
        int status = -1;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpHead httpHead = new HttpHead(url);
            HttpResponse resp = client.execute(httpHead);
            status = resp.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure, releasing the connections of the client created for
            // this single request.
            client.getConnectionManager().shutdown();
        }

        return status;
    }


    class MWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page title is taken only when it is not "about:blank" and getHost finds no
            // host-like text in it; otherwise the previous mTitle stays.
            if (!mUseOnlyAppTitle) {
                if (!TextUtils.isEmpty(title)) {
                    if (!TextUtils.equals("about:blank", title) && TextUtils.isEmpty(getHost(title))) {
                        mTitle = title;
                    }
                }
            }
            // Runs in every case, so with mUseOnlyAppTitle the intent title is re-applied on each
            // page.
            setActionBarTitle(mTitle);
        }

        public String getHost(String url) {
            if (url == null || url.trim().equals("")) {
                return "";
            }
            String host = "";
            Pattern p = Pattern
                    .compile("(?<=//|)((\\w)+\\.)+\\w+");
            // The lookbehind has an empty alternative, so the match can start anywhere:
            // "shop.test/page" yields "shop.test", while "Order list" has no dotted word run and
            // yields "", so it can become the title; \w here matches ASCII only.
            Matcher matcher = p.matcher(url);
            if (matcher.find()) {
                host = matcher.group();
            }
            return host;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true commits this activity to calling filePathCallback; onActivityResult
            // does so once the chooser returns.
            openFileChooserImplForAndroid5(filePathCallback);
            return true;
        }
    }

    /**
     * Each callback is held only between opening a chooser and its result, then cleared so the
     * next chooser can set it.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    public final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or missing data delivers null to the single-Uri callback.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5)
                return;
            // For the array callback a cancelled pick delivers an empty array rather than null.
            Uri result = (intent == null || resultCode != RESULT_OK) ? null
                    : intent.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Only images are offered; the result returns under FILECHOOSER_RESULTCODE.
        startActivityForResult(Intent.createChooser(i, "选择文件"), FILECHOOSER_RESULTCODE);
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择文件");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    class MWebViewClient extends WebViewClient {

        /**
         * Set by onReceivedError during a load, read by onPageFinished to keep the WebView hidden.
         */
        boolean isError;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The login in the user agent and the appObj bridge are for the app's own pages: a
            // link elsewhere opens in the device's browser.
            if (isOwnPage(url)) {
                openBrowser(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    error();
                }
            }
            // Always true, so the WebView never follows a link itself: own pages are re-checked
            // and loaded by openBrowser, others go to an external app or show the error tip if
            // none can handle them.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new load clears the previous error and shows the progress bar.
            isError = false;
            UiToggle(0);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            UiToggle(1);
            // The error path hides the WebView, and this is the only place it becomes visible
            // again.
            webView.setVisibility(isError ? View.GONE : View.VISIBLE);
            isSupportBack = false;
            // Asks the page to declare back support; the page answers by calling
            // appObj.onSupportBack, which sets the flag back to true.
            evaluateJavascript("javascript:isSupportBack()");
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            isError = true;
            webView.stopLoading();
            error();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, either by the page's goBack() or by goBack, which
        // may finish the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isSupportBack) {
                evaluateJavascript("javascript:goBack()");
                return true;
            }
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void error() {
        UiToggle(2);
    }

    /**
     * 错误或等待时阻塞webview显示操作
     */
    private void UiToggle(int status) {
        // Every call resets progress to 0; 0 means loading, 1 means loaded, 2 means error, and any
        // other value only resets the progress.
        pb.setProgress(0);
        switch (status) {
            case 0:
                pb.setVisibility(View.VISIBLE);
                errorTip.setVisibility(View.GONE);
                break;
            case 1:
                pb.setVisibility(View.GONE);
                break;
            case 2:
                pb.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                errorTip.setVisibility(View.VISIBLE);
                break;
        }
    }

    private boolean canGoBack() {
        if (webView.canGoBack()) {
            WebBackForwardList mWebBackForwardList = webView
                    .copyBackForwardList();
            // True only when the history both reports it can go back and sits past its first
            // entry.
            if (mWebBackForwardList.getCurrentIndex() > 0) {
                return true;
            }
        }
        return false;
    }

    private void goBack() {
        if (canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void evaluateJavascript(String script) {
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /**
     * Bridge methods run off the main thread, so the script is posted to the UI thread; below
     * KitKat it is run by loading the "javascript:" URL, and its result is not delivered.
     */
    private void evaluateJavascript(final String script, final ValueCallback valueCallback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    webView.loadUrl(script);
                } else {
                    webView.evaluateJavascript(script, valueCallback);
                }
            }
        });
    }

    /**
     * Exposed to page script as appObj; each method that touches views posts its work with
     * runOnUiThread.
     */
    final class runJavaScript {

        @JavascriptInterface
        public void share(String title, String content, final String webUrl, String imgUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String uid = UserSharedValueUtils.getInstance().getApiToken();
                    // Adds cv, the MD5 of the page URL joined with the API token, using "&" when
                    // the URL already has a query, e.g. "a?x=1" with token "u" becomes
                    // "a?x=1&cv=<md5 of \"a?x=1u\">&uid=u"; uid is added only for a non-empty
                    // token.
                    String shareUrl = webUrl + (webUrl != null && webUrl.contains("?") ? "&cv=" : "?cv=") + MD5Tool.md5(webUrl + uid);
                    if (!TextUtils.isEmpty(uid)) {
                        shareUrl += ("&uid=" + uid);
                    }

                        Share share = new Share();
                    Share.ShareDomain shareDomain = share.setShareStr(title, content, imgUrl, shareUrl);
                    share.share4View(WebJSActivity.this, shareDomain);
                }
            });
        }

        /**
         * Returns "name:code" to the caller and also pushes both values to the page's setVersion
         * function.
         */
        @JavascriptInterface
        public String getVersion() {
            return setVersion();
        }

        @JavascriptInterface
        public void goBack() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebJSActivity.this.goBack();
                }
            });
        }

        @JavascriptInterface
        public boolean onSupportBack() {
            // Sets the flag and returns true; onPageFinished resets it before each page can
            // declare again.
            return isSupportBack = true;
        }

        @JavascriptInterface
        public void showActionBar() {
            // With no color, getTintColor falls back to the app color.
            showActionBar(null, false);
        }

        @JavascriptInterface
        public void showActionBar(final String color, final boolean drak) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View v = getMActionBar();
                    v.setVisibility(View.VISIBLE);
                    int _color = getTintColor(color);
                    SystemUtils.systemTintColor(WebJSActivity.this, _color, drak);
                    v.setBackgroundColor(_color);
                }
            });
        }

        @JavascriptInterface
        public void hideActionBar() {
            hideActionBar(null, false);
        }

        @JavascriptInterface
        public void hideActionBar(final String color, final boolean drak) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hides the bar but still tints the system bars with the given or fallback
                    // color.
                    getMActionBar().setVisibility(View.GONE);
                    int _color = getTintColor(color);
                    SystemUtils.systemTintColor(WebJSActivity.this, _color, drak);
                }
            });
        }

        @JavascriptInterface
        public void setActionBarColor(String color) {
            setActionBarColor(color, false);
        }

        @JavascriptInterface
        public void setActionBarColor(final String color, final boolean drak) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View v = getMActionBar();
                    int _color = getTintColor(color);
                    SystemUtils.systemTintColor(WebJSActivity.this, _color, drak);
                    v.setBackgroundColor(_color);
                }
            });
        }

        private String setVersion() {
            final String vNm = SystemUtils.getAppVersion(WebJSActivity.this);
            final int vCd = SystemUtils.getAppVersionCd(WebJSActivity.this);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript("javascript:setVersion('" + vNm + "','" + vCd + "')");
                }
            });
            return vNm + ":" + vCd;

        }

        private int getTintColor(String color) {
            int _color = 0;
            if (!TextUtils.isEmpty(color)) {
                try {
                    _color = Color.parseColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Empty, unparseable or fully transparent input, which parses to 0, falls back to
            // R.color.app_bule; "#FF0000" gives 0xFFFF0000.
            if (_color == 0) {
                _color = getResources().getColor(R.color.app_bule);
            }
            return _color;
        }

    }

    /**
     * 加载action返回的HTML内容并包装后显示
     */
    private void LoadAction(String action) {
        // Fetches HTML for the action and shows it wrapped in a page with a fixed viewport and
        // styles; a failure shows the error tip.
        RequestUtil.getInstance().loadUrl(action, new RequestUtil.LoadUrlCallback() {
            @Override
            public void onResponse(String t) {
                // An empty response loads nothing, so the loading state stays on screen.
                if (!TextUtils.isEmpty(t)) {
                    StringBuffer data = new StringBuffer();
                    data.append("<html>");
                    data.append("<head>");
                    data.append("<meta name='viewport' content='width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no'>");
                    data.append("<style type='text/css'>");
                    data.append("*{max-width: 100%;font-size:14px;color:#757575;line-height:1.4em;}");
                    data.append("p{line-height:1.4em;}");
                    data.append("img{width:100%;height:auto;background-color:#f2f2f2;}");
                    data.append("iframe{width:100%;height:auto;background-color:#f2f2f2;}");
                    data.append("</style>");
                    data.append("</head>");
                    data.append("<body style='padding:10px;margin:0px;'>");
                    data.append(replace(t));
                    data.append("</body></html>");

                    // A null base URL means relative links in the fetched HTML have no base to
                    // resolve against.
                    webView.loadDataWithBaseURL(null, data.toString(), "text/html", "utf-8", null);
                }
            }

            @Override
            public void onFailure(FlowException t) {
                error();
            }
        });
    }

    private String replace(String s) {
        // Entity unescaping runs before "&amp;", so "&amp;lt;" becomes "&lt;" and is still shown
        // as "<"; " height:" becomes " _height:", but "_height: 2em;" is turned back into "height:
        // 2em;", so heights of 2em survive.
        return s.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "'")
                .replace("&amp;", "&")
                .replace("&copy;", "©")
                .replace(" height:", " _height:")
                .replace(" height=", " _ height=")
                .replace("text-indent: 2em;", "")
                .replace("width=\"720px\"", "width=\"100%\"")
                .replace("width: 591.140625px;", "width: auto;")
                .replace("_height: 2em;", "height: 2em;");
    }

}
