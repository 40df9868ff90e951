package dalralor.sysazo.seller.okhttpnetwork.core.callback;

import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to one request, delivered on the main thread, with the loaders that show its
 * progress.
 */
public abstract class LoadingCallback<T> {

    private final List<CallbackLoader> loaders = new ArrayList<>();

    public abstract void onSuccess(T response);

    public abstract void onFailure(FlowException t);

    public LoadingCallback<T> addLoader(CallbackLoader loader) {
        if (loader != null) {
            loaders.add(loader);
        }
        return this;
    }

    public void start() {
        for (CallbackLoader loader : loaders) {
            loader.onNetworkStart();
        }
    }

    /**
     * The answer goes to onSuccess before the loaders hear of it, so a list's empty view counts the
     * rows the answer brought.
     */
    public void success(T response, String message) {
        onSuccess(response);
        for (CallbackLoader loader : loaders) {
            loader.onNetworkSuccess(message);
        }
    }

    public void failure(FlowException exception) {
        for (CallbackLoader loader : loaders) {
            loader.onNetworkFailed(exception);
        }
        onFailure(exception);
    }
}
