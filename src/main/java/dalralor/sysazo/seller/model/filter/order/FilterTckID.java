/*
 * Filter with id 1254405 that keeps the base Filter label and value.
 */
package dalralor.sysazo.seller.model.filter.order;

import dalralor.sysazo.seller.model.filter.Filter;

public class FilterTckID extends Filter {
    public FilterTckID(String value) {
        super(1254405, false, value);
    }
}
