/*
 * Delivery-time setting for distribution sales: code, description and selection strings plus
 * nested DisSysDelivery options, in the JSON shape shown in the field comment. It is read through
 * getters only, with no setters in this class.
 */
package dalralor.sysazo.seller.model.distribution;

import java.util.List;

/**
 * 分销 发售设置
 */
public class DisSysDeliveryTime {

    /**
     * code": "1",
     "desc": "多久可取票时间",
     "select": "1",
     "delivery": [{
     "desc": [
     "1小时内发货"
     ],
     "select": "1"
     }
     ]
     */

    private String code;
    private String desc;
    private String select;
    private List<DisSysDelivery> delivery;


    public String getCode() {
        return code;
    }

    public String getSelect() {
        return select;
    }

    public String getDesc() {
        return desc;
    }

    public List<DisSysDelivery> getDelivery() {
        return delivery;
    }
}
