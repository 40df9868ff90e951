package dalralor.sysazo.seller.model.entity.addtck;

import dalralor.sysazo.seller.model.BaseModel;

/**
 * The answer of /agent/index/index/getTopTag (interface 128).
 */
public class GetTopTagResponse extends BaseModel {
}
