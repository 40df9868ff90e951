package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/index/postSaleConfirm (interface 124) and /agent/member/money/postWalletInfo (interface 307).
 */
public class WalletInfoResponse extends BaseModel {
}
