/*
 * Shows the app's prompts through one shared instance: each convenience overload fills in default
 * button texts, a null tips line, a null cancel listener and a cancelable flag, then hands off to
 * the ten-argument String overload. That overload builds the ConfirmDialog, shows it and records
 * it in lastDialog. hideConfirmDialog later closes only that recorded prompt, so after two prompts
 * are shown, only the second can be closed through it.
 */
package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.widget.dialog.ConfirmDialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds and shows the app's prompts.
 */
public class ConfirmDialogUtil {

    /**
     * Created eagerly, so every caller shares one lastDialog.
     */
    private static final ConfirmDialogUtil INSTANCE = new ConfirmDialogUtil();

    /**
     * The prompt shown last, which hideConfirmDialog closes.
     */
    private ConfirmDialog lastDialog;

    public static ConfirmDialogUtil instance() {
        return INSTANCE;
    }

    /**
     * A prompt with the usual confirm and cancel buttons.
     */
    public ConfirmDialog showConfirmDialog(Context context, String title, CharSequence msg,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        // Runs through the seven-argument overload below, so this prompt is cancelable, with no
        // tips line and no cancel listener.
        return showConfirmDialog(context, title, msg, context.getString(R.string.btn_confirm), positiveListener,
                context.getString(R.string.btn_cancel), negativeListener);
    }

    /**
     * The same, closed by back or an outside tap only when cancelable.
     */
    public ConfirmDialog showConfirmDialog(Context context, String title, CharSequence msg,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // Title and message keep their values here; only tips and the cancel listener are null.
        return showConfirmDialog(context, title, msg, null, context.getString(R.string.btn_confirm), positiveListener,
                context.getString(R.string.btn_cancel), negativeListener, null, cancelable);
    }

    public ConfirmDialog showConfirmDialog(Context context, String title, CharSequence msg,
                                           String positiveText, DialogInterface.OnClickListener positiveListener,
                                           String negativeText, DialogInterface.OnClickListener negativeListener) {
        return showConfirmDialog(context, title, msg, null, positiveText, positiveListener,
                negativeText, negativeListener, null, true);
    }

    /**
     * A message with one button, which calls listener.
     */
    public ConfirmDialog showConfirmDialog(Context context, CharSequence msg, String positiveText,
                                           DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        // Title, negative text and negative listener are all null, which leaves a single positive
        // button.
        return showConfirmDialog(context, null, msg, null, positiveText, positiveListener,
                null, null, null, cancelable);
    }

    /**
     * A message with a single confirm button that closes it.
     */
    public ConfirmDialog showErrorDialog(Context context, CharSequence msg) {
        // With a null listener, the confirm button itself does nothing beyond what ConfirmDialog
        // does on a click.
        return showConfirmDialog(context, null, msg, null, context.getString(R.string.btn_confirm), null,
                null, null, null, true);
    }

    /**
     * A message with a single confirm button, which calls listener.
     */
    public ConfirmDialog showErrorDialog(Context context, CharSequence msg, DialogInterface.OnClickListener listener) {
        return showConfirmDialog(context, null, msg, null, context.getString(R.string.btn_confirm), listener,
                null, null, null, true);
    }

    /**
     * A titled message with a tips line and a single confirm button, which calls listener;
     * cancelListener hears back or an outside tap.
     */
    public ConfirmDialog showErrorDialog(Context context, String title, CharSequence msg,
                                         DialogInterface.OnClickListener listener, CharSequence tips,
                                         DialogInterface.OnCancelListener cancelListener) {
        return showConfirmDialog(context, title, msg, tips, context.getString(R.string.btn_confirm), listener,
                null, null, cancelListener, true);
    }

    /**
     * The same with texts from string resources; -1 leaves a text out.
     */
    public ConfirmDialog showConfirmDialog(Context context, int title, int msg, int tips,
                                           int positiveText, DialogInterface.OnClickListener positiveListener,
                                           int negativeText, DialogInterface.OnClickListener negativeListener,
                                           DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        // Each id is resolved separately, so passing -1 for tips and negativeText gives a prompt
        // with neither a tips line nor a negative button.
        return showConfirmDialog(context, getString(context, title), getString(context, msg), getString(context, tips),
                getString(context, positiveText), positiveListener, getString(context, negativeText), negativeListener,
                cancelListener, cancelable);
    }

    private String getString(Context context, int resId) {
        // Only -1 means absent; any other value must be a string resource id, or getString throws.
        return resId == -1 ? null : context.getString(resId);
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
        // Recorded only after show() returns, so if showing fails, lastDialog still points at the
        // previous prompt.
        dialog.show();
        lastDialog = dialog;
        return dialog;
    }

    /**
     * Closes the prompt shown last, if it is still open.
     */
    public void hideConfirmDialog() {
        // The isShowing check skips a prompt that the user has already closed.
        if (lastDialog != null && lastDialog.isShowing()) {
            lastDialog.dismiss();
        }
        // Cleared in every case, so a second call does nothing until a new prompt is shown.
        lastDialog = null;
    }
}
