package dalralor.sysazo.seller.model.filter.wh;

import dalralor.sysazo.seller.model.filter.Filter;

/**
 * Listings of the chosen sessions, sent by their event ids.
 */
public class FilterEvent extends Filter {

    public FilterEvent(String[] eventIds) {
        super(1254402, true, eventIds);
    }
}
