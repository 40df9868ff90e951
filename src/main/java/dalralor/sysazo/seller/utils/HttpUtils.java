/*
 * Sends HTTP requests through a fresh XsqHttpRequest bound to the SellerApplication that initHttp
 * stores, so initHttp must run before any helper that uses it. Both requestHttp overloads end in
 * the four-argument version, which turns parameter values into strings and dispatches by
 * RequestType. URL building, location updates and image URLs are delegated to the application,
 * while the upload and bail helpers pick an action by its current environment. synCookies pushes a
 * cookie string into the WebView cookie store.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.network.XsqHttpRequest;
import dalralor.sysazo.seller.network.core.ENetworkAction;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysazo.tools.IyouLog;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HttpUtils {
	private static final String TAG = HttpUtils.class.getSimpleName();
	/**
	 * Read by every helper except getLongTimeOutDefault and synCookies.
	 */
	private static SellerApplication app;

	public enum RequestType {
		POST, GET
	}

	/**
	 * This is a non-static inner class, so creating one needs an HttpUtils instance.
	 */
	public class Request {
		/**
		 * Each field goes unchanged into the four-argument requestHttp, so a null type ends in a
		 * NullPointerException at its switch.
		 */
		public String url;
		public RequestType type;
		public Map<String, Object> params;
		public AjaxCallBack callback;
	}

	public static void initHttp(Context context) {
		// Keeps the application context rather than the given one, so an Activity passed in is not
		// retained.
		app = (SellerApplication) context.getApplicationContext();
	}

	private static XsqHttpRequest getDefault() {
		return new XsqHttpRequest(app);
	}

	public static XsqHttpRequest getLongTimeOutDefault(Context context) {
		XsqHttpRequest request = new XsqHttpRequest(context);
		// Receives 30000. Requests from getDefault get no such call, and this one uses the given
		// context, so it works before initHttp.
		request.configTimeout(30 * 1000);
		return request;
	}

	public static void uploadSingleFile(byte[] bytes, String from, AjaxCallBack callback) {
		AjaxParams ajaxParams = new AjaxParams();
		// The bytes are always labelled upload.jpg with type image/jpeg, whatever their real
		// format.
		ajaxParams.put("upload", new ByteArrayInputStream(bytes), "upload.jpg", "image/jpeg");
		ajaxParams.put("uploadFrom", from);

		String uri = null;
		// Any environment other than beta or test falls through to the unsuffixed action.
		switch (app.getCurrentEnvironment()) {
		case URL_BETA:
			uri = createUrl(ENetworkAction.IMAGE_UPLOAD_BETA);
			break;
		case URL_TEST:
			uri = createUrl(ENetworkAction.IMAGE_UPLOAD_TEST);
			break;
		default:
			uri = createUrl(ENetworkAction.IMAGE_UPLOAD);
			break;
		}
		getDefault().post(uri, ajaxParams, callback);
	}

	/**
	 * Only builds the URL and sends nothing.
	 */
	public static String getBailOpenFexed() {
		String uri = null;
		switch (app.getCurrentEnvironment()) {
		case URL_BETA:
			uri = createUrl(ENetworkAction.BAIL_OPEN_FEXED_BETA);
			break;
		case URL_TEST:
			uri = createUrl(ENetworkAction.BAIL_OPEN_FEXED_TEST);
			break;
		default:
			uri = createUrl(ENetworkAction.BAIL_OPEN_FEXED);
			break;
		}
		return uri;
	}

	public static void requestHttp(Request request) {
		if (request == null) {
			// The Request overload rejects null, while the four-argument overload accepts a null
			// url or params.
			IyouLog.e(TAG, R.string.request_params_empty);
			throw new RuntimeException("Failed to request http, params is empty");
		}
		requestHttp(request.url, request.type, request.params, request.callback);
	}

	public static void requestHttp(String url, RequestType type, Map<String, Object> params, AjaxCallBack callback) {
		// A null or empty url becomes "" and is still sent.
		String _url = "";
		if (!TextUtils.isEmpty(url)) {
			_url = url;
		}

		// With null params, null is passed to post or get.
		AjaxParams ajaxParams = null;
		if (params != null) {
			// Built once per call and reused for every entry.
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			HashMap<String, String> _params = new HashMap<String, String>(params.size());
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String paramValue = null;
				Object object = entry.getValue();

				if (object instanceof String) {
					paramValue = (String) object;
				} else {
					// The JSON is compact and keeps its values as they are, so {"k":"x y"}
					// stays {"k":"x y"}. A null value becomes "null".
					paramValue = gson.toJson(object);
				}
				_params.put(entry.getKey(), paramValue);
			}
			ajaxParams = new AjaxParams(_params);
		}

		// A null type throws NullPointerException here, and GET shares the default branch.
		switch (type) {
		case POST:
			getDefault().post(_url, ajaxParams, callback);
			break;
		case GET:
		default:
			getDefault().get(_url, ajaxParams, callback);
			break;
		}
	}

	public static void requestHttp(ENetworkAction action, RequestType type, Map<String, Object> params,
			AjaxCallBack callback) {
		String url = "";
		if (action != null) {
			// A null action leaves url as "".
			url = createUrl(action);
		}
		requestHttp(url, type, params, callback);
	}

	public static String createImgUrl(String resUrl) {
		return app.createImgUrl(resUrl);
	}

	public static String createUrl(ENetworkAction action) {
		return app.createUrl(action);
	}

	public static String createPhpUrl(ENetworkAction action, String... uriFormat) {
		return app.createPhpUrl(action, uriFormat);
	}

	public static void updateLocation(String newCityCode, String newCityName) {
		app.updateLocation(newCityCode, newCityName);
	}

	/**
	 * synchronize cookie at the same time when set them
	 * 
	 * @param context
	 * @param domain
	 * @param cookies
	 */
	public static void synCookies(Context context, String domain, String cookies) {
		// createInstance must come before CookieSyncManager.getInstance(), which throws
		// IllegalStateException when no instance exists yet.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The whole cookies string is set for the domain in one call, and sync then flushes it to
		// storage.
		cookieManager.setCookie(domain, cookies);
		CookieSyncManager.getInstance().sync();
	}
}
