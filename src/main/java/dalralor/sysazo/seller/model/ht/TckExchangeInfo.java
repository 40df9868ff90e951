package dalralor.sysazo.seller.model.ht;

import dalralor.sysazo.seller.model.BaseDataModel;

import java.io.Serializable;

/**
 * The answer of /agent/ticket/data/getMyTopNum (interface 209).
 */
public class TckExchangeInfo extends BaseDataModel<TckExchangeInfo.Exchange> {

    /**
     * The seller's pins: how many are left (stillHaveNum) and how many may still be claimed
     * (excNum).
     */
    public static class Exchange implements Serializable {
        private static final long serialVersionUID = 1L;

        private String stillHaveNum;
        private String excNum;

        public String getStillHaveNum() {
            return stillHaveNum;
        }

        public String getExcNum() {
            return excNum;
        }
    }
}
