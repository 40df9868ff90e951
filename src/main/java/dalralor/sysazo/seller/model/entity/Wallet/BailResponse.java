package dalralor.sysazo.seller.model.entity.Wallet;

import dalralor.sysazo.seller.model.BaseDataModel;
import dalralor.sysazo.seller.model.wallet.ProtectionDataModel;

import java.util.List;

/**
 * The answer of /agent/member/fixed/postProtectionData (interface 308).
 */
public class BailResponse extends BaseDataModel<List<ProtectionDataModel>> {
}
