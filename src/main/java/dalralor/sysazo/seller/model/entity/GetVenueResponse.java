package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/index/postVenues (interface 104).
 */
public class GetVenueResponse extends BaseModel {
}
