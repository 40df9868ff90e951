package dalralor.sysazo.seller.model.entity.grabtck;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/ticket/grab/seekTckList (interface 112).
 */
public class SeekTckListResponse extends BaseModel {
}
