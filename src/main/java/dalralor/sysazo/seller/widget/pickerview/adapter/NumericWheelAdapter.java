/*
 * Maps wheel positions to consecutive integers and back by offsetting from minValue.
 */
package dalralor.sysazo.seller.widget.pickerview.adapter;

/**
 * A wheel over the whole numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // For 1 to 12 this gives 12. A max below the min gives 0 rather than a negative count.
        return Math.max(maxValue - minValue + 1, 0);
    }

    @Override
    public Integer getItem(int index) {
        return minValue + index;
    }

    @Override
    public int indexOf(Integer o) {
        // Plain offset: with minValue 1900, the value 2000 gives 100.
        return o - minValue;
    }
}
