package dalralor.sysazo.seller.okhttpnetwork.upimg;

import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads images to the server as a multipart form: the business type ("type") and the image
 * ("file").
 */
public class UpPhotoHelper {

    private static final String UPLOAD_PATH = "/agent/index/index/uploadImg";
    private static final UpPhotoHelper INSTANCE = new UpPhotoHelper();

    public static UpPhotoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Blocks until the server answers, so it must run off the main thread. An HTTP error or a
     * failed connection is a failure; any other answer goes to onSuccess, whose body says whether
     * the image was stored.
     */
    public void upload(int type, String path, OnUploadImageCallback callback, UIProgressRequestListener listener) {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", String.valueOf(type))
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(HttpUrl.get(AppNetworkEnvironment.getInstance().getBaseUrl()).resolve(UPLOAD_PATH))
                .post(body)
                .build();
        Response response;
        try {
            response = Request.getInstance().getClient().newCall(request).execute();
        } catch (IOException e) {
            callback.onFailure("-1", "图片上传失败，请检查网络后重试", path);
            return;
        }
        // The whole body has been written once the server answers.
        listener.onUIRequestProgress(file.length(), file.length(), true);
        if (response.isSuccessful()) {
            callback.onSuccess(response, path);
        } else {
            callback.onFailure(String.valueOf(response.code()), response.message(), path);
            response.close();
        }
    }
}
