/*
 * Backs a list of image upload slots. setMaxCount fills the list with that many empty PhotoModel
 * entries, and getView binds each entry through an ImgViewHolder, which shows either an add-image
 * placeholder with a slot-specific hint or the picture with its upload state. Callers fill slots
 * with add or addAll and report upload results through notifyData, which finds the slot by its
 * local path. Status 0 shows a progress bar, -1 shows retry and close buttons, and 1 shows only
 * the close button. Size changes from add, addAll and removal are reported to the
 * OnSizeChangeListener.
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
 * 多个图片
 *
 */
public class ImgUpLoadAdapter2 extends BaseAdapter {

    /**
     * Number of slots created by setMaxCount; bindData also uses it to choose the hint texts, and
     * only the values 4, 3 and 1 have hints.
     */
    private int maxCount = 0;
    private Context mContext;
    /**
     * One entry per slot, including empty ones; a slot counts as empty when both its path and url
     * are empty, and getImgSize counts every entry, not only the filled ones.
     */
    private List<PhotoModel> datas;
    private OnImgUpLoadListener mListener;
    private LayoutInflater inflater;
    /**
     * When false, bindData hides the close button on every filled slot, and getDatas returns a new
     * list instead of this one.
     */
    private boolean canEdit = true;
    private OnSizeChangeListener mSizeListener;

    public ImgUpLoadAdapter2(Context context, OnImgUpLoadListener l) {
        this.mContext = context;
        this.mListener = l;
        this.datas = new ArrayList<>();
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends to the existing list rather than replacing it, and each new slot starts at status 0.
     */
    private void initData(int maxCount) {
        for (int i = 0; i < maxCount; i++) {
            PhotoModel photoModel = new PhotoModel();
            photoModel.setStatus(0);
            datas.add(photoModel);
        }
    }

    /**
     * The constructor starts with no slots, so this call is what creates them; e.g. setMaxCount(4)
     * gives four empty slots with the front and reverse ID card, business license and business
     * permit hints.
     */
    public void setMaxCount(int max) {
        this.maxCount = max;
        initData(this.maxCount);
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public PhotoModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        ImgViewHolder imgVh;
        if (cv != null) {
            imgVh = (ImgViewHolder) cv.getTag();
        } else {
            cv = inflater.inflate(R.layout.item_imageupload_img, null);
            imgVh = new ImgViewHolder(cv);
            cv.setTag(imgVh);
        }
        imgVh.bindData(position);
        return cv;
    }

    /**
     * Appends a new slot after the existing ones, so with fixed slots the list grows past
     * maxCount; the listener gets the entry counts before and after, e.g. 4 and 5.
     */
    public void add(PhotoModel model) {
        int oldNum = getImgSize();
        removePlusBtn();
        datas.add(model);
        if (canEdit) {
            addPlusBtn();
        }
        int newNum = getImgSize();
        if (mSizeListener != null) {
            mSizeListener.onSizeChenge(oldNum, newNum);
        }
    }

    /**
     * Copies path, status and url into the existing slots by position instead of replacing the
     * objects, so the slot count grows only when more models arrive than slots exist. For example,
     * 2 models into 4 slots fill slots 0 and 1 and leave 2 and 3 as they were, while 6 models
     * first append two empty slots. A null list changes nothing, but the unchanged size is still
     * reported.
     */
    public void addAll(List<PhotoModel> models) {
        int oldNum = getImgSize();
        if (models != null && models.size() <= datas.size()) {
            for (int i = 0; i < models.size(); i++) {
                datas.get(i).setPath(models.get(i).getPath());
                datas.get(i).setStatus(models.get(i).getStatus());
                datas.get(i).setUrl(models.get(i).getUrl());
            }
        } else if (models != null && models.size() > datas.size()) {
            int num = models.size() - datas.size();
            for (int j = 0; j < num; j++) {
                datas.add(new PhotoModel());
            }
            for (int i = 0; i < models.size(); i++) {
                datas.get(i).setPath(models.get(i).getPath());
                datas.get(i).setStatus(models.get(i).getStatus());
                datas.get(i).setUrl(models.get(i).getUrl());
            }
        }

        int newNum = getImgSize();
        if (mSizeListener != null) {
            mSizeListener.onSizeChenge(oldNum, newNum);
        }
    }

    public void clear() {
        datas.clear();
    }

    public List<PhotoModel> getDatas() {
        List<PhotoModel> result;
        // While editable and non-empty, the adapter's own list is returned, so the caller's
        // changes to it reach the adapter; otherwise a new list holding the same PhotoModel
        // objects is returned.
        if (canEdit && !datas.isEmpty()) {
            result = datas;
        } else {
            result = new ArrayList<>();
            result.addAll(datas);
        }
        return result;
    }

    public int getImgSize() {
        return datas.size();
    }

    private void addPlusBtn() {
    }

    private void removePlusBtn() {
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        if (!canEdit) { // 不可编辑
            removePlusBtn();
        } else {
            addPlusBtn();
        }
    }

    /**
     * Compares local paths only; a null path matches a slot whose path is also null.
     */
    public boolean checkRepeatImg(String path) {
        for (PhotoModel model : datas) {
            if (TextUtils.equals(path, model.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the views of one slot. The click listeners are set once per inflated view and read the
     * slot position from the view's tag, which bindData rewrites on every bind, so a reused view
     * acts on its current slot.
     */
    class ImgViewHolder {
        //Item含有失败时。整个项的容器
        private View rootView;
        private ImageView imguploadImg;
        private View imguploadClose;
        private ProgressBar imguploadPb;
        //点击图片重新上传
        private View reup;
        //添加图片的提示语
        private TextView mTvUploadImgType;

        public ImgViewHolder(View cv) {
            reup = cv.findViewById(R.id.iii_reup);
            rootView = cv.findViewById(R.id.content);
            imguploadImg = (ImageView) cv.findViewById(R.id.imguploadImg);
            imguploadClose = cv.findViewById(R.id.imguploadClose);
            imguploadPb = (ProgressBar) cv.findViewById(R.id.imguploadPb);
            mTvUploadImgType = (TextView) cv.findViewById(R.id.tv_upload_img_hint);

            imguploadClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Empties the slot in place rather than removing it, so the slot count stays
                    // the same and the slot shows the add placeholder again.
                    datas.get(position).setPath("");
                    datas.get(position).setStatus(0);
                    datas.get(position).setUrl("");
                    notifyDataSetChanged();
                }
            });

            reup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Status goes back to 0 so the progress bar shows while the listener uploads
                    // the same local path again; notifyData later reports the new result by that
                    // path.
                    datas.get(position).setStatus(0);
                    if (mListener != null) {
                        mListener.onReup(datas.get(position).getPath());
                    }
                    notifyDataSetChanged();
                }
            });

        }

        public void bindData(int position) {
            PhotoModel item = getItem(position);
            imguploadClose.setTag(Integer.valueOf(position));
            reup.setTag(position);
            String url;
            // The local path wins over the server url, so a picked image is shown from its path
            // even after its url has been set.
            if (TextUtils.isEmpty(item.getPath())) {
                url = item.getUrl();
            } else {
                url = item.getPath();
            }
            // An empty slot shows the add icon and a hint chosen by maxCount and position; e.g.
            // with maxCount 3, position 0 asks for the held ID card reverse view.
            if (TextUtils.isEmpty(url)) {
                imguploadClose.setVisibility(View.GONE);
                imguploadPb.setVisibility(View.GONE);
                reup.setVisibility(View.GONE);
                ImageLoader.load(R.drawable.icon_add_image, imguploadImg);
                mTvUploadImgType.setVisibility(View.VISIBLE);
                rootView.setBackgroundResource(0);
                if (maxCount == 4) {
                    if (position == 0) {
                        mTvUploadImgType.setText(mContext.getString(R.string.str_upload_id_card_front_view));
                    } else if (position == 1) {
                        mTvUploadImgType.setText(mContext.getString(R.string.str_upload_id_card_reverse_view));
                    } else if (position == 2) {
                        mTvUploadImgType.setText(mContext.getString(R.string.str_upload_business_license));
                    } else if (position == 3) {
                        mTvUploadImgType.setText(mContext.getString(R.string.str_upload_business_performance_permit));
                    }
                } else if (maxCount == 3) {
                    if (position == 0) {
                        mTvUploadImgType.setText(mContext.getString(R.string.str_upload_hold_your_id_card_reverse_view));
                    } else if (position == 1) {
                        mTvUploadImgType.setText(mContext.getString(R.string.str_upload_id_card_front_view));
                    } else if (position == 2) {
                        mTvUploadImgType.setText(mContext.getString(R.string.str_upload_id_card_reverse_view));
                    }
                } else if (maxCount == 1){
                    mTvUploadImgType.setText(mContext.getString(R.string.str_upload_business_performance_permit));
                }
            } else {
                mTvUploadImgType.setVisibility(View.GONE);
                int status = item.getStatus();
                // Close shows only in edit mode and for status 1 or -1, so a slot with status -1
                // can either be retried or emptied.
                imguploadClose.setVisibility((canEdit && (status == 1  || status == -1)) ? View.VISIBLE : View.GONE);
                imguploadPb.setVisibility((status == 0) ? View.VISIBLE : View.GONE);
                reup.setVisibility((status == -1) ? View.VISIBLE : View.GONE);
                ImageLoader.loadAndCrop(url, R.drawable.empty_photo, imguploadImg);
            }
        }
    }

    /**
     * Returns the first slot whose local path equals localPath, or -1 if none does; a later slot
     * with the same path is never reached, and checkRepeatImg can check for that before adding.
     */
    public int searchUriIndex(String localPath) {
        if (datas != null) {
            int len = datas.size();
            for (int i = 0; i < len; i++) {
                PhotoModel photoModel = datas.get(i);
                if (TextUtils.equals(localPath, photoModel.getPath())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Applies an upload result to the slot found by localPath and does nothing if no slot matches.
     * Result 2 removes the slot entirely, shrinking the list and notifying the size listener; any
     * other value becomes the slot's status along with the given url, e.g. -1 shows the retry
     * view.
     */
    public void notifyData(String localPath, String url, int result) {
        int photoModelIndex = searchUriIndex(localPath);
        if (photoModelIndex > -1) {
            PhotoModel model = getItem(photoModelIndex);
            switch (result) {
                case 2://删除
                    int oldNum = getImgSize();
                    datas.remove(photoModelIndex);
                    addPlusBtn();
                    notifyDataSetChanged();
                    int newNum = getImgSize();
                    if (mSizeListener != null) {
                        mSizeListener.onSizeChenge(oldNum, newNum);
                    }
                    break;
                default:
                    model.setStatus(result);
                    model.setUrl(url);
                    notifyDataSetChanged();
                    break;
            }

        }
    }

    /**
     * Called from a slot's retry click with that slot's local path.
     */
    public interface OnImgUpLoadListener {
        void onReup(String localPath);
    }

    /**
     * Receives the entry counts before and after add, addAll or a removal in notifyData.
     */
    public interface OnSizeChangeListener {
        void onSizeChenge(int oldNum, int newNum);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener l) {
        mSizeListener = l;
    }
}
