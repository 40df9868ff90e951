package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/index/getSearchKey (interface 140).
 */
public class GetSearchKeyResponse extends BaseModel {
}
