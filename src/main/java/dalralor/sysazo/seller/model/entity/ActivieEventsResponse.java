package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/act/activityEvents (interface 116).
 */
public class ActivieEventsResponse extends BaseModel {
}
