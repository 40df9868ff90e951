/*
 * Order-number filter with id 1254401; its label puts a fixed prefix before the stored value.
 */
package dalralor.sysazo.seller.model.filter.order;

import dalralor.sysazo.seller.model.filter.Filter;

public class FilterOrderSn extends Filter {
    public FilterOrderSn(String value) {
        super(1254401, false, value);
    }

    @Override
    public String getValue() {
        return "订单号：" + value;
    }
}
