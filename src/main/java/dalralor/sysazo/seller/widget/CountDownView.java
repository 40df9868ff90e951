/*
 * A main-thread handler runs one tick a second that takes 1000 ms off the time, shows it and
 * reports it, reposting itself while time is left and calling timeUp once it reaches zero.
 * Detaching pauses the ticks and attaching resumes them from the stored time. setTime and
 * stopCountDown cancel any pending tick first, so only one chain runs.
 */
package dalralor.sysazo.seller.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts a time down by the second and shows what is left in a pattern such as "mm:ss" or
 * "HH时mm分ss秒" (without HH the minutes run past 59).
 */
public class CountDownView extends TextView {

    public interface onCountDownListener {
        /**
         * Each second, the milliseconds left.
         */
        void onCountDown(long time);

        /**
         * Each second, the time left as shown.
         */
        void onCountDown(String countDownTime);

        void timeUp();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private onCountDownListener mListener;
    private long mTime;
    private String mFormat;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Clamped at 0, so 1500 ms becomes 500 on the first tick and 0 on the second rather
            // than going negative.
            mTime = Math.max(0, mTime - 1000);
            String text = format(mTime);
            setText(text);
            if (mListener != null) {
                mListener.onCountDown(mTime);
                // Both overloads also fire on the last tick, before timeUp.
                mListener.onCountDown(text);
            }
            if (mTime > 0) {
                mHandler.postDelayed(this, 1000);
            } else if (mListener != null) {
                mListener.timeUp();
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownListener(onCountDownListener listener) {
        mListener = listener;
    }

    /**
     * Shows time (milliseconds) in format and counts it down.
     */
    public void setTime(long time, String format) {
        stopCountDown();
        mTime = time;
        mFormat = format;
        setText(format(time));
        // A time of 0 or less is shown once, with no ticks and no timeUp.
        if (time > 0) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    public void stopCountDown() {
        mHandler.removeCallbacks(mTick);
        // Zeroing the time keeps onAttachedToWindow from restarting the count.
        mTime = 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTime > 0) {
            // Removing first avoids a second chain when setTime posted a tick before the view was
            // attached.
            mHandler.removeCallbacks(mTick);
            mHandler.postDelayed(mTick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    private String format(long time) {
        long seconds = time / 1000;
        long minutes = seconds / 60;
        String text = mFormat;
        if (text.contains("HH")) {
            // Example: 3725000 ms in "HH:mm:ss" is 3725 s and 62 min, so HH becomes "01", the
            // minutes become 2, and the result is "01:02:05"; in "mm:ss" it gives "62:05".
            text = text.replace("HH", two(minutes / 60));
            minutes %= 60;
        }
        return text.replace("mm", two(minutes)).replace("ss", two(seconds % 60));
    }

    private static String two(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
