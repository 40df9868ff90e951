package dalralor.sysazo.seller.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of /agent/member/comment/getSellerInfo (interface 147): the seller's level, rates
 * and latest comments. The _G fields are for flash trades, the _L fields for last-minute tickets.
 */
public class SellerInfo extends BaseModel {

    public String sellerTp;
    public String sellerName;
    /**
     * "1" normal, "2" copper, "3" silver, "4" gold.
     */
    public String sellerLv;
    /**
     * The share of good comments in percent.
     */
    public String goodTalk;
    public String sellerDes_G;
    public String sellerDes_L;
    public String ratio_G;
    public String ratio_L;
    public List<Rating> ratings;
    public ArrayList<SellerComment> comments;

    public String getSellerName() {
        return sellerName;
    }

    public String getSellerLv() {
        return sellerLv;
    }

    public String getGoodTalk() {
        return goodTalk;
    }

    public String getSellerDes_G() {
        return sellerDes_G;
    }

    public String getSellerDes_L() {
        return sellerDes_L;
    }

    public String getRatio_G() {
        return ratio_G;
    }

    public String getRatio_L() {
        return ratio_L;
    }

    /**
     * One service rating: its name, the rate and how it compares with other sellers.
     */
    public static class Rating {
        public String tag;
        public String rate;
        public String contrast;
    }
}
