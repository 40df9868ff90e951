package dalralor.sysazo.seller.umeng.push;

/**
 * The custom payload of a push message.
 */
public class UmengPushCustomModel {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
