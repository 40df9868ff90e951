/*
 * Base callback for an afinal HTTP request that parses the JSON body with Gson into the response
 * model class and routes it by rspCd. "200" goes to onSuccessImpl, "909" to onVerifyFailed, and
 * any other code or a parse failure to onFailureImpl; transport errors go to onNetworkError.
 * onStart records a time minDelayTime ahead, and each outcome is posted on the main-looper
 * Handler, delayed until that time, so a loader stays visible at least that long. Each entry point
 * does nothing when the Context is null or is a finishing Activity.
 */
package dalralor.sysazo.seller.network;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.BaseModel;
import com.sysazo.tools.IyouLog;
import dalralor.sysazo.seller.widget.dialog.ConfirmDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class XsqBaseJsonCallback<T extends BaseModel> extends AjaxCallBack<String> {
    protected Context ctx;

    private Handler mHandler;

    private int tagId;
    /**
     * Wall-clock deadline set in onStart; it stays zero until the first start, which means no
     * delay.
     */
    private long validRspTime = 0;
    /**
     * Stays zero unless setMinDelayTime receives a positive value.
     */
    private long minDelayTime = 0;

    private Loader<?> networkLoader;

    private boolean loading;
    /**
     * When true and the Context implements ActivityNetworkDelegate, transport errors go to that
     * delegate instead of to onFailureImpl.
     */
    private boolean isNetworkErrorUnifiedTreatment;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setNetworkLoader(Loader<?> networkLoader) {
        this.networkLoader = networkLoader;
    }

    public void setNetworkErrorUnifiedTreatment(boolean isNetworkErrorUnifiedTreatment) {
        this.isNetworkErrorUnifiedTreatment = isNetworkErrorUnifiedTreatment;
    }

    private Class<T> responseClassType;

    public XsqBaseJsonCallback(Context context, Class<T> responseModelClass) {
        init(context, responseModelClass, true);
    }

    public XsqBaseJsonCallback(Context context, Class<T> responseModelClass, boolean isNetworkErrorUnifiedTreatment) {
        init(context, responseModelClass, isNetworkErrorUnifiedTreatment);
    }

    public void setMinDelayTime(long minDelayTime) {
        // Zero or negative values are ignored, so an earlier positive value is kept.
        if (minDelayTime > 0) {
            this.minDelayTime = minDelayTime;
        }
    }

    private void init(Context context, Class<T> responseModelClass, boolean isNetworkErrorUnifiedTreatment) {
        if (context != null) {
            this.ctx = context;
            // A null Context leaves both ctx and mHandler null, so onStart, onSuccess and
            // onFailure all return without acting.
            mHandler = new Handler(context.getMainLooper());
        }
        this.isNetworkErrorUnifiedTreatment = isNetworkErrorUnifiedTreatment;
        if (responseModelClass != null) this.responseClassType = responseModelClass;
    }

    @Override
    public final void onStart() {
        if (ctx != null && !(ctx instanceof Activity && ((Activity) ctx).isFinishing())) {
            loading = true;

            // Example: with minDelayTime 800, a response that arrives 300 ms after start is
            // delivered about 500 ms after it arrives.
            this.validRspTime = (new Date()).getTime() + minDelayTime;
            showLoader();
            onStartImpl();
        }
    }

    @Override
    public final void onSuccess(final String responseBody) {
        if (ctx != null && !(ctx instanceof Activity && ((Activity) ctx).isFinishing())) {
            loading = false;
            IyouLog.d(IyouLog.TAG_NETWORK, "RESPONSE: >>> " + (responseBody == null ? "null" : responseBody.toString()));

            T model = null;
            try {
                Gson g = new Gson();
                // A parse exception is only logged, which leaves model null for the data_error
                // branch below.
                model = g.fromJson(responseBody, responseClassType);
            } catch (Exception e) {
                IyouLog.e(IyouLog.TAG_NETWORK, "Json object mapping failed, Cause by : " + e.getMessage());
            }

            if (model == null) {
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onFailureImpl(XsqBaseJsonCallback.this, null, -1, ctx.getResources().getString(R.string.data_error));
                            dismissLoader();
                        }
                    }, getRspDelayTime());
                }
            } else {

                // rspCd is compared as a string, and only "200" counts as success.
                if ("200".equals(model.getRspCd())) {
                    final T tempObj = model;
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onSuccessImpl(XsqBaseJsonCallback.this, tempObj);
                                dismissLoader();
                            }
                        }, getRspDelayTime());
                    }
                } else if ("909".equals(model.getRspCd())) {
                    final T tempObj = model;
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IyouLog.w(IyouLog.TAG_NETWORK, "Request Failed, Cause by Verify Error. ");
                                onVerifyFailed(tempObj.getRspDesc());
                                dismissLoader();
                            }
                        }, getRspDelayTime());
                    }
                } else {
                    final T tempObj = model;
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int code = -1;
                                try {
                                    // A non-numeric rspCd leaves code at -1; for example, "E12"
                                    // reaches onFailureImpl as -1 together with the server's
                                    // description.
                                    code = Integer.parseInt(tempObj.getRspCd());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                onFailureImpl(XsqBaseJsonCallback.this, null, code, tempObj.getRspDesc());
                                dismissLoader();
                            }
                        }, getRspDelayTime());
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(final Throwable throwable, final int errorNo, final String strMsg) {
        if (ctx != null && !(ctx instanceof Activity && ((Activity) ctx).isFinishing())) {
            loading = false;
            // Unlike in onSuccess, the loader dismissal is queued before the error runnable; both
            // are delayed until the same deadline.
            dismissLoader();

            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IyouLog.d(IyouLog.TAG_NETWORK, "RESPONSE FAILED: " + "\n" + "   >>> errorNo: " + errorNo + "\n" + "   >>> msg: " + strMsg);
                        onNetworkError(throwable, errorNo, strMsg);
                    }
                }, getRspDelayTime());
            }
        }
    }

    private long getRspDelayTime() {
        // Remaining time until validRspTime, clamped at zero: a deadline 1000 ms away gives 1000,
        // and a passed deadline gives 0.
        long ret = validRspTime == 0 ? 0 : validRspTime - (new Date()).getTime();
        if (ret <= 0) {
            ret = 0;
        }
        return ret;
    }

    protected void showLoader() {
        if (ctx != null && networkLoader != null) {
            networkLoader.showLoader();
        }
    }

    protected void dismissLoader() {
        // Posted rather than run directly, so the loader hides on the main thread and no earlier
        // than the deadline.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (networkLoader != null) {
                        networkLoader.dismissLoader();
                    }
                }
            }, getRspDelayTime());
        }
    }

    protected void onNetworkError(Throwable throwable, int errorNo, String strMsg) {
        if (ctx != null) {
            if (this.isNetworkErrorUnifiedTreatment && ctx instanceof ActivityNetworkDelegate) {
                ActivityNetworkDelegate na = (ActivityNetworkDelegate) ctx;
                // The Message has what set to 0 and obj carrying the raw message string, with no
                // target Handler.
                Message m = Message.obtain(null, 0, strMsg);
                na.onConnectionFailed(m);
            } else {
                // Reached when unified handling is off or the Context is not a delegate; errorNo
                // is reported as 0.
                onFailureImpl(XsqBaseJsonCallback.this, throwable, 0, ctx.getResources().getString(R.string.network_not_connection));
            }
        }
    }

    protected void onVerifyFailed(String rspDesc) {
        if (ctx != null) {
            // Verification failures go to the delegate whenever the Context implements it,
            // regardless of the unified-treatment flag.
            if (ctx instanceof ActivityNetworkDelegate) {
                ActivityNetworkDelegate na = (ActivityNetworkDelegate) ctx;
                Message m = Message.obtain(null, 0, rspDesc);
                na.onVerifyFailed(m);
            } else {
                onFailureImpl(XsqBaseJsonCallback.this, null, -1, ctx.getResources().getString(R.string.network_error));
            }
        }
    }

    /**
     * Hook called from onStart after the loader is shown; its default body is empty.
     */
    public void onStartImpl() {

    }

    public void onFailureImpl(XsqBaseJsonCallback<?> callback, Throwable t, int errorNo, String strMsg) {
        if (ctx != null) {
            // An empty or null message falls back to the network_error text, and the single button
            // only closes the dialog.
            new ConfirmDialog.Builder(ctx)
                    .setTitle("提示")
                    .setMessage(TextUtils.isEmpty(strMsg) ? ctx.getResources().getString(R.string.network_error) : strMsg)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    public Context getContext() {
        return ctx;
    }

    /**
     * Runs on the main thread after the minimum delay, and only for rspCd "200".
     */
    public abstract void onSuccessImpl(XsqBaseJsonCallback<?> callback, T responseObj);
}
