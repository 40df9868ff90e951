package dalralor.sysazo.seller.widget.pickerview.lib;

import dalralor.sysazo.seller.widget.pickerview.adapter.WheelAdapter;
import dalralor.sysazo.seller.widget.pickerview.listener.OnItemSelectedListener;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

/**
 * One wheel column: the platform's number picker showing the adapter's items (their text and the label),
 * positions counted from 0. An empty adapter shows one blank row.
 */
public class WheelView extends NumberPicker {

    private WheelAdapter adapter;
    /**
     * Shown after each item's text, such as "年".
     */
    private String label = "";

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter.getItemsCount();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            texts[i] = adapter.getItem(i) + label;
        }
        // The old texts must go before the range shrinks, or the picker indexes past them.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        if (adapter != null) {
            int current = getCurrentItem();
            setAdapter(adapter);
            setCurrentItem(current);
        }
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * The position before index: the last one when index is the first and the wheel is cyclic.
     */
    public int getUpIndex(int index) {
        if (index > 0) {
            return index - 1;
        }
        return getWrapSelectorWheel() ? getItemsCount() - 1 : 0;
    }

    /**
     * The position after index: the first one when index is the last and the wheel is cyclic.
     */
    public int getNextIndex(int index) {
        if (index < getItemsCount() - 1) {
            return index + 1;
        }
        return getWrapSelectorWheel() ? 0 : index;
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    /**
     * The size is in sp.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onItemSelected(newVal);
            }
        });
    }
}
