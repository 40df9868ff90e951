package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/message/index/postUserMsg (interface 129).
 */
public class UserMsgResponse extends BaseModel {
}
