package dalralor.sysazo.seller.model.entity.grabtck;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/grab/seekTckDetails (interface 132).
 */
public class SeekTckDetailsResponse extends BaseModel {
}
