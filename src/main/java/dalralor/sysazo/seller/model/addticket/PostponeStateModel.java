package dalralor.sysazo.seller.model.addticket;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/order/index/postDepositConfirm (interface 176) and /agent/order/index/postOrderDelayPrepare (interface 177) and /agent/order/index/postOrderDelayConfirm (interface 178).
 */
public class PostponeStateModel extends BaseModel {
}
