package dalralor.sysazo.seller.model.entity.grabtck;

import dalralor.sysazo.seller.model.BaseDataModel;
import dalralor.sysazo.seller.model.grabtck.GrabTckList;

import java.util.List;

/**
 * The answer of /agent/ticket/grab/seekTckList (interface 112).
 */
public class SeekTckListResponse extends BaseDataModel<List<GrabTckList>> {
}
