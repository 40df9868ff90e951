/*
 * Packs an act code and an ordered list of session ids into one string of the form actCode_id1,id2
 * and reads them back, so the pair can serve as one value whose equality and hashing follow that
 * string. For example, act A1 with sessions e1 and e2 becomes "A1_e1,e2"; its getActCode is A1 and
 * its getEventIds is [e1, e2].
 */
package dalralor.sysazo.seller.activity.distribution.release;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DisUniqueMarker {
    /**
     * The encoded string; the getters decode it on every call instead of caching the parts.
     */
    private String mUniqueMarker;

    public DisUniqueMarker(@NonNull String uniqueMarker) {
        mUniqueMarker = uniqueMarker;
    }

    public DisUniqueMarker(@NonNull String actCode, @NonNull List<String> eventids) {
        mUniqueMarker = compileUniqueMarker(actCode, eventids);
    }

    public DisUniqueMarker(@NonNull String actCode, @NonNull String... eventids) {
        mUniqueMarker = compileUniqueMarker(actCode, eventids);
    }

    /**
     * Both compile overloads produce the same text: the act code, an underscore, then the ids
     * joined by commas. With no ids the result is "A1_".
     */
    private String compileUniqueMarker(@NonNull String actCode, @NonNull List<String> eventids) {
        StringBuffer sb = new StringBuffer(actCode);
        sb.append("_");
        int eventCount = eventids.size();
        for (int i = 0; i < eventCount; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(eventids.get(i));
        }
        return sb.toString();
    }

    private String compileUniqueMarker(@NonNull String actCode, @NonNull String... eventids) {
        StringBuffer sb = new StringBuffer(actCode);
        sb.append("_");
        int eventCount = eventids.length;
        for (int i = 0; i < eventCount; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(eventids[i]);
        }
        return sb.toString();
    }

    private List<String> decompileUniqueMarker(@NonNull String uniqueMarker) {
        List<String> act = new ArrayList<>();
        // The first part is always the act code. The second part, when present and non-empty, is
        // split on commas into session ids. "A1_" splits into a single part because split drops
        // trailing empty strings, so no ids are added.
        String[] info = uniqueMarker.split("_");
        act.add(info[0]);
        if (info.length >= 2 && !TextUtils.isEmpty(info[1])) {
            String[] events = info[1].split(",");
            act.addAll(Arrays.asList(events));
        }
        return act;
    }

    public String getActCode() {
        return decompileUniqueMarker(mUniqueMarker).get(0);
    }

    public List<String> getEventIds() {
        List<String> act = decompileUniqueMarker(mUniqueMarker);
        // Drops the act code at index 0; the returned sublist is a view of a freshly built list
        // and is empty when there are no session ids.
        return act.subList(1, act.size());
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals;
        if (obj != null && obj instanceof DisUniqueMarker) {
            DisUniqueMarker other = (DisUniqueMarker) obj;
            // Compares the encoded strings, in line with hashCode, so markers with the same act
            // and the same ids in the same order are equal whichever constructor built them; other
            // types fall back to identity.
            equals = TextUtils.equals(mUniqueMarker, other.toString());
        } else {
            equals = super.equals(obj);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return mUniqueMarker == null ? 0 : mUniqueMarker.hashCode();
    }

    @Override
    public String toString() {
        return mUniqueMarker;
    }
}
