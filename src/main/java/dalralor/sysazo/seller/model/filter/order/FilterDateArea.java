/*
 * Order filter over a two-element date range, where "-1" stands for an open end. getValue builds
 * the label shown to the user. getRawValue builds the request string, appending start-of-day and
 * end-of-day times to the bounds.
 */
package dalralor.sysazo.seller.model.filter.order;

import dalralor.sysazo.seller.model.filter.Filter;

import android.text.TextUtils;

public class FilterDateArea extends Filter {
    public FilterDateArea(String[] value) {
        super(1254404, true, value);
    }

    @Override
    public String getValue() {
        String ret;

        // Fewer than two elements, or a null array, falls back to the base Filter label.
        if (value2 != null && value2.length >= 2) {
            String begin = value2[0];
            String end = value2[1];

            if (TextUtils.equals(begin, end)) {
                ret = begin + "当天";
            } else if (TextUtils.equals(begin, "-1")) {
                ret = end + "之前";
            } else if (TextUtils.equals(end, "-1")) {
                ret = begin + "之后";
            } else {
                ret = begin + "至" + end;
            }

        } else {
            ret = super.getValue();
        }

        return ret;
    }

    @Override
    public String getRawValue() {
        String ret;

        // Unlike getValue, there is no length check here, so value2 must hold two elements.
        String begin = value2[0];
        String end = value2[1];
        if (TextUtils.equals("-1", begin)) {
            ret = begin + "," + end + " 23:59:59";
        } else if (TextUtils.equals("-1", end)) {
            ret = begin + " 00:00:00" + "," + end;
        } else {
            // Swapped by string order, which matches date order only when both ends share one
            // fixed-width format; the earlier end then gets 00:00:00 and the later one 23:59:59.
            if (begin.compareTo(end) > 0) {
                String temp = end;
                end = begin;
                begin = temp;
            }

            ret = begin + " 00:00:00" + "," + end + " 23:59:59";
        }

        return ret;
    }
}
