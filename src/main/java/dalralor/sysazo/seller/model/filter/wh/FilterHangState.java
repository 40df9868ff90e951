/*
 * A single-value filter under code 1254401: the state text is stored in value, and value2 stays
 * null.
 */
package dalralor.sysazo.seller.model.filter.wh;

import dalralor.sysazo.seller.model.filter.Filter;

/**
 * Listings in one state.
 */
public class FilterHangState extends Filter {
    public FilterHangState(String state) {
        super(1254401, false, state);
    }
}
