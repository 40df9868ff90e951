/*
 * A form widget that shows a photo, uploads a picked local file on a worker thread and keeps the
 * returned server URL for getPhotoUrl. The host sets listeners and answers onSelectPic by calling
 * uploadImg with a file path, or shows an already stored photo with setPhotoUrl. The status field
 * drives the buttons and labels, and each change goes through updateUi. updateUi posts its
 * rendering to the handler, so the upload callbacks can call it from another thread, and they also
 * post their listener calls there.
 */
package dalralor.sysazo.seller.widget.view;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.okhttpnetwork.upimg.OnUploadImageCallback;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UIProgressRequestListener;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UpLoadResult;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UpPhotoHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sysazo.tools.IyouLog;

import java.io.IOException;

import okhttp3.Response;

/**
 * Photo upload slot with four states, rendered by updateUi: 00 shows the "上传" button, 01 shows
 * "正在上传..", 02 shows "修改", and 03 shows "取消" with a re-upload button and "上传失败".
 */
public class AccountEnableUpPhoto extends LinearLayout implements View.OnClickListener {
    /**
     * Status codes rendered by updateUi. In STATUS_01 neither sBtn nor fBtn is visible, so no
     * click handled in onClick can start another upload.
     */
    private static final int STATUS_00 = 0;
    private static final int STATUS_01 = 1;
    private static final int STATUS_02 = 2;
    private static final int STATUS_03 = 3;

    private int status = STATUS_00; //默认状态

    private String TAG = "AccountEnableUpPhoto";

    private TextView tv_title;
    private ImageView img;
    private View btnPa;
    private View sBtn;
    private View fBtn;
    private View err_title;

    /**
     * Bound to the looper of the thread that builds the view, which is the thread that touches its
     * widgets. Every runnable posted by updateUi and the upload callbacks runs there.
     */
    private Handler handler = new Handler();

    private String mUrl; //上传完毕图片的URL
    private String mPath;//上传文件的路径
    private boolean mEnabled = true; //是否允许用户点击
    private OnAccEnableUpPhotoLisntener mOnAccEnableUpPhotoLisntener;
    private OnUploadListener mOnUploadListener;
    /**
     * Background from the layout attribute, which STATUS_00 restores after clearing the image. It
     * stays null when the view is built without attributes.
     */
    private Drawable bgDrawable;
    /**
     * Built lazily, once, in setPhotoUrl and reused as both the placeholder and the error image.
     */
    private Drawable placeholderDrawable;

    public AccountEnableUpPhoto(Context context) {
        this(context, null);
    }

    public AccountEnableUpPhoto(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run first, because initAttrs and initListener use the views it finds. updateUi runs
     * last to render the default STATUS_00.
     */
    public AccountEnableUpPhoto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initAttrs(attrs);
        initListener();
        updateUi();
    }

    /**
     * Inflates the layout into this LinearLayout and caches the child views. onClick compares
     * clicked views to sBtn and fBtn by identity.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_acc_enable_up_photo, this);

        tv_title = (TextView) findViewById(R.id.laeup_title);
        img = (ImageView) findViewById(R.id.laeup_img);
        btnPa = findViewById(R.id.laeup_btnpa);
        sBtn = findViewById(R.id.laeup_updata);
        fBtn = findViewById(R.id.laeup_reup);
        err_title = findViewById(R.id.laeup_err_title);
    }

    private void initListener() {
        btnPa.setOnClickListener(this);
        sBtn.setOnClickListener(this);
        fBtn.setOnClickListener(this);
    }

    /**
     * Reads the styleable by index: 0 is the title text and 1 the background drawable, which is
     * also kept in bgDrawable. Without attributes the title keeps its inflated text.
     */
    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AccountEnableUpPhoto);

            String title = typedArray.getString(0);
            tv_title.setText(title);
            bgDrawable = typedArray.getDrawable(1);
            img.setBackground(bgDrawable);

            //注意typedArray的释放,typedArray在调用recycle之前进行的操作都是合法的,调用recycle之后将清空所有资源
            typedArray.recycle();
        }
    }

    /**
     * Clears mUrl first, so getPhotoUrl returns null until a new upload succeeds, then shows the
     * local file at once as a preview and marks the slot as uploading. onUpStart fires on the
     * caller's thread, before the worker thread starts. mPath is kept so the re-upload button can
     * send the same file again.
     */
    public void uploadImg(String path) {
        mUrl = null;
        mPath = path;
        Glide.with(getContext()).load(mPath).into(img);
        status = STATUS_01;
        updateUi();

        if (mOnUploadListener != null) mOnUploadListener.onUpStart();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The upload runs on a new thread. The progress listener is left empty, so no
                // progress is shown.
                UpPhotoHelper.getInstance().upload(20, mPath, new OnUploadImageCallback() {
                    @Override
                    public void onFailure(String errCode, String errMsg, String imgPath) {
                        // The state change and the listener run on the main thread, as on success.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                status = STATUS_03;
                                updateUi();
                                if (mOnUploadListener != null) mOnUploadListener.onUpFailure();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Response response, String imgPath) {
                        // A body read error leaves data null, which success treats as a failed
                        // upload.
                        String data = null;
                        try {
                            data = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        success(data);
                    }
                }, new UIProgressRequestListener() {
                    @Override
                    public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {

                    }
                });
            }
        }).start();
    }

    /**
     * A null or empty url resets the slot to STATUS_00. Otherwise the remote image loads with the
     * placeholder and the slot shows the change button. Unlike uploadImg, this does not touch
     * mPath.
     */
    public void setPhotoUrl(String url) {
        this.mUrl = url;
        if (TextUtils.isEmpty(mUrl)) {
            status = STATUS_00;
        } else {
            if (placeholderDrawable == null) {
                placeholderDrawable = new ColorDrawable(getResources().getColor(R.color.img_bg));
            }
            Glide.with(getContext()).load(url).placeholder(placeholderDrawable).error(placeholderDrawable).into(img);
            status = STATUS_02;
        }
        updateUi();
    }

    /**
     * Counts the upload as done only when the body parses as UpLoadResult, its code equals "000"
     * and it carries a non-empty image URL. An empty body or a Gson parse error ends in failure,
     * and only success replaces mUrl. The status changes here on the callback thread, but
     * rendering and the listener calls are posted to the handler.
     */
    private void success(String resp) {
        boolean isOk = false;

        if (!TextUtils.isEmpty(resp)) {
            UpLoadResult result = null;
            try {
                result = new Gson().fromJson(resp, UpLoadResult.class);
            } catch (Exception e) {
                IyouLog.e(TAG, "-->upload:onSuccess e=" + e.getMessage());
            }
            if (result != null && TextUtils.equals("000", result.getCode()) && !TextUtils.isEmpty(result.getImgUrl())) {
                isOk = true;
                mUrl = result.getImgUrl();
            }
        }

        if (isOk) {
            status = STATUS_02;
            updateUi();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnUploadListener != null) mOnUploadListener.onUpSuccess();
                }
            });
        } else {
            status = STATUS_03;
            updateUi();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnUploadListener != null) mOnUploadListener.onUpFailure();
                }
            });
        }
    }

    /**
     * sBtn acts by state: in STATUS_00 and STATUS_02 it asks the host to pick a picture, and in
     * STATUS_03 it drops the failed upload and returns to STATUS_00. fBtn is visible only in
     * STATUS_03 and resends the last mPath. Clicks on btnPa also arrive here but match neither
     * branch.
     */
    @Override
    public void onClick(View v) {
        if (v == sBtn) {
            if (status == STATUS_00 || status == STATUS_02) {
                if (mOnAccEnableUpPhotoLisntener != null) {
                    mOnAccEnableUpPhotoLisntener.onSelectPic(this);
                }
            } else if (status == STATUS_03) {
                // Only the status changes here. updateUi's STATUS_00 branch then clears the
                // preview image, while mPath keeps the old path.
                status = STATUS_00;
                updateUi();
            }
        } else if (v == fBtn) {
            uploadImg(mPath);
        }
    }

    /**
     * Because the work is posted, status and mEnabled are read when the runnable runs, not when it
     * is queued, so several quick changes all render the latest state. When the view is disabled,
     * the whole button panel is hidden whatever the status.
     */
    private void updateUi() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mEnabled) {
                    btnPa.setVisibility(View.VISIBLE);
                    switch (status) {
                        case STATUS_00:
                            // Resource id 0 clears the image and leaves only the background.
                            img.setImageResource(0);
                            img.setBackground(bgDrawable);
                            sBtn.setVisibility(View.VISIBLE);
                            ((TextView) sBtn).setText("上传");
                            fBtn.setVisibility(View.GONE);
                            err_title.setVisibility(View.GONE);
                            break;
                        // The image is not touched here, so the local preview loaded by uploadImg
                        // stays visible.
                        case STATUS_01:
                            sBtn.setVisibility(View.GONE);
                            fBtn.setVisibility(View.GONE);
                            err_title.setVisibility(View.VISIBLE);
                            ((TextView) err_title).setText("正在上传..");
                            break;
                        case STATUS_02:
                            sBtn.setVisibility(View.VISIBLE);
                            ((TextView) sBtn).setText("修改");
                            fBtn.setVisibility(View.GONE);
                            err_title.setVisibility(View.GONE);
                            break;
                        case STATUS_03:
                            sBtn.setVisibility(View.VISIBLE);
                            ((TextView) sBtn).setText("取消");
                            fBtn.setVisibility(View.VISIBLE);
                            err_title.setVisibility(View.VISIBLE);
                            ((TextView) err_title).setText("上传失败");
                            break;
                    }
                } else {
                    btnPa.setVisibility(View.GONE);
                }
            }
        });
    }

    public String getPhotoUrl() {
        return mUrl;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Set before updateUi, which reads mEnabled.
        this.mEnabled = enabled;
        super.setEnabled(this.mEnabled);
        img.setEnabled(this.mEnabled);
        updateUi();
    }

    public void setOnAccEnableUpPhotoLisntener(OnAccEnableUpPhotoLisntener listener) {
        this.mOnAccEnableUpPhotoLisntener = listener;
    }

    public void setOnUploadListener(OnUploadListener listener) {
        this.mOnUploadListener = listener;
    }

    public interface OnAccEnableUpPhotoLisntener {
        void onSelectPic(View view);
    }

    public interface OnUploadListener {
        void onUpStart();

        void onUpSuccess();

        void onUpFailure();
    }
}
