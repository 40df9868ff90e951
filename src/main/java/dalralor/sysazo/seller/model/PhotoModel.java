package dalralor.sysazo.seller.model;

/**
 * An image slot: the local file picked (path), the URL it is stored under on the server, and its
 * upload status (0 uploading or empty, 1 uploaded, -1 failed).
 */
public class PhotoModel {
    private String path;
    private String url;
    private int status;

    public PhotoModel() {
    }

    public PhotoModel(String path, String url, int status) {
        this.path = path;
        this.url = url;
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
