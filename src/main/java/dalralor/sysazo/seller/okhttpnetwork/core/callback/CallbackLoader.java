package dalralor.sysazo.seller.okhttpnetwork.core.callback;

import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;

/**
 * A view or dialog that shows a request's progress; LoadingCallback drives it on the main thread.
 */
public interface CallbackLoader {

    void onNetworkStart();

    void onNetworkSuccess(String message);

    void onNetworkFailed(FlowException exception);
}
