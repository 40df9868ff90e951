package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.wallet.WalletDataModel;

import java.util.List;

/**
 * The answer of WALLET_DATA: one page of wallet records.
 */
public class GetWalletDataResponse extends BaseModel {
    private List<WalletDataModel> data;

    public List<WalletDataModel> getData() {
        return data;
    }
}
