package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseDataModel;
import dalralor.sysazo.seller.model.wallet.CashWithdrawalDetailsModel;

import java.util.List;

/**
 * The answer of /agent/member/money/postCashdetail (interface 303): one page of withdrawals, with
 * the sum and the number of all of them.
 */
public class PostCashdetailResponse extends BaseDataModel<List<CashWithdrawalDetailsModel>> {
    private String sumprice;
    private int total;

    public String getSumprice() {
        return sumprice;
    }

    public int getTotal() {
        return total;
    }
}
