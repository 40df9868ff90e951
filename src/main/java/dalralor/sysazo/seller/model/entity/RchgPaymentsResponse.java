package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/member/money/getRchgPayments (interface 151) and /agent/member/money/getDepositPayments (interface 150) and /agent/distribution/buy/getPayType (interface 314).
 */
public class RchgPaymentsResponse extends BaseModel {
}
