/*
 * Turns a DisUniqueMarker's activity code and event ids into the rows shown by
 * DisEditActInfoListView, looking up names, prices and units through the DisAddTckSharedUtils
 * singleton. getActInfo returns one KV list per event id: a name row, then either one justified
 * price block or one row per price entry. The group flag given to the constructor chooses between
 * the two.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.activity.distribution.release.DisUniqueMarker;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.utils.shared.DisAddTckSharedUtils;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sysazo.tools.BigDecimalUtils;

import java.util.ArrayList;
import java.util.List;

class Tickets implements DisEditActInfoListView.IEditActInfoInterface {

    private String mActCode;
    private List<String> mEventIds;
    private boolean mGroup;

    public Tickets(@NonNull DisUniqueMarker marker, boolean isGroup) {
        this.mActCode = marker.getActCode();
        this.mEventIds = marker.getEventIds();
        this.mGroup = isGroup;
    }

    @Override
    public CharSequence getActName() {
        return DisAddTckSharedUtils.getInstance().getActName(mActCode);
    }

    @Override
    public DisUniqueMarker getUniqueMarker() {
        // Builds a new marker on every call from the stored code and id list.
        return new DisUniqueMarker(
                mActCode, mEventIds);
    }

    @Override
    public List<List<? extends KVInterdace>> getActInfo() {
        List<List<? extends KVInterdace>> kvss = new ArrayList<>();
        int size = mEventIds.size();
        DisAddTckSharedUtils das = DisAddTckSharedUtils.getInstance();
        for (int i = 0; i < size; i++) {
            String eventId = mEventIds.get(i);
            List<KV> kvs = new ArrayList<>();
            String eventName = das.getEventName(eventId);
            KV kv = new KV("", eventName);
            kv.setOrientation(4);
            kvs.add(kv);
            ArrayList<String> dids = das.getDidInfo(eventId);
            // A null did list from the shared store counts as zero entries, which leaves only the
            // event-name row.
            int didCount = dids != null ? dids.size() : 0;
            if (mGroup) {
                ArrayList<String> prices = new ArrayList<>();
                int maxLen = 0;
                for (int j = 0; j < didCount; j++) {
                    String did = dids.get(j);
                    String num = das.getPriceNum(eventId, did);
                    // The amount is dropped when it is empty, equal to "0", or when
                    // BigDecimalUtils.compareTo against "0" does not return 1; otherwise a colon
                    // joins it to the name so dataJustify can align on it.
                    if (TextUtils.isEmpty(num) || TextUtils.equals("0", num)
                            || BigDecimalUtils.compareTo(num, "0") != 1) {
                        num = "";
                    } else {
                        num = ":" + num + das.getPriceUnit(did);
                    }
                    final String price = das.getPriceName(did) + num;
                    // indexOf gives -1 for names with no amount, so those never raise maxLen.
                    final int len = price.indexOf(":");
                    if (len > maxLen) {
                        maxLen = len;
                    }
                    prices.add(price);
                }
                prices = dataJustify(prices, maxLen);
                // The justified lines are sent as a JSON array string in the value of a single KV.
                String priceData = new Gson().toJson(prices);
                KV kv1 = new KV("", priceData);
                kv1.setOrientation(4);
                kv1.setVInfo(0, 2);
                kvs.add(kv1);
            } else {
                for (int j = 0; j < didCount; j++) {
                    String did = dids.get(j);
                    String num = das.getPriceNum(eventId, did);
                    if (TextUtils.isEmpty(num)
                            || BigDecimalUtils.compareTo(num, "0") != 1) {
                        num = "";
                    } else {
                        num += das.getPriceUnit(did);
                    }
                    KV kv1 = new KV(das.getPriceName(did), num);
                    kv1.setItemAlign(0);
                    kvs.add(kv1);
                }
            }
            kvss.add(kvs);
        }
        return kvss;
    }

    /**
     * Replaces the ":" separator with spaces so that the values line up.
     */
    private ArrayList<String> dataJustify(ArrayList<String> data, int max) {
        // Each line's spacing is max minus its own colon index. With colons at indices 3 and 5 and
        // max 5, the lines get 8 and 4 spaces, so the amounts line up; lines without a colon are
        // unchanged.
        final ArrayList<String> justified = new ArrayList<>(data.size());
        for (String str : data) {
            final int len = str.indexOf(":");
            justified.add(str.replace(":", getSpace(max - len)));
        }
        return justified;
    }

    private CharSequence getSpace(int i) {
        // Returns four spaces plus two more for each unit of i.
        String s = "    ";
        for (int j = 0; j < i; j++) {
            s += "  ";
        }
        return s;
    }
}
