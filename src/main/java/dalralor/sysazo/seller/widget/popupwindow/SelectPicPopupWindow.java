/*
 * Slides up a camera, album and cancel panel and reports the chosen picture source through the
 * listener.
 */
package dalralor.sysazo.seller.widget.popupwindow;

import dalralor.sysazo.seller.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 选择图片来源：拍照或相册。
 */
public class SelectPicPopupWindow extends BaseSildeBottomPopupWindow implements View.OnClickListener {

    public interface OnSelectListener {
        /**
         * @param selectedType 0 拍照，1 相册
         */
        void onSelect(int selectedType);
    }

    private final OnSelectListener listener;

    public SelectPicPopupWindow(Activity activity, OnSelectListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.popup_select_pic, null);
    }

    @Override
    public void onInitContentView(View contentView) {
        // Runs inside the base constructor, before listener is set. The handler reads the field
        // only on a click.
        contentView.findViewById(R.id.psp_camera).setOnClickListener(this);
        contentView.findViewById(R.id.psp_album).setOnClickListener(this);
        // Cancel shares the handler and falls to its default branch.
        contentView.findViewById(R.id.psp_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Camera and album report their type and leave the panel open. Cancel, like any other view
        // routed here, only closes it.
        switch (v.getId()) {
            case R.id.psp_camera:
                listener.onSelect(0);
                break;
            case R.id.psp_album:
                listener.onSelect(1);
                break;
            default:
                dismiss();
                break;
        }
    }
}
