package dalralor.sysazo.seller.widget.img.upload;

import dalralor.sysazo.seller.model.PhotoModel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of image slots (see ImgUpLoadAdapter2). Tapping an empty slot, while editable, picks an
 * image through the system's image chooser; the host hands the result back through
 * onActivityResult. The image is then uploaded at once and its slot shows the progress, the
 * stored image or a retry.
 */
public class ImageUpLoadView2 extends BaseImageUpLoadView implements ImgUpLoadAdapter2.OnImgUpLoadListener {

    private static final int REQUEST_PICK_IMAGE = 0x2001;

    private final ImgUpLoadAdapter2 adapter;
    private int pickPosition;

    public ImageUpLoadView2(Context context, AttributeSet attrs) {
        super(context, attrs, REQUEST_PICK_IMAGE);
        adapter = new ImgUpLoadAdapter2(context, this);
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

    /**
     * Fills the slots in order with images already stored on the server.
     */
    public void setImgUris(List<String> urls) {
        List<PhotoModel> models = null;
        if (urls != null) {
            models = new ArrayList<>();
            for (String url : urls) {
                PhotoModel model = new PhotoModel();
                model.setUrl(url);
                model.setStatus(1);
                models.add(model);
            }
        }
        adapter.addAll(models);
        adapter.notifyDataSetChanged();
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
        PhotoModel model = adapter.getItem(position);
        if (adapter.isCanEdit() && TextUtils.isEmpty(model.getPath()) && TextUtils.isEmpty(model.getUrl())) {
            pickPosition = position;
            pick();
        }
    }

    @Override
    void onPicked(String path) {
        PhotoModel model = adapter.getItem(pickPosition);
        model.setPath(path);
        model.setUrl("");
        model.setStatus(0);
        adapter.notifyDataSetChanged();
    }
}
