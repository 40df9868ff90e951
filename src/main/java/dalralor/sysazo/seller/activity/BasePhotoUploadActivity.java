/*
 * Base activity for screens that take a photo with the camera or pick photos from an in-app album
 * and upload them. showHeadPicMenuPop opens a chooser: the camera writes to a fixed photo.jpg
 * path, and album choices come back as a "paths" list under request code 1001. The final
 * onActivityResult runs between the beforeActivityResult and afterActivityResult hooks and builds
 * a PhotoModel for each photo; background threads then check that each file exists and upload it
 * through UpPhotoHelper. Results reach the subclass's upLoading, upFailure and upSuccess on the
 * main thread through handler, with status 0 before upload, 1 on success and -1 on failure.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.activity.image.PhotoAlbumActivity;
import dalralor.sysazo.seller.model.PhotoModel;
import dalralor.sysazo.seller.okhttpnetwork.upimg.OnUploadImageCallback;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UIProgressRequestListener;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UpPhotoHelper;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.popupwindow.SelectPicPopupWindow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 基类
 *
 */
public abstract class BasePhotoUploadActivity extends ActionBarActivity {

    // tempDir 图片保存文件夹
    // originalPath 原始拍照图片路径
    private String tempDir, originalPath;

    /**
     * Created in onCreate on the main thread, so Runnables that the upload threads post to it run
     * on the UI thread.
     */
    Handler handler;
    // 显示正在保存的对话框
    LoadingDialog loadingDialog;
    /**
     * Built on the first showHeadPicMenuPop and reused after that.
     */
    private SelectPicPopupWindow picPopupWindow;

    /**
     * 0 after choosing the camera, 1 after choosing the album; it keeps the last choice and starts
     * at 0.
     */
    public int type;
    /**
     * Also passed as frm to compress, which then reads originalPath instead of the model's path.
     */
    public static final int CAMERA_REQUEST_CODE = 1;

    // 查看大图
    public static final int VIEWER_PHOTO = 8;
    /**
     * Kept in a field so the reused popup's listener sees the latest limit rather than the one in
     * force when the popup was built.
     */
    private int mMaxCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();

        this.prepareForImageUpload(savedInstanceState);
    }

    /**
     * prepareForImageUpload camera init
     *
     * @param savedInstanceState
     */
    private void prepareForImageUpload(Bundle savedInstanceState) {
        // tempDir is the "comment/" folder under the storage path and is created here.
        tempDir = XsqTools.sapi_GetStoragePath(this) + "comment/";
        XsqTools.sapi_CreateDirectory(tempDir);

        // A single fixed file, so each capture overwrites the one before.
        originalPath = XsqTools.sapi_GetStoragePath(this) + "photo.jpg";
        File file = new File(tempDir);
        // tempDir is emptied only on a fresh start; a re-created activity keeps its files.
        if (savedInstanceState == null) {
            deleteFile(file);
        }
    }

    /**
     * 底部弹出选择头像框
     */
    public void showHeadPicMenuPop(int maxCount) {
        this.mMaxCount = maxCount;
        if (this.picPopupWindow == null) {
            this.picPopupWindow = new SelectPicPopupWindow(
                    BasePhotoUploadActivity.this,
                    new SelectPicPopupWindow.OnSelectListener() {
                        @Override
                        public void onSelect(int selectedType) {
                            picPopupWindow.dismiss();
                            // 选择类型
                            switch (selectedType) {
                                case 0:// 拍照
                                    type = 0;
                                    pickImageByCamera();
                                    break;
                                case 1:// 相册
                                    type = 1;
                                    pickImageByPhotograff(mMaxCount);
                                    break;
                            }
                        }
                    });
        }

        picPopupWindow.show();
    }

    public void pickImageByCamera() {
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to originalPath, which is why the
        // result branch reads that file and not the returned intent.
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(originalPath)));
        // Goes through BaseActivity's guarded startActivityForResult, so with no camera app a
        // toast appears and no result comes back.
        startActivityForResult(intentFromCapture,
                CAMERA_REQUEST_CODE);
    }

    protected void pickImageByPhotograff(int maxCount) {
        Intent intent = new Intent(_this, PhotoAlbumActivity.class);
        intent.putExtra("max_num", maxCount);
        // 1001 is the request code that onActivityResult matches for album results.
        startActivityForResult(intent, 1001);
    }

    /**
     * Runs before any photo handling in onActivityResult.
     */
    protected void beforeActivityResult(int requestCode, int resultCode,
                                        Intent data) {

    }

    /**
     * Runs after super.onActivityResult, except in the album case with no paths, which returns
     * early.
     */
    protected void afterActivityResult(int requestCode, int resultCode,
                                       Intent data) {

    }

    /**
     * Final, so subclasses hook in through beforeActivityResult and afterActivityResult instead of
     * overriding this.
     */
    @Override
    final protected void onActivityResult(int requestCode, int resultCode,
                                          Intent data) {
        this.beforeActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001
                && resultCode == RESULT_OK) {
            // Reads data without a null check, so on RESULT_OK the album must return an intent.
            ArrayList<String> results = data.getStringArrayListExtra("paths");
            List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
            // An empty or missing list returns here, so neither super.onActivityResult nor
            // afterActivityResult runs.
            if (results == null || results.size() == 0) {
                return;
            }
            int size = results.size();
            for (int i = 0; i < size; i++) {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setPath(results.get(i));
                photoModel.setStatus(0);
                photoModels.add(photoModel);
            }
            final List<PhotoModel> models = photoModels;
            // One thread goes through the album photos in order, and each compress starts its own
            // upload thread, so uploads can overlap.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (final PhotoModel photoModel : models) {
                        compress(photoModel,
                                1001);
                    }
                }
            }).start();
        } else if (requestCode == CAMERA_REQUEST_CODE
                && resultCode == RESULT_OK) {

            List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
            // The photo is the file the camera wrote to originalPath, which compress uploads.
            final PhotoModel orgModel = new PhotoModel(originalPath, null, 0);
            photoModels.add(orgModel);
            for (final PhotoModel photoModel : photoModels) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        compress(photoModel, CAMERA_REQUEST_CODE);
                    }
                }).start();
            }
        }
        // Runs right after the upload threads start, without waiting for them.
        super.onActivityResult(requestCode, resultCode, data);
        this.afterActivityResult(requestCode, resultCode, data);

    }

    /**
     * 压缩每一张图片
     *
     * @param photoModel
     * @param frm
     */
    public void compress(PhotoModel photoModel, int frm) {

        File upfile = null;
        // For the camera the file is always originalPath, even if the model holds another path.
        if (frm == CAMERA_REQUEST_CODE) {
            //提前在一开始的时候返回的路径
            upfile = new File(originalPath);
        } else {
            upfile = new File(photoModel.getPath());
        }

        // This runs on a background thread, so upFailure is posted through handler here, like
        // the failures posted below.
        if (!upfile.exists()) {
            photoModel.setStatus(-1);
            final PhotoModel failedModel = photoModel;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    upFailure(failedModel);
                }
            });
            return;
        }
        // Only files that exist reach the upload.
        upPhoto(upfile.getPath(), photoModel);
    }

    private void upPhoto(final String path, final PhotoModel photoModel) {
        // The dialog post and then the upLoading post run on the main thread in that order.
        showUpDioalog();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                upLoading(photoModel);
            }
        });


        new Thread(new Runnable() {
            @Override
            public void run() {
                // getUploadBusinessCode is read on this background thread, once for each photo.
                UpPhotoHelper.getInstance().upload(getUploadBusinessCode(), path, new OnUploadImageCallback() {
                    @Override
                    public void onFailure(String errCode, String errMsg, String imgPath) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideUpDialog();
                                photoModel.setStatus(-1);
                                upFailure(photoModel);
                            }
                        });

                    }

                    @Override
                    public void onSuccess(final Response response, String imgPath) {
                        // An unreadable body leaves result null, which makes the JSON parse below
                        // throw and so ends in the failure path.
                        String body = null;
                        try {
                            body = response.body().string();
                        } catch (Exception e) {
                        }
                        final String result = body;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideUpDialog();
                                try {
                                    JSONObject object = new JSONObject(result);
                                    // Only a code equal to the string "000" counts as success; a
                                    // numeric 0 or a missing key goes to the failure or exception
                                    // path.
                                    if ("000".equals(object.get("code"))) {
                                        String avatar_url = object
                                                .getString("imgUrl");
                                        photoModel.setUrl(avatar_url);
                                        photoModel.setStatus(1);
                                        upSuccess(photoModel);
                                    } else {
                                        photoModel.setStatus(-1);
                                        upFailure(photoModel);
                                        return;
                                    }
                                } catch (Exception e) {

                                    photoModel.setStatus(-1);
                                    upFailure(photoModel);
                                    return;
                                }
                            }
                        });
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
     * 上传时弹框
     */
    protected void showUpDioalog() {
        // Called from upload paths off the main thread, so the dialog is created and shown inside
        // a post.
        if (this.isShowUpDiaolog()) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(_this);
                        }
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                }
            });
        }
    }

    /**
     * 上传后关闭框
     */
    protected void hideUpDialog() {
        // Posted, so it runs after any show posted earlier on the same handler.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            // loadingDialog is null if no dialog was ever shown; the exception that throws is
            // swallowed.
            this.loadingDialog.dismiss();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Recursive: a file is deleted, and a directory is deleted only when it is already empty. A
     * folder holding two files loses both files but stays, while an empty folder is itself
     * removed.
     */
    public void deleteFile(File file) {
        if (file.exists()) { //判断文件是否存在
            if (file.isFile()) { //判断是否是文件
                file.delete(); //删除文件
            } else if (file.isDirectory()) { //否则如果它是一个目录
                File[] files = file.listFiles(); //声明目录下所有的文件 files[];

                if(files == null || files.length == 0){
                    file.delete();
                }else{
                    for (File child : files) { //遍历目录下所有的文件
                        this.deleteFile(child); //把每个文件用这个方法进行迭代
                    }
                }
            }
        }
    }

    /**
     * Called on the main thread with the model at status 0, before its upload starts.
     */
    protected abstract void upLoading(PhotoModel photoModel);


    /**
     * Called on the main thread with status -1 for a missing file, an upload error, an unreadable
     * or non-"000" reply.
     */
    protected abstract void upFailure(PhotoModel photoModel);

    /**
     * Called on the main thread with status 1 and the url set from imgUrl.
     */
    protected abstract void upSuccess(PhotoModel photoModel);

    /**
     * Checked once for each photo, on the background thread that starts its upload.
     */
    protected abstract boolean isShowUpDiaolog();

    /**
     * Passed to UpPhotoHelper as the upload's business code and read on the upload thread.
     */
    protected abstract int getUploadBusinessCode();

}
