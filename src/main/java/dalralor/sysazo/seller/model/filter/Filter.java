package dalralor.sysazo.seller.model.filter;

import android.text.TextUtils;

/**
 * One search condition of a list: its type code and its value, a single text or, for a range,
 * several texts in value2.
 */
public class Filter {

    public int filterType;
    public String value;
    public String[] value2;

    /**
     * @param isArray true when the values form a range kept in value2, false for a single value
     */
    public Filter(int filterType, boolean isArray, String... values) {
        this.filterType = filterType;
        if (isArray) {
            value2 = values;
        } else if (values != null && values.length > 0) {
            value = values[0];
        }
    }

    /**
     * The text shown for the condition.
     */
    public String getValue() {
        return value2 != null ? TextUtils.join(",", value2) : value;
    }

    /**
     * The text sent to the server: the value, or the range values joined by commas.
     */
    public String getRawValue() {
        return value2 != null ? TextUtils.join(",", value2) : value;
    }
}
