/*
 * Builds a row of an icon, a key text and a value text once; bindData then shows one KVInterdace
 * item in that row, choosing which key view is visible and sizing the icon from the value's line
 * height. getContentText is shared with FlowParamView, so both turn getV into shown text the same
 * way.
 */
package dalralor.sysazo.seller.widget.view.flow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One KVInterdace item on a line: its key (a text, or an icon when the key is a drawable id) and
 * then its value, each in the item's own text appearance.
 */
public class FlowParamItemView extends LinearLayout {

    /**
     * Turns an item's value text into what is shown.
     */
    public interface OnContentTextListener {
        CharSequence getContentText(String text);
    }

    private final TextView tvKey;
    private final ImageView ivKey;
    private final TextView tvValue;
    private OnContentTextListener onContentTextListener;

    public FlowParamItemView(Context context) {
        this(context, null);
    }

    public FlowParamItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ivKey = new ImageView(context);
        tvKey = new TextView(context);
        tvValue = new TextView(context);
        addView(ivKey, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tvKey, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A zero width with weight 1 lets the value take whatever space the key leaves.
        addView(tvValue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnContentTextListener(OnContentTextListener listener) {
        onContentTextListener = listener;
    }

    public void bindData(KVInterdace kv) {
        // Styled before its line height is read below; a 0 style leaves whatever appearance the
        // view already had.
        if (kv.getContentTextStyle() != 0) {
            tvValue.setTextAppearance(getContext(), kv.getContentTextStyle());
        }
        tvValue.setText(getContentText(kv, onContentTextListener));
        Object k = kv.getK();
        boolean icon = k instanceof Integer;
        // Orientation 4 hides both key views; otherwise an Integer key shows the icon and any
        // other key shows the text.
        ivKey.setVisibility(icon && kv.getOrientation() != 4 ? VISIBLE : GONE);
        tvKey.setVisibility(!icon && kv.getOrientation() != 4 ? VISIBLE : GONE);
        if (icon) {
            ivKey.setImageResource((Integer) k);
            LayoutParams lp = (LayoutParams) ivKey.getLayoutParams();
            if (kv.getKInfoWidth() > 0 && kv.getKInfoHeight() > 0) {
                lp.height = tvValue.getLineHeight();
                // Multiplies before dividing in integer math: a 40px line with a 3:2 ratio gives a
                // 60px-wide icon.
                lp.width = lp.height * kv.getKInfoWidth() / kv.getKInfoHeight();
                ivKey.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                // Resets the size so that a fixed size from an earlier bind does not stick.
                lp.width = LayoutParams.WRAP_CONTENT;
                lp.height = LayoutParams.WRAP_CONTENT;
            }
            // A quarter of the line height, which is 10px in the example above.
            lp.rightMargin = tvValue.getLineHeight() / 4;
            ivKey.setLayoutParams(lp);
        } else {
            if (kv.getTitleTextStyle() != 0) {
                tvKey.setTextAppearance(getContext(), kv.getTitleTextStyle());
            }
            tvKey.setText(k == null ? null : k.toString());
        }
    }

    /**
     * The value to show: getV() (its lines joined when getVFormat() is 1 or 2) through the
     * listener, or getV2() when getV() is null.
     */
    static CharSequence getContentText(KVInterdace kv, OnContentTextListener listener) {
        String v = kv.getV();
        if (v == null) {
            return kv.getV2();
        }
        if (kv.getVFormat() == 1 || kv.getVFormat() == 2) {
            // A JSON array of strings becomes lines, with ["a","b"] showing as a and then b on the
            // next line; JSON null gives an empty value, and malformed JSON throws from Gson.
            List<String> lines = new Gson().fromJson(v, new TypeToken<List<String>>() {
            }.getType());
            v = lines == null ? "" : TextUtils.join("\n", lines);
        }
        // The getV2 path above bypasses the listener; only text from getV passes through it.
        return listener == null ? v : listener.getContentText(v);
    }
}
