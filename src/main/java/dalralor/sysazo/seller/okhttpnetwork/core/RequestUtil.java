/*
 * Sends the requests whose answers are not read as BaseModel. initApp and loadSysParams get String
 * bodies through Request, which counts any body as success, so saveSysParams checks rspCd itself.
 * walletInfo turns a typed answer into a Handler Message. loadUrl skips Retrofit and calls
 * Request's shared OkHttp client directly, so it still sends the token header and posts its
 * results to the main thread itself.
 */
package dalralor.sysazo.seller.okhttpnetwork.core;

import dalralor.sysazo.seller.model.entity.WalletInfoResponse;
import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysazo.tools.IyouLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Requests whose answers are raw text: the launch report, the system parameters and web content.
 */
public class RequestUtil {

    public interface OnLoadSysParamsListener {
        void onLoadSysParamsSuccess();

        void onLoadSysParamsFailure(String msg);
    }

    public interface LoadUrlCallback {
        void onResponse(String t);

        void onFailure(FlowException t);
    }

    private static final RequestUtil INSTANCE = new RequestUtil();

    /**
     * Raw OkHttp callbacks run on OkHttp's worker threads, unlike Retrofit's, so loadUrl posts its
     * results through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Reports the app's launch (interface 154); tag names the screen that launched it.
     */
    public void initApp(final String tag) {
        // No loader is added, and the outcome is only logged.
        Request.getInstance().request(154, Request.getInstance().getApi().initApp(), new LoadingCallback<String>() {
            @Override
            public void onSuccess(String response) {
                IyouLog.d(IyouLog.TAG_NETWORK, tag + " initApp: " + response);
            }

            @Override
            public void onFailure(FlowException t) {
                IyouLog.w(IyouLog.TAG_NETWORK, tag + " initApp failed: " + t.getMessage());
            }
        });
    }

    /**
     * Fetches the system parameters changed since the stored version (interface 155) and stores
     * them. With a context a loading dialog shows meanwhile; the listener may be null.
     */
    public void loadSysParams(Context context, final OnLoadSysParamsListener listener) {
        // The stored version is sent so the server returns only the parameters changed since then.
        String lastUpdate = SysParamsSharedUtils.getInstance().getSysParamsVersion();
        LoadingCallback<String> callback = new LoadingCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Parameters are saved before the listener check, so they are stored even when no
                // one listens.
                String error = saveSysParams(response);
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onLoadSysParamsSuccess();
                } else {
                    listener.onLoadSysParamsFailure(error);
                }
            }

            @Override
            public void onFailure(FlowException t) {
                if (listener != null) {
                    listener.onLoadSysParamsFailure(t.getMessage());
                }
            }
        };
        if (context != null) {
            callback.addLoader(new LoadingDialog(context, false, null));
        }
        Request.getInstance().request(155, Request.getInstance().getApi().sysParams(lastUpdate), callback);
    }

    /**
     * Stores the answer's parameters and version; returns null, or the reason it could not.
     */
    static String saveSysParams(String body) {
        try {
            // Text that is not JSON, or not an object, throws and is caught below as DATA_ERROR.
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            // A missing rspCd passes null, which parseCode turns into -1, a failure;
            // {"rspCd":"500","rspDesc":"x"} returns "x".
            int code = Request.parseCode(json.has("rspCd") ? json.get("rspCd").getAsString() : null);
            if (code < 200 || code >= 300) {
                return json.has("rspDesc") ? json.get("rspDesc").getAsString() : Request.DATA_ERROR;
            }
            JsonElement data = json.get("data");
            // A missing lastUpdate throws, so nothing is saved and DATA_ERROR is returned; a data
            // that is not an object is saved as null with the version.
            String version = json.get("lastUpdate").getAsString();
            SysParamsSharedUtils.getInstance().saveSysParams(version,
                    data != null && data.isJsonObject() ? data.getAsJsonObject() : null);
            return null;
        } catch (Exception e) {
            IyouLog.e(IyouLog.TAG_NETWORK, "sysParams: " + e);
            return Request.DATA_ERROR;
        }
    }

    /**
     * The wallet's details (interface 307); reqTp "0" asks for all of them, "3" only for the pay
     * password state. The callback gets what 200 with the WalletInfoResponse, or -100 with the
     * reason of a failure.
     */
    public void walletInfo(Context context, String reqTp, final Handler.Callback callback, boolean showLoading) {
        LoadingCallback<WalletInfoResponse> loadingCallback = new LoadingCallback<WalletInfoResponse>() {
            @Override
            public void onSuccess(WalletInfoResponse response) {
                // With no target handler, the Message goes straight to the callback on the main
                // thread; obj is the WalletInfoResponse, or the String reason for -100.
                callback.handleMessage(Message.obtain(null, 200, response));
            }

            @Override
            public void onFailure(FlowException t) {
                callback.handleMessage(Message.obtain(null, -100, t.getMessage()));
            }
        };
        if (showLoading) {
            // context is only used here, so it may be null when showLoading is false.
            loadingCallback.addLoader(new LoadingDialog(context, false, null));
        }
        Request.getInstance().request(307, Request.getInstance().getApi().postWalletInfo(reqTp), loadingCallback);
    }

    /**
     * Loads the text at action, an address of its own or a path on the current server.
     */
    public void loadUrl(String action, final LoadUrlCallback callback) {
        String url = action.startsWith("http") ? action : AppNetworkEnvironment.getInstance().getBaseUrl() + action;
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        Request.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(new FlowException(FlowException.ERR_TP_NETWORK, -1, Request.NETWORK_ERROR, e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    // The body is read on the OkHttp thread, before posting; a read error goes
                    // through onFailure, so the caller gets NETWORK_ERROR.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                final int code = response.code();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callback.onResponse(body);
                        } else {
                            // A non-2xx answer keeps the HTTP status as its code and the body text
                            // as its raw message.
                            callback.onFailure(new FlowException(FlowException.ERR_TP_NETWORK, code, Request.DATA_ERROR, body));
                        }
                    }
                });
            }
        });
    }
}
