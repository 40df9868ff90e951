/*
 * Downloads url on its own thread with a blocking call on the shared client and streams the body
 * into a file named after the url's last path segment. The listener gets a progress call per
 * chunk, then a call marked done, then the file to install. An exception ends the run once its
 * trace is printed, and the response is closed on every path.
 */
package dalralor.sysazo.seller.utils.update;

import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.upimg.ProgressResponseListener;
import dalralor.sysazo.seller.utils.FileSort;
import dalralor.sysazo.seller.utils.FileUtils;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an apk into the app's download folder, reporting progress, and hands over the file
 * when it is complete. A failed download reports nothing.
 */
public class DownloadApkThread extends Thread {

    private final String url;
    private final ProgressResponseListener listener;

    public DownloadApkThread(String url, ProgressResponseListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        Response response = null;
        try {
            okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
            response = Request.getInstance().getClient().newCall(request).execute();
            ResponseBody body = response.body();
            // An error status or a missing body ends the run before any file is made; the finally
            // below still closes the response.
            if (!response.isSuccessful() || body == null) {
                return;
            }
            String name = Uri.parse(url).getLastPathSegment();
            File file = FileUtils.getInstance().getNewFile(FileSort.APK, name == null ? "seller.apk" : name);
            // OkHttp reports -1 when the server sends no length, so total can be -1 in every
            // progress call.
            long total = body.contentLength();
            long read = 0;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    // Runs on this worker thread, not the main thread, once per read of up to 8192
                    // bytes.
                    listener.onResponseProgress(read, total, false);
                }
            } finally {
                out.close();
                in.close();
            }
            // Reached only after the streams have closed without an exception, so installApk gets
            // a complete file.
            listener.onResponseProgress(read, total, true);
            listener.installApk(file);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
