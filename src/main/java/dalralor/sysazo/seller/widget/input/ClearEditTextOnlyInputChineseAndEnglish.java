/*
 * Adds one InputFilter after the field's existing filters, so their limits still apply, and keeps
 * only ASCII letters and the CJK ideographs from U+4E00 to U+9FA5.
 */
package dalralor.sysazo.seller.widget.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * A ClearEditText that takes only Chinese characters and English letters, as a person's name.
 */
public class ClearEditTextOnlyInputChineseAndEnglish extends ClearEditText {

    public ClearEditTextOnlyInputChineseAndEnglish(Context context) {
        this(context, null);
    }

    public ClearEditTextOnlyInputChineseAndEnglish(Context context, AttributeSet attrs) {
        super(context, attrs);
        InputFilter[] filters = getFilters();
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                // Each character of the inserted range is checked on its own, so one bad character
                // doesn't reject the rest.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '\u4e00' && c <= '\u9fa5')) {
                        kept.append(c);
                    }
                }
                // Returning null keeps the input unchanged; otherwise the kept characters replace
                // it, so pasting "Li 3明" inserts "Li明".
                return kept.length() == end - start ? null : kept.toString();
            }
        };
        setFilters(all);
    }
}
