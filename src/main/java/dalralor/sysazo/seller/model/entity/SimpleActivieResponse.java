package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/act/postSimpleActivies (interface 102).
 */
public class SimpleActivieResponse extends BaseModel {
}
