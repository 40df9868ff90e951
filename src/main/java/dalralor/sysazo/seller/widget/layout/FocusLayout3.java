/*
 * Reuses FocusLayout with a layout in which the android.R.id.text1 view acts as a get-code button.
 * setOnButtonClickListener looks up that view and attaches the caller's listener. setBtnLock then
 * disables it and counts down before re-enabling it, so it must be called after
 * setOnButtonClickListener.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 焦点框，带获取验证码按钮的布局
 * */
public class FocusLayout3 extends FocusLayout {
    /**
     * A separate field from FocusLayout's private text1 that refers to the same view, and it stays
     * null until setOnButtonClickListener runs.
     */
    private TextView text1;

    public FocusLayout3(Context context) {
        super(context);
    }

    public FocusLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
    }

    protected int getLayoutId() {
        return R.layout.focus_layout3_includebtn;
    }


    public void setOnButtonClickListener(View.OnClickListener listener){
        // Looked up on every call, so the field is set even when listener is null.
        text1 = (TextView) findViewById(android.R.id.text1);
        if (text1 != null && listener != null){
            text1.setOnClickListener(listener);
        }
    }

    public void setBtnLock(long lock){
        if (text1 != null){
            final long lockTime = lock;
            text1.setEnabled(false);
            // lock is in milliseconds, with one tick per second; while the timer runs the view
            // stays disabled so it cannot be tapped again.
            CountDownTimer countDownTimer = new CountDownTimer(lockTime, 1000) {
                @Override
                public void onTick(long millis) {
                    // Integer division truncates, so 59,400 ms remaining shows 59.
                    text1.setText(millis / 1000 + "秒后失效");
                }

                @Override
                public void onFinish() {
                    // Re-enables the button and restores its label after the full lock time.
                    text1.setEnabled(true);
                    text1.setText("获取验证码");
                }

            };
            countDownTimer.start();
        }

    }


}
