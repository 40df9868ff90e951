package dalralor.sysazo.seller.model.entity.addtck;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/act/priceDetail (interface 117).
 */
public class PriceDetailResponse extends BaseModel {
}
