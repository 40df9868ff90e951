/*
 * Shows a choice between photo album, camera and cancel, and exposes the three views so that
 * callers attach their own click handlers. Only the constructor that takes a theme inflates the
 * layout, so after the one-argument constructor the getters return null.
 */
package dalralor.sysazo.seller.widget.dialog;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.imagepicker.ScreenUtils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 *
 * 选择相册拍照弹出框 <br/>
 *
 *
 */
public class SelectPhotoTypeDialog extends Dialog {
    private TextView mTvPhotoAlbum;
    private TextView mTvCamera;
    private TextView mTvCancel;

    public SelectPhotoTypeDialog(@NonNull Context context) {
        super(context);
    }

    public SelectPhotoTypeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_select_photo_type);
        mTvPhotoAlbum = (TextView) findViewById(R.id.tv_photo_album);
        mTvCamera = (TextView) findViewById(R.id.tv_camera);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);

        // Width is 80% of the screen width from ScreenUtils, so 720 pixels gives 576; height wraps
        // the content, and outside touches do not dismiss.
        ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = (int) (ScreenUtils.getScreenW() * 0.8);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_scale_form_center);
        window.setAttributes((WindowManager.LayoutParams) params);
        setCanceledOnTouchOutside(false);
    }

    /**
     * None of these views dismisses the dialog here, so handlers set by callers must do so.
     */
    public TextView getPhotoAlbumView() {
        return mTvPhotoAlbum;
    }

    public TextView getCameraView() {
        return mTvCamera;
    }

    public TextView getCancelView() {
        return mTvCancel;
    }
}
