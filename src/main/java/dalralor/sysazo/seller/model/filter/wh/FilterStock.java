package dalralor.sysazo.seller.model.filter.wh;

import dalralor.sysazo.seller.model.filter.Filter;

/**
 * Listings by their ticket count: a comparison ("=", say) and a count.
 */
public class FilterStock extends Filter {
    public FilterStock(String operator, String count) {
        super(1254406, true, operator, count);
    }
}
