package dalralor.sysazo.seller.model.entity.distribution;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.distribution.DisSysDeliveryTime;

import java.util.List;

/**
 * The answer of /agent/distribution/tickets/postSysParams (interface 172): the distribution
 * parameters of this version (versionCd) and the member's distributor status.
 */
public class DisSysParamsResponse extends BaseModel {
    private String versionCd;
    /**
     * The member's distributor status: 1 passed, 4 and 9 refused or frozen (see disStatusRemark).
     */
    private int disStatus;
    private String disStatusRemark;
    private String disAgreement;
    private String tckTips;
    /**
     * Whether a commission is charged; false means commission-free.
     */
    private boolean broke;
    private int inventory;
    private int minQuantity;
    private int amplitude_i;
    private int amplitude_m;
    private List<Express> express;
    private List<SalesType> salesTypes;
    private List<DisSysDeliveryTime> sendDts;

    /**
     * A delivery way: its code, name and what it means for the buyer.
     */
    public static class Express {
        private String code;
        private String name;
        private String desc;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * A sales type (salesType of a resource) and the codes of the delivery ways it offers.
     */
    public static class SalesType {
        private String code;
        private List<String> express;

        public String getCode() {
            return code;
        }

        public List<String> getExpress() {
            return express;
        }
    }

    public String getVersionCd() {
        return versionCd;
    }

    public int getDisStatus() {
        return disStatus;
    }

    public String getDisStatusRemark() {
        return disStatusRemark;
    }

    public String getDisAgreement() {
        return disAgreement;
    }

    public String getTckTips() {
        return tckTips;
    }

    public boolean isBroke() {
        return broke;
    }

    public int getInventory() {
        return inventory;
    }

    public int getMinQuantity() {
        return minQuantity;
    }

    public int getAmplitude_i() {
        return amplitude_i;
    }

    public int getAmplitude_m() {
        return amplitude_m;
    }

    public List<Express> getExpress() {
        return express;
    }

    public List<SalesType> getSalesTypes() {
        return salesTypes;
    }

    public List<DisSysDeliveryTime> getSendDts() {
        return sendDts;
    }
}
