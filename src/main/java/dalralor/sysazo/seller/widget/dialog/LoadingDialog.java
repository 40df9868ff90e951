/*
 * Loading dialog with a spinning indicator and an optional message, shown when a request starts
 * and dismissed when it succeeds or fails. The message is stored and applied once onCreate
 * inflates the views, so it can be set before the first show. show does nothing when the host
 * activity is finishing or the dialog is already up. The system never cancels it; the back key
 * closes it only when the cancelable flag is set, and then calls the stored cancel listener.
 */
package dalralor.sysazo.seller.widget.dialog;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.network.Loader;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.CallbackLoader;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.widget.RotateLoading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Shown on network start and dismissed on success or failure through CallbackLoader, or through
 * Loader for the old network layer.
 */
public class LoadingDialog extends AlertDialog implements CallbackLoader, Loader<CharSequence> {

    /**
     * Inflated in onCreate, which the first super.show() runs, so show and dismiss find it set
     * from then on.
     */
    private RotateLoading rotateLoading1;
    private TextView msg;

    private CharSequence message;
    private OnCancelListener cancelListener;
    /**
     * Read only by onKeyDown; the underlying dialog is always non-cancelable.
     */
    private boolean cancelable;

    public LoadingDialog(Context context) {
        this(context, 0);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, R.style.LoadingDialogStyle);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.loading_dialog_animation);
    }

    public LoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        this(context, 0);
        this.cancelListener = cancelListener;
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        rotateLoading1 = this.findViewById(R.id.rotateLoading1);
        msg = this.findViewById(R.id.msg);
        setMessage(message);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        if (msg != null) {
            // A null or empty message hides the text line instead of leaving a blank gap.
            if (TextUtils.isEmpty(message)) {
                msg.setVisibility(View.GONE);
            } else {
                msg.setText(message);
                msg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The Activity behind a context that may be wrapped, as a themed dialog's is; null for none.
     */
    static Activity findActivity(Context context) {
        // Strips wrappers one base context at a time and stops at the first Activity; a chain that
        // ends in a context that is not a wrapper yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void show() {
        Activity activity = findActivity(getContext());
        if (activity != null && activity.isFinishing()) {
            return;
        }

        if (this.isShowing()) {
            return;
        }
        super.show();
        // Guarded so that a spinner already running is not restarted.
        if (!rotateLoading1.isStart()) {
            rotateLoading1.start();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            if (rotateLoading1.isStart()) {
                rotateLoading1.stop();
            }
            // Exceptions from the underlying dismiss are printed and not rethrown.
            try {
                super.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void cancel() {
        super.cancel();
    }

    /**
     * Not passed on to the dialog, so the listener runs only from onKeyDown.
     */
    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setCancelable(boolean flag) {
        // The underlying dialog is always made non-cancelable; the requested flag only governs the
        // back key in onKeyDown.
        super.setCancelable(false);
        cancelable = flag;
    }

    /**
     * 监听返回
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog and notifies the cancel listener only when cancelable; false
        // is returned in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(this);
                }
            }
        }
        return false;
    }

    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onNetworkSuccess(String body) {
        // Success and failure both only close the dialog, and start opens it if hidden.
        if (this.isShowing())
            dismiss();
    }

    @Override
    public void onNetworkFailed(FlowException t) {
        if (this.isShowing())
            dismiss();
    }

    @Override
    public void onNetworkStart() {
        if (!this.isShowing())
            show();
    }

    @Override
    public void showLoader() {
        // The Loader methods map straight onto show, setMessage and dismiss.
        show();
    }

    @Override
    public void updateLoader(CharSequence message) {
        setMessage(message);
    }

    @Override
    public void dismissLoader() {
        dismiss();
    }
}
