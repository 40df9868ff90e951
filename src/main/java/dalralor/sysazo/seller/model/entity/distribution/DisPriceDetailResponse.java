/*
 * Holds two price models from the newer price detail answer, one for normal sale and one for
 * presale; either getter returns null when that price was never set.
 */
package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.distribution.DisPriceModel;

/**
 * The answer of /agent/ticket/act/priceDetailNew (interface 173).
 */
public class DisPriceDetailResponse extends BaseModel {
    private DisPriceModel normalPrice;
    private DisPriceModel preSalePrice;

    public DisPriceModel getNormalPrice() {
        return normalPrice;
    }

    public DisPriceModel getPreSalePrice() {
        return preSalePrice;
    }
}
