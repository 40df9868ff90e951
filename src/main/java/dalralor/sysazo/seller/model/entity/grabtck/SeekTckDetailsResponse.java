package dalralor.sysazo.seller.model.entity.grabtck;

import dalralor.sysazo.seller.model.BaseDataModel;
import dalralor.sysazo.seller.model.grabtck.GrabTckDetails;

/**
 * The answer of /agent/ticket/grab/seekTckDetails (interface 132).
 */
public class SeekTckDetailsResponse extends BaseDataModel<GrabTckDetails> {
}
