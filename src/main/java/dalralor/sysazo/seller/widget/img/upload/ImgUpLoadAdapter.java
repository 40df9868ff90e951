/*
 * Backs a grid of upload cells: one cell per PhotoModel in a list, then one extra "add image" cell
 * while editing is allowed and the list is below maxCount. add, clear and the close button change
 * the list, refresh the grid and report the old and new sizes to the size listener. Each model's
 * status drives its cell: 0 shows progress, 1 shows the image with a close button, and -1 adds a
 * retry button. Retry resets the status to 0 and hands the local path to the upload listener; the
 * result comes back through notifyData, matched by that path.
 */
package dalralor.sysazo.seller.widget.img.upload;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.PhotoModel;
import dalralor.sysazo.seller.utils.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多张图片：已添加的图片，之后一个“添加图片”格子（可编辑且未达上限时）。
 */
public class ImgUpLoadAdapter extends BaseAdapter {

    /**
     * Stays 0 until setMaxCount is called, and while it is 0 no add cell is shown.
     */
    private int maxCount = 0;
    private final List<PhotoModel> datas = new ArrayList<>();
    private final LayoutInflater inflater;
    private final OnImgUpLoadListener mListener;
    private boolean canEdit = true;
    private OnSizeChangeListener mSizeListener;

    public ImgUpLoadAdapter(Context context, OnImgUpLoadListener l) {
        this.mListener = l;
        this.inflater = LayoutInflater.from(context);
    }

    public void setMaxCount(int max) {
        this.maxCount = max;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    /**
     * The "add image" cell shows while editable and below the maximum.
     */
    private boolean hasPlus() {
        return canEdit && datas.size() < maxCount;
    }

    /**
     * Any position past the images is the add cell, since getCount adds at most one extra cell.
     */
    public boolean isPlus(int position) {
        return position >= datas.size();
    }

    @Override
    public int getCount() {
        // With 3 images, maxCount 9 and editing on, this gives 4; with maxCount 3 it gives 3, as
        // the add cell is dropped.
        return datas.size() + (hasPlus() ? 1 : 0);
    }

    /**
     * Null for the "add image" cell.
     */
    @Override
    public PhotoModel getItem(int position) {
        return isPlus(position) ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        ImgViewHolder vh;
        // A recycled row already holds its ViewHolder in its tag, so its child views are not
        // looked up again.
        if (cv != null) {
            vh = (ImgViewHolder) cv.getTag();
        } else {
            cv = inflater.inflate(R.layout.item_imageupload_img, null);
            vh = new ImgViewHolder(cv);
            cv.setTag(vh);
        }
        vh.bindData(position);
        return cv;
    }

    public void add(PhotoModel model) {
        int oldNum = datas.size();
        datas.add(model);
        notifyDataSetChanged();
        onSizeChange(oldNum);
    }

    public void clear() {
        int oldNum = datas.size();
        datas.clear();
        notifyDataSetChanged();
        onSizeChange(oldNum);
    }

    public List<PhotoModel> getDatas() {
        // The list is a new copy, so adding to or removing from it leaves the adapter's list
        // alone, but the PhotoModel objects in it are shared.
        return new ArrayList<>(datas);
    }

    /**
     * True when an image with this local path is already in the list.
     */
    public boolean checkRepeatImg(String path) {
        return searchUriIndex(path) > -1;
    }

    private int searchUriIndex(String localPath) {
        for (int i = 0; i < datas.size(); i++) {
            // The first model with an equal local path wins; TextUtils.equals also treats two
            // nulls as equal.
            if (TextUtils.equals(localPath, datas.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores the upload result of the image with this local path: 1 uploaded with url, -1
     * failed.
     */
    public void notifyData(String localPath, String url, int result) {
        int index = searchUriIndex(localPath);
        if (index > -1) {
            datas.get(index).setStatus(result);
            datas.get(index).setUrl(url);
            notifyDataSetChanged();
        }
    }

    private void onSizeChange(int oldNum) {
        if (mSizeListener != null) {
            // Runs after notifyDataSetChanged, with the size before the change and the size now.
            mSizeListener.onSizeChenge(oldNum, datas.size());
        }
    }

    class ImgViewHolder {
        private View rootView;
        private ImageView imguploadImg;
        private View imguploadClose;
        private ProgressBar imguploadPb;
        private View reup;
        private TextView mTvUploadImgType;

        ImgViewHolder(View cv) {
            reup = cv.findViewById(R.id.iii_reup);
            rootView = cv.findViewById(R.id.content);
            imguploadImg = (ImageView) cv.findViewById(R.id.imguploadImg);
            imguploadClose = cv.findViewById(R.id.imguploadClose);
            imguploadPb = (ProgressBar) cv.findViewById(R.id.imguploadPb);
            mTvUploadImgType = (TextView) cv.findViewById(R.id.tv_upload_img_hint);

            imguploadClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is reset on each bind, so a recycled row removes the model it shows
                    // now, not the one it was first made for.
                    int position = (Integer) v.getTag();
                    int oldNum = datas.size();
                    datas.remove(position);
                    notifyDataSetChanged();
                    onSizeChange(oldNum);
                }
            });
            reup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // Back to 0 so the cell shows progress and hides retry while the upload runs
                    // again.
                    datas.get(position).setStatus(0);
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onReup(datas.get(position).getPath());
                    }
                }
            });
        }

        void bindData(int position) {
            imguploadClose.setTag(position);
            reup.setTag(position);
            if (isPlus(position)) {
                imguploadClose.setVisibility(View.GONE);
                imguploadPb.setVisibility(View.GONE);
                reup.setVisibility(View.GONE);
                mTvUploadImgType.setVisibility(View.GONE);
                // Clears the background so the add cell shows only the icon.
                rootView.setBackgroundResource(0);
                ImageLoader.load(R.drawable.icon_add_image, imguploadImg);
                return;
            }
            PhotoModel item = datas.get(position);
            // A local path is shown when present, so a picked image displays before its upload
            // ends; models set only by URL use the URL.
            String url = TextUtils.isEmpty(item.getPath()) ? item.getUrl() : item.getPath();
            int status = item.getStatus();
            mTvUploadImgType.setVisibility(View.GONE);
            // The close button stays hidden while status is 0, so a cell isn't removed by it in
            // the middle of an upload.
            imguploadClose.setVisibility((canEdit && (status == 1 || status == -1)) ? View.VISIBLE : View.GONE);
            imguploadPb.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
            reup.setVisibility(status == -1 ? View.VISIBLE : View.GONE);
            ImageLoader.loadAndCrop(url, R.drawable.empty_photo, imguploadImg);
        }
    }

    public interface OnImgUpLoadListener {
        void onReup(String localPath);
    }

    public interface OnSizeChangeListener {
        void onSizeChenge(int oldNum, int newNum);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener l) {
        mSizeListener = l;
    }
}
