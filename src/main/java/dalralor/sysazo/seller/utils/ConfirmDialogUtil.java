package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.widget.dialog.ConfirmDialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds and shows the app's prompts.
 */
public class ConfirmDialogUtil {

    private static final ConfirmDialogUtil INSTANCE = new ConfirmDialogUtil();

    public static ConfirmDialogUtil instance() {
        return INSTANCE;
    }

    /**
     * A prompt with the usual confirm and cancel buttons.
     */
    public ConfirmDialog showConfirmDialog(Context context, String title, CharSequence msg,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        return showConfirmDialog(context, title, msg, context.getString(R.string.btn_confirm), positiveListener,
                context.getString(R.string.btn_cancel), negativeListener);
    }

    public ConfirmDialog showConfirmDialog(Context context, String title, CharSequence msg,
                                           String positiveText, DialogInterface.OnClickListener positiveListener,
                                           String negativeText, DialogInterface.OnClickListener negativeListener) {
        return showConfirmDialog(context, title, msg, null, positiveText, positiveListener,
                negativeText, negativeListener, null, true);
    }

    /**
     * A message with a single confirm button that closes it.
     */
    public ConfirmDialog showErrorDialog(Context context, CharSequence msg) {
        return showConfirmDialog(context, null, msg, null, context.getString(R.string.btn_confirm), null,
                null, null, null, true);
    }

    public ConfirmDialog showConfirmDialog(Context context, String title, CharSequence msg, CharSequence tips,
                                           String positiveText, DialogInterface.OnClickListener positiveListener,
                                           String negativeText, DialogInterface.OnClickListener negativeListener,
                                           DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        ConfirmDialog dialog = new ConfirmDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setTips(tips)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnCancelListener(cancelListener)
                .setCancelable(cancelable)
                .create();
        dialog.show();
        return dialog;
    }
}
