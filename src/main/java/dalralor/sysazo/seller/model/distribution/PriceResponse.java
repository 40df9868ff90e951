package dalralor.sysazo.seller.model.distribution;

import dalralor.sysazo.seller.model.BaseDataModel;
import dalralor.sysazo.seller.model.addticket.PriceModel;

import java.util.List;

/**
 * The answer of /agent/distribution/buy/postDisPricList (interface 312).
 */
public class PriceResponse extends BaseDataModel<List<PriceModel>> {
}
