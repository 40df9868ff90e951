package dalralor.sysazo.seller.okhttpnetwork.upimg;

import java.io.File;

/**
 * Progress of a download, and the file once it is complete.
 */
public interface ProgressResponseListener {

    void onResponseProgress(long bytesRead, long contentLength, boolean done);

    void installApk(File file);
}
