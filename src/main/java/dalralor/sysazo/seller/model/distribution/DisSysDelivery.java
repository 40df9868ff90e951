/*
 * One delivery option for distribution sale settings: a list of description strings and a
 * selection value, read through getters only.
 */
package dalralor.sysazo.seller.model.distribution;

import java.util.List;

/**
 * 分销 发售设置
 */
public class DisSysDelivery {

    /**
     *  "desc":
     "3 小时内发货"
     ,"select": "1"
     */

    private List<String> desc;
    private String select;

    public String getSelect() {
        return select;
    }

    public List<String> getDesc() {
        return desc;
    }
}
