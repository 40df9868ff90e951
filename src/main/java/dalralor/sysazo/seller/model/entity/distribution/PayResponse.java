package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseDataModel;
import dalralor.sysazo.seller.model.distribution.PayModel;

/**
 * The answer of /agent/distribution/buy/createPay (interface 316).
 */
public class PayResponse extends BaseDataModel<PayModel> {
}
