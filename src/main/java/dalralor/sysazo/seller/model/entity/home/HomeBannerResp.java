package dalralor.sysazo.seller.model.entity.home;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/index/index/getHomeBanner (interface 105).
 */
public class HomeBannerResp extends BaseModel {
}
