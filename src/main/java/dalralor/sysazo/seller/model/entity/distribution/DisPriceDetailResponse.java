package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/act/priceDetailNew (interface 173).
 */
public class DisPriceDetailResponse extends BaseModel {
}
