package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/index/postUnpaySettlement (interface 135).
 */
public class UnpaySettlementResponse extends BaseModel {
}
