/*
 * Gathers the deposit payment choices in one answer: the wallet, the fixed amount, a list of other
 * ways and the help entries shown beside them.
 */
package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.addticket.BailPayFixedModel;
import dalralor.sysazo.seller.model.addticket.BailPayHelpModel;
import dalralor.sysazo.seller.model.addticket.BailPayOtherModel;
import dalralor.sysazo.seller.model.addticket.BailPayWalletModel;

import java.util.List;

/**
 * The answer of /agent/ticket/money/postBailPayInfo (interface 123).
 */
public class BailPayInfoResponse extends BaseModel {
    private BailPayWalletModel wallet;
    private BailPayFixedModel fixed;
    /**
     * Each entry's isLock decides whether it can be picked; the list itself is null if the answer
     * leaves it out.
     */
    private List<BailPayOtherModel> other;
    private List<BailPayHelpModel> helpInfo;

    public BailPayWalletModel getWallet() {
        return wallet;
    }

    public BailPayFixedModel getFixed() {
        return fixed;
    }

    public List<BailPayOtherModel> getOther() {
        return other;
    }

    public List<BailPayHelpModel> getHelpInfo() {
        return helpInfo;
    }
}
