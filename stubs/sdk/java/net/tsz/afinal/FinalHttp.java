// Stand-in for the afinal FinalHttp client, which no registry serves: requests go through OkHttp.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends GET, POST, PUT and DELETE requests with the headers added by addHeader. Asynchronous
 * calls report to their AjaxCallBack on the main looper; the *Sync calls return the response
 * body as a String, or null when the request fails.
 */
public class FinalHttp {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Map<String, String> clientHeaders = new LinkedHashMap<String, String>();
    private int timeout = 10 * 1000;

    /** Where the calls of every FinalHttp wait and run, for a host that waits until they are done. */
    public static okhttp3.Dispatcher dispatcher() {
        return CLIENT.dispatcher();
    }

    public void addHeader(String header, String value) {
        clientHeaders.put(header, value);
    }

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        get(url, null, params, callBack);
    }

    public void get(String url, Header[] headers, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        send(build("GET", withQuery(url, params), headers, null, null), callBack);
    }

    public Object getSync(String url, AjaxParams params) {
        return getSync(url, null, params);
    }

    public Object getSync(String url, Header[] headers, AjaxParams params) {
        return sendSync(build("GET", withQuery(url, params), headers, null, null));
    }

    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        post(url, null, params, null, callBack);
    }

    public <T> void post(String url, Header[] headers, AjaxParams params, String contentType, AjaxCallBack<T> callBack) {
        send(build("POST", url, headers, params == null ? null : params.getEntity(), contentType), callBack);
    }

    public void post(String url, Header[] headers, HttpEntity entity, String contentType,
            AjaxCallBack<? extends Object> callBack) {
        send(build("POST", url, headers, entity, contentType), callBack);
    }

    public Object postSync(String url, Header[] headers, AjaxParams params, String contentType) {
        return sendSync(build("POST", url, headers, params == null ? null : params.getEntity(), contentType));
    }

    public Object postSync(String url, HttpEntity entity, String contentType) {
        return postSync(url, null, entity, contentType);
    }

    public Object postSync(String url, Header[] headers, HttpEntity entity, String contentType) {
        return sendSync(build("POST", url, headers, entity, contentType));
    }

    public void put(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
        put(url, null, entity, contentType, callBack);
    }

    public void put(String url, Header[] headers, HttpEntity entity, String contentType,
            AjaxCallBack<? extends Object> callBack) {
        send(build("PUT", url, headers, entity, contentType), callBack);
    }

    public Object putSync(String url, Header[] headers, HttpEntity entity, String contentType) {
        return sendSync(build("PUT", url, headers, entity, contentType));
    }

    public void delete(String url, AjaxCallBack<? extends Object> callBack) {
        delete(url, null, callBack);
    }

    public void delete(String url, Header[] headers, AjaxCallBack<? extends Object> callBack) {
        send(build("DELETE", url, headers, null, null), callBack);
    }

    public Object deleteSync(String url, Header[] headers) {
        return sendSync(build("DELETE", url, headers, null, null));
    }

    private static String withQuery(String url, AjaxParams params) {
        if (params == null) {
            return url;
        }
        String query = params.getParamString();
        if (query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private Request build(String method, String url, Header[] headers, HttpEntity entity, String contentType) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> h : clientHeaders.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        if (headers != null) {
            for (Header h : headers) {
                builder.header(h.getName(), h.getValue());
            }
        }
        RequestBody body = null;
        if (entity != null || "POST".equals(method) || "PUT".equals(method)) {
            String type = contentType;
            if (type == null && entity != null && entity.getContentType() != null) {
                type = entity.getContentType().getValue();
            }
            byte[] bytes = new byte[0];
            if (entity != null) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    entity.writeTo(out);
                    bytes = out.toByteArray();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            body = RequestBody.create(type == null ? null : MediaType.parse(type), bytes);
        }
        return builder.method(method, body).build();
    }

    private OkHttpClient client() {
        return CLIENT.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    private Object sendSync(Request request) {
        try (Response response = client().newCall(request).execute()) {
            return response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            return null;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void send(Request request, final AjaxCallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callBack == null) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(e, 0, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callBack == null) {
                    response.close();
                    return;
                }
                final int code = response.code();
                String text;
                try {
                    text = response.body() == null ? "" : response.body().string();
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                final String body = text;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callBack.onSuccess(body);
                        } else {
                            callBack.onFailure(new IOException("HTTP " + code), code, body);
                        }
                    }
                });
            }
        });
    }
}
