package dalralor.sysazo.seller.widget.img.upload;

import dalralor.sysazo.seller.model.PhotoModel;
import dalralor.sysazo.seller.okhttpnetwork.upimg.OnUploadImageCallback;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UIProgressRequestListener;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UpLoadResult;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UpPhotoHelper;
import dalralor.sysazo.seller.utils.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * A grid of images that grows as images are added, up to a maximum. Tapping the "add image" cell
 * picks an image through the system's chooser; the host hands the result back through
 * onActivityResult. Each image is uploaded at once, and its cell shows the progress, the image or
 * a retry.
 */
public class ImageUpLoadView extends GridView implements AdapterView.OnItemClickListener, ImgUpLoadAdapter.OnImgUpLoadListener {

    private static final int REQUEST_PICK_IMAGE = 0x2002;

    private final ImgUpLoadAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private From frm;
    /**
     * Whether the same image may be added twice.
     */
    private boolean showRepeatUrl = true;

    public ImageUpLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ImgUpLoadAdapter(context, this);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * Tall enough for every row, so the grid can sit inside a scrolling form.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public void setFrm(From frm) {
        this.frm = frm;
    }

    public void setPicMaxCount(int count) {
        adapter.setMaxCount(count);
        adapter.notifyDataSetChanged();
    }

    public void setCanEdit(boolean canEdit) {
        adapter.setCanEdit(canEdit);
        adapter.notifyDataSetChanged();
    }

    public void setShowRepeatUrl(boolean showRepeatUrl) {
        this.showRepeatUrl = showRepeatUrl;
    }

    public void setOnSizeChangeListener(ImgUpLoadAdapter.OnSizeChangeListener l) {
        adapter.setOnSizeChangeListener(l);
    }

    /**
     * Removes every image.
     */
    public void clear() {
        adapter.clear();
    }

    /**
     * True when no image is still uploading or failed to upload.
     */
    public boolean isUploaded() {
        for (PhotoModel model : adapter.getDatas()) {
            if (model.getStatus() != 1) {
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
        for (PhotoModel model : adapter.getDatas()) {
            if (!TextUtils.isEmpty(model.getUrl())) {
                urls.add(model.getUrl());
            }
        }
        return urls;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.isCanEdit() && adapter.isPlus(position)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // Without repeats, the copy is named after the source, so a second pick of it is found.
        String name = showRepeatUrl ? String.valueOf(System.currentTimeMillis()) : Integer.toHexString(uri.toString().hashCode());
        File file = new File(getContext().getCacheDir(), "upload_" + name + ".jpg");
        if (!showRepeatUrl && adapter.checkRepeatImg(file.getPath())) {
            ToastUtils.toast("该图片已添加");
            return;
        }
        try {
            copy(uri, file);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        PhotoModel model = new PhotoModel();
        model.setPath(file.getPath());
        model.setStatus(0);
        adapter.add(model);
        onReup(file.getPath());
    }

    private void copy(Uri uri, File file) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Uploads the image on a worker thread; it becomes uploaded (1) with the URL the server
     * answers, or failed (-1).
     */
    @Override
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
                adapter.notifyData(localPath, url, TextUtils.isEmpty(url) ? -1 : 1);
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
