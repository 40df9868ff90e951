/*
 * Carries the activity list and total beside the rspCd/rspDesc fields from BaseModel; total is
 * text, not a number.
 */
package dalralor.sysazo.seller.model;

import java.util.List;

/**
 * The answer of /agent/ticket/act/postActivies (interface 103).
 */
public class ActiviesResponse extends BaseModel {
    private List<ActivieModel> activities;
    private String total;

    public List<ActivieModel> getActivities() {
        return activities;
    }

    public String getTotal() {
        return total;
    }
}
