package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.model.BaseModel;

import java.util.List;

/**
 * The answer of /agent/ticket/index/getSearchKey (interface 140): the activities whose names match
 * the keyword typed so far.
 */
public class GetSearchKeyResponse extends BaseModel {
    private List<ActivieModel> data;

    public List<ActivieModel> getData() {
        return data;
    }
}
