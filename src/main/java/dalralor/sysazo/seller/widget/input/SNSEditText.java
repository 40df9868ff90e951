/*
 * Wraps a ClearEditText and a send button; the number and frm sent come from the listener, not
 * from the field's text. A click disables the button and requests the code. On success the
 * returned sn goes to the listener and a 60 second countdown starts, which re-enables the button
 * when it ends. On failure the button is enabled again at once. The listener has to be set before
 * the button can be clicked.
 */
package dalralor.sysazo.seller.widget.input;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.MobileSmsCheckModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A mobile number field with a button that has the server send an SMS code to it (interface
 * 100); the button then counts down before it can send again.
 */
public class SNSEditText extends LinearLayout implements View.OnClickListener {

    /**
     * The screen that holds the field: the SMS code type (frm), the number, and the serial of the
     * code sent.
     */
    public interface OnProvideSmsParameterListener {
        String getFrm();

        String getMobile();

        void onSn(String sn);
    }

    /**
     * Length of the wait before another code can be sent.
     */
    private static final long COUNT_DOWN_MILLIS = 60 * 1000L;

    private final ClearEditText editText;
    private final TextView sendButton;
    private OnProvideSmsParameterListener listener;
    private CountDownTimer countDown;

    public SNSEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_sns_edit_text, this);
        editText = (ClearEditText) findViewById(R.id.vset_mobile);
        sendButton = (TextView) findViewById(R.id.vset_send);
        sendButton.setOnClickListener(this);
    }

    public void setOnProvideParameterListener(OnProvideSmsParameterListener listener) {
        this.listener = listener;
    }

    public void setDigits(String digits) {
        editText.setDigits(digits);
    }

    public void setMaxLength(int maxLength) {
        editText.setMaxLength(maxLength);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void onClick(View v) {
        // A null number counts as empty, and spaces around it are dropped before sending.
        String mobile = listener.getMobile() == null ? "" : listener.getMobile().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.toast(getResources().getString(R.string.not_null_is_mobile));
            return;
        }
        // Disabled before the request so a second tap can't send another code while this one is
        // pending.
        sendButton.setEnabled(false);
        Request.getInstance().request(100, Request.getInstance().getApi().getSmsCode(mobile, listener.getFrm()),
                new LoadingCallback<MobileSmsCheckModel>() {
                    @Override
                    public void onSuccess(MobileSmsCheckModel response) {
                        // Hands the returned sn to the screen; the button stays disabled until the
                        // countdown ends.
                        listener.onSn(response.getSn());
                        ToastUtils.toast(getResources().getString(R.string.sms_code_sent));
                        startCountDown();
                    }

                    @Override
                    public void onFailure(FlowException t) {
                        sendButton.setEnabled(true);
                        ToastUtils.toast(t.getMessage());
                    }
                });
    }

    private void startCountDown() {
        // Ticks every second; with 42,300 ms left the text gets 42, as integer division drops the
        // rest.
        countDown = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText(getResources().getString(R.string.sms_code_wait, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Only here, or on a failed request, does the button become usable again.
                sendButton.setText(R.string.sms_code_send);
                sendButton.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks so the timer no longer writes to a detached button; after cancel,
        // onFinish is not called.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDetachedFromWindow();
    }
}
