/*
 * Pairs each system parameter with the key its entries sit under in the parameter data and the
 * type those entries are read as. Several keys share one type, and each constant is fixed at
 * compile time.
 */
package dalralor.sysazo.seller.model.enums;

import dalralor.sysazo.seller.database.region.Region;
import dalralor.sysazo.seller.model.sysParams.SysParamAccountingType;
import dalralor.sysazo.seller.model.sysParams.SysParamActivityGroup;
import dalralor.sysazo.seller.model.sysParams.SysParamBailLevel;
import dalralor.sysazo.seller.model.sysParams.SysParamBank;
import dalralor.sysazo.seller.model.sysParams.SysParamExpress;
import dalralor.sysazo.seller.model.sysParams.SysParamHpOrderTabStatus;
import dalralor.sysazo.seller.model.sysParams.SysParamIndemnifyLevel;
import dalralor.sysazo.seller.model.sysParams.SysParamsModel;
import dalralor.sysazo.seller.model.sysParams.SysParamSecurityQuestion;
import dalralor.sysazo.seller.model.sysParams.SysParamUserType;
import dalralor.sysazo.seller.model.sysParams.SysParamWithdrawalRule;
import dalralor.sysazo.seller.model.sysParams.SysParamsReparationDesc;

import java.lang.reflect.Type;

/**
 * The system parameters (interface 155): each one's key in the parameter data and the type of
 * its entries.
 */
public enum EnumSystemParam {
    BANK("bank", SysParamBank.class),
    HP_ORDER_TAB_STATUS("hpOrderTabStatus", SysParamHpOrderTabStatus.class),
    /**
     * Shares its entry type with HP_ORDER_TAB_STATUS and PURCHASE_ORDER_TAB_STATUS; only the key
     * differs, so all three are read the same way.
     */
    DISTRIBUTION_ORDER_TAB_STATUS("distributionOrderTabStatus", SysParamHpOrderTabStatus.class),
    PURCHASE_ORDER_TAB_STATUS("purchaseOrderTabStatus", SysParamHpOrderTabStatus.class),
    WITH_DRAWALRULE("withdrawalRule", SysParamWithdrawalRule.class),
    SALE_TP("saleTp", SysParamsModel.class),
    INDEMNIFY_LEVEL("indemnifyLevel", SysParamIndemnifyLevel.class),
    ACTIVITY_GROUP("activityGroup", SysParamActivityGroup.class),
    EXPRESS("express", SysParamExpress.class),
    /**
     * Its entries are read as the database Region class rather than a SysParam model.
     */
    FLASH_LIMIT("flashLimit", Region.class),
    REPARATION_DESC("reparationDesc", SysParamsReparationDesc.class),
    ACCOUNTING_TYPE("accountingType", SysParamAccountingType.class),
    BAIL_LEVEL("bailLevel", SysParamBailLevel.class),
    USER_TYPE("userType", SysParamUserType.class),
    SECURITY_QUESTION("securityQuestion", SysParamSecurityQuestion.class);

    private final String key;
    /**
     * Stored as Type rather than Class so that getType can be passed where a Type is expected;
     * every constant here supplies a plain class.
     */
    private final Type type;

    EnumSystemParam(String key, Type type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public Type getType() {
        return type;
    }
}
