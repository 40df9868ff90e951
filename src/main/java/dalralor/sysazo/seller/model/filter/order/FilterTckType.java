/*
 * Ticket-type filter in which "1" and "2" map to two fixed labels. Any other value is reset to "0"
 * and labeled 全部, so getValue also normalizes the stored value.
 */
package dalralor.sysazo.seller.model.filter.order;

import dalralor.sysazo.seller.model.filter.Filter;

import android.text.TextUtils;

public class FilterTckType extends Filter {
    public FilterTckType(String value) {
        super(1254403, false, value);
    }

    @Override
    public String getValue() {
        String ret;

        if (TextUtils.equals(value, "1")) {
            ret = "尾票";
        } else if (TextUtils.equals(value, "2")) {
            ret = "普通票";
        } else {
            value = "0";
            ret = "全部";
        }

        return ret;
    }
}
