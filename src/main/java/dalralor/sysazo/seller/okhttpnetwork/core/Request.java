/*
 * Sends the Api's Retrofit calls through one shared OkHttp client that adds the app token to every
 * request, and reports each answer to a LoadingCallback on the main thread. getApi caches the
 * Retrofit Api and rebuilds it whenever the environment's base URL differs from the one it was
 * built for. request starts the callback's loaders, then enqueue sorts the answer: an HTTP error
 * or empty body is a transport failure, a BaseModel with a non-2xx rspCd is a server failure, and
 * anything else succeeds. A call cancelled through requestCancel reports nothing.
 */
package dalralor.sysazo.seller.okhttpnetwork.core;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.okhttpnetwork.api.Api;
import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sysazo.tools.IyouLog;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Sends the Api's calls to the server of the current environment and hands their answers to the
 * callbacks on the main thread. An answer whose rspCd is 2xx is a success; 909 and 908 mean the
 * login is no longer valid, which the next resumed screen reports (BaseActivity.verifyFailed).
 */
public class Request {

    public static final String HEADER_TOKEN = "AESTOKEN";
    static final String NETWORK_ERROR = "网络连接失败，请检查网络后重试";
    static final String DATA_ERROR = "数据异常，请稍后重试";

    private static final Request INSTANCE = new Request();

    private final Gson gson = new Gson();
    private final OkHttpClient client;
    /**
     * Retrofit runs its callbacks through this executor, and posting to the main looper's handler
     * puts LoadingCallback and its loaders on the UI thread.
     */
    private final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };
    private String baseUrl;
    private Api api;

    private Request() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // The token is read when each request is sent, so a token saved after
                        // login applies to the next call without rebuilding the client; header()
                        // replaces any value of the same name.
                        okhttp3.Request request = chain.request().newBuilder()
                                .header(HEADER_TOKEN, SellerApplication.instance().getAppToken())
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    public static Request getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * The Api of the current environment; it is rebuilt when the environment changes.
     */
    public synchronized Api getApi() {
        String url = AppNetworkEnvironment.getInstance().getBaseUrl();
        // getBaseUrl also returns the seller.api.url property when it is set, so changing that
        // property rebuilds the Api as well; the method is synchronized so concurrent callers
        // cannot build two.
        if (api == null || !url.equals(baseUrl)) {
            baseUrl = url;
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .callbackExecutor(mainThread)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /**
     * The object as JSON, for form fields that carry a structure as one text.
     */
    public String objectToJson(Object object) {
        return gson.toJson(object);
    }

    public <T> void request(Call<? extends T> call, LoadingCallback<T> callback) {
        request(0, call, callback);
    }

    /**
     * Sends the call; apiType is the interface number, used in the log.
     */
    public <T> void request(int apiType, Call<? extends T> call, LoadingCallback<T> callback) {
        enqueue(apiType, call, callback);
    }

    private <R extends T, T> void enqueue(final int apiType, Call<R> call, final LoadingCallback<T> callback) {
        // Loaders are started before the call is queued, so progress shows before any answer can
        // arrive.
        callback.start();
        call.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                R body = response.body();
                // The FlowException carries the HTTP status as its code and the HTTP reason phrase
                // as its raw message.
                if (!response.isSuccessful() || body == null) {
                    IyouLog.e(IyouLog.TAG_NETWORK, "[" + apiType + "] HTTP " + response.code());
                    callback.failure(new FlowException(FlowException.ERR_TP_NETWORK, response.code(), DATA_ERROR, response.message()));
                } else if (body instanceof BaseModel) {
                    BaseModel model = (BaseModel) body;
                    // A missing or non-numeric rspCd parses to -1 and fails; " 201 " trims to 201
                    // and succeeds.
                    int code = parseCode(model.getRspCd());
                    if (code >= 200 && code < 300) {
                        callback.success(body, model.getRspDesc());
                    } else {
                        IyouLog.w(IyouLog.TAG_NETWORK, "[" + apiType + "] " + code + " " + model.getRspDesc());
                        if (code == 909 || code == 908) {
                            // The description is saved before the callback hears of the failure,
                            // and the callback still receives it as a normal server error.
                            MainTagUtils.getInstance().saveVerifyFailed(model.getRspDesc());
                        }
                        callback.failure(new FlowException(code, model.getRspDesc()));
                    }
                } else {
                    // A body that is not a BaseModel, such as a String, has no rspCd to check, so
                    // it counts as a success with no message.
                    callback.success(body, null);
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                // After cancel, neither onFailure nor the loaders are called.
                if (call.isCanceled()) {
                    return;
                }
                IyouLog.e(IyouLog.TAG_NETWORK, "[" + apiType + "] " + t);
                // The code is -1; the throwable's own message becomes the raw message.
                callback.failure(new FlowException(FlowException.ERR_TP_NETWORK, -1, NETWORK_ERROR, t.getMessage()));
            }
        });
    }

    /**
     * trim() throws on null and parseInt on non-digits; both are caught, so null and "abc" return
     * -1. RequestUtil uses this for rspCd too.
     */
    static int parseCode(String rspCd) {
        try {
            return Integer.parseInt(rspCd.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Nulls and calls already cancelled are skipped, so callers can pass every call they hold.
     */
    public void requestCancel(Call... calls) {
        for (Call call : calls) {
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
    }
}
