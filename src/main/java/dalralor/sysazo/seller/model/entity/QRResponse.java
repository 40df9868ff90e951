package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/order/postQRCode (interface 146).
 */
public class QRResponse extends BaseModel {
}
