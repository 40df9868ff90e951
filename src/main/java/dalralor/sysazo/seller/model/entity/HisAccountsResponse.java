package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.HisAccountsModel;

import java.util.List;

/**
 * The answer of HIS_ACCOUNTS: the accounts withdrawn to before.
 */
public class HisAccountsResponse extends BaseModel {
    private List<HisAccountsModel> accounts;

    public List<HisAccountsModel> getAccounts() {
        return accounts;
    }
}
