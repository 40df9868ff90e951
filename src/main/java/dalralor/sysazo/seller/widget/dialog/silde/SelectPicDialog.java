/*
 * Inflates a layout with camera, album and cancel buttons and handles all three in onClick, which
 * first closes the sheet. The results come back to the hosting activity's onActivityResult, not to
 * this class.
 */
package dalralor.sysazo.seller.widget.dialog.silde;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.image.PhotoAlbumActivity;
import dalralor.sysazo.seller.utils.XsqTools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;

/**
 * Picks a picture from the camera or the album. The camera writes to a new file, told to the
 * listener first, and answers request code 1; the album (up to count pictures) answers request
 * code 1001 with their "paths".
 */
public class SelectPicDialog extends BaseSildeBottomDialog implements View.OnClickListener {

    public interface OnSelectListener {
        void onSelect(File path);
    }

    private final OnSelectListener listener;
    /**
     * Read only when the album opens, so setCount applies to the next pick.
     */
    private int count = 1;

    public SelectPicDialog(Activity activity, OnSelectListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.popup_select_pic, null);
    }

    @Override
    public void onInitContentView(View contentView) {
        contentView.findViewById(R.id.psp_camera).setOnClickListener(this);
        contentView.findViewById(R.id.psp_album).setOnClickListener(this);
        contentView.findViewById(R.id.psp_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.psp_camera:
                // Named by the current time in milliseconds under the app's storage path, so shots
                // at least a millisecond apart get different files.
                File file = new File(XsqTools.sapi_GetStoragePath(getActivity()), System.currentTimeMillis() + ".jpg");
                // The listener hears of the file before the camera opens, because the camera only
                // writes to it; the listener must be non-null, as it is called unchecked.
                listener.onSelect(file);
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                getActivity().startActivityForResult(capture, 1);
                break;
            // The album gets the limit as "max_num"; a cancel click matches no case and only
            // closes the sheet.
            case R.id.psp_album:
                Intent album = new Intent(getActivity(), PhotoAlbumActivity.class);
                album.putExtra("max_num", count);
                getActivity().startActivityForResult(album, 1001);
                break;
        }
    }
}
