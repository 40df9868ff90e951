/*
 * Carries the area details as one list in data, read through getData; nothing in the class sets
 * it, so it is null until filled.
 */
package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.AreaDetailModel;

import java.util.List;

/**
 * The answer of /agent/ticket/act/postAreaDetail (interface 118).
 */
public class AreaDetaillResponse extends BaseModel {
    private List<AreaDetailModel> data;

    public List<AreaDetailModel> getData() {
        return data;
    }
}
