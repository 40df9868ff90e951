package dalralor.sysazo.seller.model.ht;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/data/postUserActivitiesList (interface 202).
 */
public class InventoryModel extends BaseModel {
}
