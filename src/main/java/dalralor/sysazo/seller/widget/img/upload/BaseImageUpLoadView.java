package dalralor.sysazo.seller.widget.img.upload;

import dalralor.sysazo.seller.model.PhotoModel;
import dalralor.sysazo.seller.okhttpnetwork.upimg.OnUploadImageCallback;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UIProgressRequestListener;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UpLoadResult;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UpPhotoHelper;
import dalralor.sysazo.seller.utils.FileUtils;
import dalralor.sysazo.seller.widget.AtMostGridView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AdapterView;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * What ImageUpLoadView (a grid that grows as images are added) and ImageUpLoadView2 (a grid of
 * fixed slots) share: the pick through the system's image chooser, whose result the host hands
 * back through onActivityResult; the copy of the picked image to a file of its own, so the upload
 * and a retry read it; the upload at once; and the URLs of the uploaded images. The grid is tall
 * enough for every row, so it can sit inside a scrolling form.
 */
public abstract class BaseImageUpLoadView extends AtMostGridView implements AdapterView.OnItemClickListener {

    private final int requestCode;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private From frm;

    BaseImageUpLoadView(Context context, AttributeSet attrs, int requestCode) {
        super(context, attrs);
        this.requestCode = requestCode;
        setOnItemClickListener(this);
    }

    public void setFrm(From frm) {
        this.frm = frm;
    }

    /**
     * The images (or slots), in order.
     */
    abstract List<PhotoModel> getDatas();

    /**
     * Stores the upload result of the image with this local path: 1 uploaded with url, -1 failed.
     */
    abstract void notifyData(String localPath, String url, int result);

    /**
     * Shows the picked image, copied to path, as uploading.
     */
    abstract void onPicked(String path);

    /**
     * True when no image is still uploading or failed to upload (empty slots do not count).
     */
    public boolean isUploaded() {
        for (PhotoModel model : getDatas()) {
            if (!TextUtils.isEmpty(model.getPath()) && model.getStatus() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * The server URLs of the images, in order.
     */
    public List<String> getImageList() {
        List<String> urls = new ArrayList<>();
        for (PhotoModel model : getDatas()) {
            if (!TextUtils.isEmpty(model.getUrl())) {
                urls.add(model.getUrl());
            }
        }
        return urls;
    }

    /**
     * Opens the system's image chooser; the host hands its answer to onActivityResult.
     */
    void pick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = cacheFile(data.getData());
        if (file == null) {
            return;
        }
        try {
            FileUtils.getInstance().copy(getContext(), data.getData(), file);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        onPicked(file.getPath());
        onReup(file.getPath());
    }

    /**
     * The file the picked image is copied to; null refuses the image.
     */
    File cacheFile(Uri uri) {
        return new File(getContext().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Uploads the image on a worker thread; it becomes uploaded (1) with the URL the server
     * answers, or failed (-1).
     */
    public void onReup(final String localPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpPhotoHelper.getInstance().upload(frm.uploadFromCode(), localPath, new OnUploadImageCallback() {
                    @Override
                    public void onFailure(String errCode, String errMsg, String imgPath) {
                        done(imgPath, null);
                    }

                    @Override
                    public void onSuccess(Response response, String imgPath) {
                        String url = null;
                        try {
                            UpLoadResult result = new Gson().fromJson(response.body().string(), UpLoadResult.class);
                            if (result != null && "000".equals(result.getCode())) {
                                url = result.getImgUrl();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        done(imgPath, url);
                    }
                }, new UIProgressRequestListener() {
                    @Override
                    public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                    }
                });
            }
        }).start();
    }

    private void done(final String localPath, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyData(localPath, url, TextUtils.isEmpty(url) ? -1 : 1);
            }
        });
    }

    /**
     * Where the images are for: the upload's type code.
     */
    public interface From {
        int uploadFromCode();
    }
}
