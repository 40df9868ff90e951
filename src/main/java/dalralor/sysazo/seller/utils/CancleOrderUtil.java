/*
 * Sends the cancel request through Request with no loader and passes its outcome to the listener
 * on the main thread.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;

/**
 * Cancels a distribution purchase order (interface 315).
 */
public class CancleOrderUtil {

    public interface OnResultListener {
        void onSuccess();

        void onFailure(FlowException t);
    }

    public static void cancleOrder(String orderId, final OnResultListener listener) {
        // The answer succeeds only when its rspCd is 2xx; rspDesc is not passed on, and listener
        // must not be null, since both branches call it.
        Request.getInstance().request(315, Request.getInstance().getApi().cancleOrder(orderId), new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                listener.onSuccess();
            }

            @Override
            public void onFailure(FlowException t) {
                listener.onFailure(t);
            }
        });
    }
}
