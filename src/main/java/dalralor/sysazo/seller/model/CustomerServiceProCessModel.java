package dalralor.sysazo.seller.model;

import java.util.List;

/**
 * One step of an order's after-sales case: who wrote it (buyer, seller or the platform), when,
 * what, and the proof images.
 */
public class CustomerServiceProCessModel {

    private String roleName;
    private String createTime;
    private String content;
    private List<String> images;

    public String getRoleName() {
        return roleName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }
}
