/*
 * Maps the mode bits of a packed View.MeasureSpec to one of the three constants, each of which
 * holds the matching View.MeasureSpec mode value.
 */
package dalralor.sysazo.seller.widget.seekbar.range;

import android.view.View;

public enum MeasureSpecMode {
    AT_MOST(View.MeasureSpec.AT_MOST),
    EXACTLY(View.MeasureSpec.EXACTLY),
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    private final int mModeValue;

    MeasureSpecMode(int value) {
        this.mModeValue = value;
    }

    public int getModeValue() {
        return mModeValue;
    }

    /**
     * Returns null if the extracted mode matches none of the constants.
     */
    public static MeasureSpecMode getMode(int measureSpec) {
        int modeValue = View.MeasureSpec.getMode(measureSpec);
        for (MeasureSpecMode mode : values()) {
            if (mode.getModeValue() == modeValue) {
                return mode;
            }
        }
        return null;
    }
}
