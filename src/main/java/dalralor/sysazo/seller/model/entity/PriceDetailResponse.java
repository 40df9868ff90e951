package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.hptwh.filter.Price;

import java.util.List;

/**
 * The answer of the old screens' price request (interface 117): the price tiers of one session.
 */
public class PriceDetailResponse extends BaseModel {
    private List<Price> data;

    public List<Price> getData() {
        return data;
    }
}
