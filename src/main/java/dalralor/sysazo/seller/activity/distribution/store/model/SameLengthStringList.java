/*
 * Builds key/value lines padded with spaces so the values line up in one column. addKandV stores
 * each line as key, a marker, then value, while tracking the longest key. getArrs then swaps each
 * marker for padding and returns the list. Every pair must be added before getArrs, since padding
 * depends on the longest key seen.
 */
package dalralor.sysazo.seller.activity.distribution.store.model;

import dalralor.sysazo.seller.utils.XsqTools;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sysazo.tools.PatternUtils;

import java.util.ArrayList;

public class SameLengthStringList {

    private final String SIGN = "```";
    /**
     * Padding is cut from this string, so the spaces needed for any line must fit within its
     * length.
     */
    private final String SPACES = "                                                                                                                                                                                                                                                                                                                                                                                                                     ";
    /**
     * Longest key added so far, in characters; starts at 0.
     */
    private int maxLength = 0;
    /**
     * Extra padding units given to every line on top of the alignment padding; 0 unless
     * setGapLenth is called.
     */
    private int gapLength = 0;
    private ArrayList<CharSequence> arrs;

    public SameLengthStringList() {
        arrs = new ArrayList<>();
    }

    public void setGapLenth(int gap) {
        gapLength = gap;
    }

    public void addKandV(@NonNull CharSequence key, CharSequence v) {
        // key must be non-null, since its length is read here.
        maxLength = key.length() > maxLength ? key.length() : maxLength;
        // String concatenation turns a null value into the text "null".
        arrs.add(key + SIGN + v);
    }

    public ArrayList<CharSequence> getArrs() {
        if (!XsqTools.isNull(arrs) && !arrs.isEmpty()) {
            automatchLength();
        }
        return arrs;
    }

    // Replaces each separator with spaces so that all values start at the same column.
    private void automatchLength() {
        int lenth = arrs.size();
        for (int i = 0; i < lenth; i++) {
            // Removing and reinserting at index i keeps the list's size and order, so the loop
            // bound stays valid.
            CharSequence str = arrs.remove(i);
            int start = TextUtils.indexOf(str, SIGN);
            // With maxLength 6 and a 4-character key, start is 4 and len 2. With gapLength 1 that
            // gives 3 units, or 6 spaces. The longest key gets only gapLength units.
            int len = maxLength - start;
            int padUnits = len > 0 ? gapLength + len : gapLength;
            // Each padding unit is two spaces wide.
            arrs.add(i, PatternUtils.newInstance().replace(SIGN, str, SPACES.substring(0, padUnits * 2)));
        }
    }
}
