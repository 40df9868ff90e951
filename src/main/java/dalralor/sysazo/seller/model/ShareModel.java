package dalralor.sysazo.seller.model;

/**
 * What to share about a listing (the data of postSaleConfirmV38, interface 124): title, text,
 * picture and link.
 */
public class ShareModel extends BaseModel {
    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }
}
