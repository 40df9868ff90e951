/*
 * Wraps the afinal FinalHttp client so that requests can carry the app token and leave a debug
 * trace. The constructor reads the token from the application object once and registers it as the
 * AESTOKEN header on this client instance. Each overridden POST, PUT, GET and DELETE variant,
 * async or sync, first calls requestInfoLog with a method label, the URL and the parameters or
 * body. It then passes the same arguments unchanged to the FinalHttp method.
 */
package dalralor.sysazo.seller.network;

import dalralor.sysazo.seller.SellerApplication;
import com.sysazo.tools.IyouLog;

import android.content.Context;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class XsqHttpRequest extends FinalHttp {

	public XsqHttpRequest(Context context) {
		// 统一在这里添加http的请求头
		if (context.getApplicationContext() instanceof SellerApplication) {
			SellerApplication sa = ((SellerApplication) context
					.getApplicationContext());
			// Newlines are stripped because an HTTP header value cannot contain line breaks, and a
			// multi-line token would otherwise corrupt the header; a null token would throw here.
			String token = sa.getAppToken().replaceAll("\n", "");
			addHeader("AESTOKEN", token);

			IyouLog.d(IyouLog.TAG_NETWORK, "Http Header [AesToken] added");
		}
	}

	/**
	 * POST key-value
	 */
	@Override
	public <T> void post(String url, Header[] headers, AjaxParams params,
			String contentType, AjaxCallBack<T> callBack) {
		// Logging comes before delegation, so the trace is written even if the request later
		// fails; the label separates async POST from the POSTSYNC variants below.
		requestInfoLog("POST", url, params);
		super.post(url, headers, params, contentType, callBack);
	}

	/**
	 * POST json
	 */
	@Override
	public void post(String url, Header[] headers, HttpEntity entity,
			String contentType, AjaxCallBack<? extends Object> callBack) {
		// The entity is logged through its toString; for an entity from XsqJsonParams.getEntity
		// that is the JSON body text, and for other entities it is whatever their own toString
		// returns.
		requestInfoLog("POST", url, entity);
		super.post(url, headers, entity, contentType, callBack);
	}

	/**
	 * POST key-value
	 */
	@Override
	public void post(String url, AjaxParams params,
			AjaxCallBack<? extends Object> callBack) {
		requestInfoLog("POST", url, params);
		super.post(url, params, callBack);
	}

	/**
	 * POST key-value Sync
	 */
	@Override
	public Object postSync(String url, Header[] headers, AjaxParams params,
			String contentType) {
		requestInfoLog("POSTSYNC", url, params);
		return super.postSync(url, headers, params, contentType);
	}

	/**
	 * POST json Sync
	 */
	@Override
	public Object postSync(String url, Header[] headers, HttpEntity entity,
			String contentType) {
		requestInfoLog("POSTSYNC", url, entity);
		return super.postSync(url, headers, entity, contentType);
	}

	/**
	 * POST json Sync
	 */
	@Override
	public Object postSync(String url, HttpEntity entity, String contentType) {
		requestInfoLog("POSTSYNC", url, entity);
		return super.postSync(url, entity, contentType);
	}

	/**
	 * PUT json
	 */
	@Override
	public void put(String url, Header[] headers, HttpEntity entity,
			String contentType, AjaxCallBack<? extends Object> callBack) {
		requestInfoLog("PUT", url, entity);
		super.put(url, headers, entity, contentType, callBack);
	}

	/**
	 * PUT json
	 */
	@Override
	public void put(String url, HttpEntity entity, String contentType,
			AjaxCallBack<? extends Object> callBack) {
		requestInfoLog("PUT", url, entity);
		super.put(url, entity, contentType, callBack);
	}

	/**
	 * PUT json Sync
	 */
	@Override
	public Object putSync(String url, Header[] headers, HttpEntity entity,
			String contentType) {
		requestInfoLog("PUTSYNC", url, entity);
		return super.putSync(url, headers, entity, contentType);
	}

	@Override
	public void get(String url, AjaxParams params,
			AjaxCallBack<? extends Object> callBack) {

		// GET carries its parameters in the query, so they are appended to the URL text for the
		// log and null is passed as the third argument, which suppresses the separate PARAMS line;
		// nothing is inserted between the URL and the params text here.
		requestInfoLog("GET", url + (params == null ? "" : params.toString()),
				null);
		super.get(url, params, callBack);
	}

	@Override
	public void get(String url, Header[] headers, AjaxParams params,
			AjaxCallBack<? extends Object> callBack) {

		requestInfoLog("GET", url + (params == null ? "" : params.toString()),
				null);
		super.get(url, headers, params, callBack);
	}

	/**
	 * GET Sync
	 */
	@Override
	public Object getSync(String url, AjaxParams params) {
		requestInfoLog("GETSYNC", url + (params == null ? "" : params.toString()), null);
		return super.getSync(url, params);
	}

	/**
	 * GET Sync
	 */
	@Override
	public Object getSync(String url, Header[] headers, AjaxParams params) {
		requestInfoLog("GETSYNC", url + (params == null ? "" : params.toString()), null);
		return super.getSync(url, headers, params);
	}

	/**
	 * DELETE
	 */
	@Override
	public void delete(String url, Header[] headers,
			AjaxCallBack<? extends Object> callBack) {
		// DELETE has no body or params here, so only the method label and URL are logged.
		requestInfoLog("DELETE", url, null);
		super.delete(url, headers, callBack);
	}

	/**
	 * DELETE
	 */
	@Override
	public void delete(String url, AjaxCallBack<? extends Object> callBack) {
		requestInfoLog("DELETE", url, null);
		super.delete(url, callBack);
	}

	/**
	 * DELETE Sync
	 */
	@Override
	public Object deleteSync(String url, Header[] headers) {
		requestInfoLog("DELETESYNC", url, null);
		return super.deleteSync(url, headers);
	}

	/**
	 * 发送请求日志信息
	 * 
	 * @param requestMethod
	 *            请求方式，例如："GET"、"POST"、"DELETE"等
	 * @param url
	 *            URL地址
	 * @param requestParams
	 *            请求参数对象
	 */
	private void requestInfoLog(String requestMethod, String url, Object requestParams) {
		// 日志输出
		IyouLog.d(IyouLog.TAG_NETWORK, "REQUEST INFO: ");
		IyouLog.d(IyouLog.TAG_NETWORK, "   >>> URL: " + "[" + requestMethod + "]" + url);
		// The GET and DELETE variants pass null, so for them only the REQUEST INFO line and the
		// URL line are written.
		if (requestParams != null) {
			IyouLog.d(IyouLog.TAG_NETWORK, "   >>> PARAMS: " + requestParams.toString());
		}
	}

}
