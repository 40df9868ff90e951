package dalralor.sysazo.seller.utils.text;

import dalralor.sysazo.seller.SellerApplication;

import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

        public MultiBuilder addSpanText(@StringRes int piece) {
            return addSpanText(SellerApplication.instance().getString(piece));
        }

        public MultiBuilder addSpanText(@StringRes int piece, @StyleRes int style) {
            return addSpanText(SellerApplication.instance().getString(piece), style);
        }

        /**
         * A piece in its own style that calls listener when tapped; the TextView needs a
         * LinkMovementMethod for taps to reach it.
         */
        public MultiBuilder addSpanText(CharSequence piece, @StyleRes int style, final View.OnClickListener listener) {
            int start = text.length();
            addSpanText(piece, style);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * A piece struck through, in its own style.
         */
        public MultiBuilder addDelLineSapnText(CharSequence piece, @StyleRes int style) {
            int start = text.length();
            addSpanText(piece, style);
            text.setSpan(new StrikethroughSpan(), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public CharSequence build() {
            return text;
        }
    }

    /**
     * Styles ranges of one whole text.
     */
    public static class SingleBuilder {
        private final SpannableStringBuilder text;

        public SingleBuilder(CharSequence text) {
            this.text = new SpannableStringBuilder(text == null ? "" : text);
        }

        public SingleBuilder(@StringRes int text) {
            this(SellerApplication.instance().getString(text));
        }

        /**
         * Characters start to end (exclusive), clipped to the text.
         */
        public SingleBuilder addSpan4Range(int start, int end, @StyleRes int style) {
            end = Math.min(end, text.length());
            if (start >= 0 && start < end) {
                text.setSpan(new TextAppearanceSpan(SellerApplication.instance(), style), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /**
         * From start to the end of the text.
         */
        public SingleBuilder addSpan4RangeEnd(int start, @StyleRes int style) {
            return addSpan4Range(start, text.length(), style);
        }

        /**
         * Every match of the regular expression.
         */
        public SingleBuilder addSpan4Regular(String regular, @StyleRes int style) {
            Matcher matcher = Pattern.compile(regular).matcher(text);
            while (matcher.find()) {
                addSpan4Range(matcher.start(), matcher.end(), style);
            }
            return this;
        }

        public CharSequence build() {
            return text;
        }
    }
}
