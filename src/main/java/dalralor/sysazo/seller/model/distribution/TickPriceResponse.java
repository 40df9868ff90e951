package dalralor.sysazo.seller.model.distribution;

import dalralor.sysazo.seller.model.BaseDataModel;

import java.util.List;

/**
 * The answer of /agent/distribution/buy/postDisTicList (interface 311).
 */
public class TickPriceResponse extends BaseDataModel<List<DisTckModel>> {
}
