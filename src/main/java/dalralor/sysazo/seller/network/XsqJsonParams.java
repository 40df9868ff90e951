/*
 * Turns the key-value parameters of AjaxParams into a UTF-8 JSON object body, unless files are
 * attached, in which case the inherited entity is returned instead.
 */
package dalralor.sysazo.seller.network;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: XsqJsonParams
 * @Description: JSON 数据格式的参数
 * 
 */
public class XsqJsonParams extends AjaxParams {
	@Override
	public HttpEntity getEntity() {
		if (!fileParams.isEmpty()) {
			return super.getEntity();
		}
		try {
			final String json = getParamsJson().toString();
			// toString is overridden to return the JSON, so the request logger in XsqHttpRequest
			// prints the body text rather than the default entity description.
			return new StringEntity(json, "UTF-8") {
				@Override
				public String toString() {
					return json;
				}
			};
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		return super.getEntity();
	}

	/**
	 * 
	 * @Title: getParamsJson
	 * @Description: 获取请求参数
	 * @return
	 */
	protected JSONObject getParamsJson() {
		JSONObject json = new JSONObject();
		try {
			// Every value is stored as a string, so a parameter added as "5" appears as "5", not
			// 5, in the JSON.
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				json.put(entry.getKey(), entry.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
