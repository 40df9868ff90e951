package dalralor.sysazo.seller.model;

import java.util.ArrayList;

/**
 * The answer of /agent/member/comment/getSellerComment (interface 153): one page of comments.
 */
public class Comments extends BaseModel {

    private ArrayList<SellerComment> details;

    public ArrayList<SellerComment> getDetails() {
        return details;
    }
}
