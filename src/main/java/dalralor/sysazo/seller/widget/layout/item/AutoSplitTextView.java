/*
 * Keeps the text that callers set in mRawText and, on each measure, rebuilds the shown text from
 * it with a line break wherever the next character would overflow the width. The mSplitting flag
 * lets the split text be set without replacing the raw text.
 */
package dalralor.sysazo.seller.widget.layout.item;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that breaks its lines at any character once a line is full, so mixed Chinese,
 * letters and digits fill each line instead of wrapping at word boundaries.
 */
public class AutoSplitTextView extends TextView {

    private CharSequence mRawText;
    private boolean mSplitting;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!mSplitting) {
            mRawText = text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || mRawText == null) {
            return;
        }
        String split = autoSplit(mRawText.toString(), getPaint(), width);
        // Sets the text only when the split differs, then measures again for the new lines;
        // mSplitting keeps setText from storing the split as raw text.
        if (!split.equals(getText().toString())) {
            mSplitting = true;
            setText(split);
            mSplitting = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private static String autoSplit(String text, Paint paint, float width) {
        StringBuilder sb = new StringBuilder();
        // Carriage returns are dropped, and the limit -1 keeps trailing empty lines, so the breaks
        // already in the text survive.
        String[] lines = text.replaceAll("\r", "").split("\n", -1);
        for (int l = 0; l < lines.length; l++) {
            if (l > 0) {
                sb.append('\n');
            }
            String line = lines[l];
            float lineWidth = 0;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                float w = paint.measureText(String.valueOf(c));
                // Breaks only when the line already holds a character, so a character wider than
                // the width still gets a line of its own. Example: width 100 and characters 30
                // wide: the fourth would reach 120, so it starts a new line.
                if (lineWidth > 0 && lineWidth + w > width) {
                    sb.append('\n');
                    lineWidth = 0;
                }
                sb.append(c);
                lineWidth += w;
            }
        }
        return sb.toString();
    }
}
