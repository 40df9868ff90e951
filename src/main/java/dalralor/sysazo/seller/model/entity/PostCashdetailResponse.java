package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/member/money/postCashdetail (interface 303).
 */
public class PostCashdetailResponse extends BaseModel {
}
