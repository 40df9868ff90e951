package dalralor.sysazo.seller.okhttpnetwork.upimg;

/**
 * The server's answer to an image upload: code "000" and the stored image's URL on success.
 */
public class UpLoadResult {
    private String code;
    private String imgUrl;

    public String getCode() {
        return code;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
