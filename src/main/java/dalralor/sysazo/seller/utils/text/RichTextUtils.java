package dalralor.sysazo.seller.utils.text;

import dalralor.sysazo.seller.SellerApplication;

import android.support.annotation.StyleRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

/**
 * Builds styled text from pieces, each shown in its own text appearance style.
 */
public class RichTextUtils {

    /**
     * Appends pieces in call order; a piece without a style keeps the view's own appearance.
     */
    public static class MultiBuilder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();

        public MultiBuilder addSpanText(CharSequence piece) {
            text.append(piece);
            return this;
        }

        public MultiBuilder addSpanText(CharSequence piece, @StyleRes int style) {
            int start = text.length();
            text.append(piece);
            text.setSpan(new TextAppearanceSpan(SellerApplication.instance(), style), start, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public CharSequence build() {
            return text;
        }
    }
}
