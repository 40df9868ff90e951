package dalralor.sysazo.seller.model.entity.Wallet;

import dalralor.sysazo.seller.model.BaseDataModel;
import dalralor.sysazo.seller.model.wallet.WalletDataModel;

import java.util.List;

/**
 * The answer of /agent/member/money/postWalletDataNew (interface 302) and /agent/member/money/postSearchOrder (interface 306).
 */
public class WalletResponse extends BaseDataModel<List<WalletDataModel>> {
}
