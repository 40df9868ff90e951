package dalralor.sysazo.seller.model.entity.home;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/index/index/homeData (interface 101).
 */
public class HomeDataResp extends BaseModel {
}
