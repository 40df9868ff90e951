package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/message/index/postSystemMsg (interface 130).
 */
public class SystemMsgResponse extends BaseModel {
}
