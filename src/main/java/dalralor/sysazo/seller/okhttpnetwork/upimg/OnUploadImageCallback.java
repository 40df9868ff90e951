package dalralor.sysazo.seller.okhttpnetwork.upimg;

import okhttp3.Response;

/**
 * The outcome of one upload by UpPhotoHelper, told on the uploading thread. onSuccess gets the
 * server's answer unread (its body is an UpLoadResult); imgPath is the uploaded local file.
 */
public interface OnUploadImageCallback {

    void onFailure(String errCode, String errMsg, String imgPath);

    void onSuccess(Response response, String imgPath);
}
