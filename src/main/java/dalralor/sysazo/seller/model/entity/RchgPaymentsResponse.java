package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseDataModel;
import dalralor.sysazo.seller.model.wallet.PaymentModel;

import java.util.List;

/**
 * The answer of /agent/member/money/getRchgPayments (interface 151) and /agent/member/money/getDepositPayments (interface 150) and /agent/distribution/buy/getPayType (interface 314).
 */
public class RchgPaymentsResponse extends BaseDataModel<List<PaymentModel>> {
}
