package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/distribution/tickets/postSysParams (interface 172).
 */
public class DisSysParamsResponse extends BaseModel {
}
