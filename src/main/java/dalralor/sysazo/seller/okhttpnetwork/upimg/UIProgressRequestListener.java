package dalralor.sysazo.seller.okhttpnetwork.upimg;

/**
 * Progress of an upload's request body.
 */
public interface UIProgressRequestListener {

    void onUIRequestProgress(long bytesWrite, long contentLength, boolean done);
}
