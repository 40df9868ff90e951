package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/index/getReparation (interface 119).
 */
public class GetReparationResponse extends BaseModel {
}
