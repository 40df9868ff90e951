package dalralor.sysazo.seller.widget.img.upload;

import dalralor.sysazo.seller.model.PhotoModel;
import dalralor.sysazo.seller.utils.ToastUtils;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.List;

/**
 * A grid of images that grows as images are added, up to a maximum. Tapping the "add image" cell
 * picks an image through the system's chooser; the host hands the result back through
 * onActivityResult. Each image is uploaded at once, and its cell shows the progress, the image or
 * a retry.
 */
public class ImageUpLoadView extends BaseImageUpLoadView implements ImgUpLoadAdapter.OnImgUpLoadListener {

    private static final int REQUEST_PICK_IMAGE = 0x2002;

    private final ImgUpLoadAdapter adapter;
    /**
     * Whether the same image may be added twice.
     */
    private boolean showRepeatUrl = true;

    public ImageUpLoadView(Context context, AttributeSet attrs) {
        super(context, attrs, REQUEST_PICK_IMAGE);
        adapter = new ImgUpLoadAdapter(context, this);
        setAdapter(adapter);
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

    @Override
    List<PhotoModel> getDatas() {
        return adapter.getDatas();
    }

    @Override
    void notifyData(String localPath, String url, int result) {
        adapter.notifyData(localPath, url, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.isCanEdit() && adapter.isPlus(position)) {
            pick();
        }
    }

    @Override
    File cacheFile(Uri uri) {
        if (showRepeatUrl) {
            return super.cacheFile(uri);
        }
        // Without repeats, the copy is named after the source, so a second pick of it is found.
        File file = new File(getContext().getCacheDir(), "upload_" + Integer.toHexString(uri.toString().hashCode()) + ".jpg");
        if (adapter.checkRepeatImg(file.getPath())) {
            ToastUtils.toast("该图片已添加");
            return null;
        }
        return file;
    }

    @Override
    void onPicked(String path) {
        PhotoModel model = new PhotoModel();
        model.setPath(path);
        model.setStatus(0);
        adapter.add(model);
    }
}
