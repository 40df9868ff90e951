package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/money/postBailPayInfo (interface 123).
 */
public class BailPayInfoResponse extends BaseModel {
}
