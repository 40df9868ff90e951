package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/act/getActivityDetail/{actId} (interface 115).
 */
public class ActivieDetailResponse extends BaseModel {
}
