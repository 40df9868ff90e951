package dalralor.sysazo.seller.model.filter.wh;

import dalralor.sysazo.seller.model.filter.Filter;
import dalralor.sysazo.seller.model.ht.ActivityInfo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listings by face price: a range from min to max, or chosen price levels
 * (ActivityInfo.Price), which are sent by their ids.
 */
public class FilterFacePrice extends Filter {
    private List<Object> prices;

    public FilterFacePrice(String min, String max) {
        super(1254403, true, min, max);
    }

    /**
     * titles are the levels' texts, in the order of prices.
     */
    public FilterFacePrice(List<Object> prices, String[] titles) {
        super(1254403, true, titles);
        this.prices = prices;
    }

    @Override
    public String getRawValue() {
        if (prices == null) {
            return super.getRawValue();
        }
        List<String> ids = new ArrayList<>();
        for (Object price : prices) {
            ids.add(((ActivityInfo.Price) price).getpId());
        }
        return TextUtils.join(",", ids);
    }
}
