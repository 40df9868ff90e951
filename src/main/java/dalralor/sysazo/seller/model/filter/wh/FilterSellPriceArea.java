package dalralor.sysazo.seller.model.filter.wh;

import dalralor.sysazo.seller.model.filter.Filter;

/**
 * Listings whose price lies from min to max.
 */
public class FilterSellPriceArea extends Filter {
    public FilterSellPriceArea(String min, String max) {
        super(1254404, true, min, max);
    }
}
