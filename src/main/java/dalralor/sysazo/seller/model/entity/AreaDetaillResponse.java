package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/act/postAreaDetail (interface 118).
 */
public class AreaDetaillResponse extends BaseModel {
}
