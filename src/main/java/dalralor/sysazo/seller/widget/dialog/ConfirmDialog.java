/*
 * Builds a prompt dialog from a layout: the Builder collects the texts, an optional extra view,
 * two button labels with their listeners and the cancel settings, and create() fills one new
 * dialog from them in a single pass. Each text view and both buttons hide when their text is
 * empty, so unused parts take no room. The listeners are DialogInterface's types, and a button
 * listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package dalralor.sysazo.seller.widget.dialog;

import dalralor.sysazo.seller.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's prompt: a title, a message, an optional tip and extra view, and up to two buttons.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Private, so dialogs come only from Builder.create().
     */
    private ConfirmDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
    }

    public static class Builder {

        private final Context context;
        private String title;
        private CharSequence message;
        private CharSequence tips;
        private View expandView;
        private String positiveText;
        private OnClickListener positiveListener;
        private String negativeText;
        private OnClickListener negativeListener;
        private OnCancelListener cancelListener;
        /**
         * Starts true, so the back key cancels unless setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setTips(CharSequence tips) {
            this.tips = tips;
            return this;
        }

        public Builder addExpandView(View view) {
            this.expandView = view;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * The int overloads resolve the string resource at once with the builder's context, then
         * behave like the String versions.
         */
        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call inflates a fresh layout and makes a new dialog from the builder's current
         * fields, so the setters may be called in any order before it.
         */
        public ConfirmDialog create() {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
            showText(view, R.id.dc_title, title);
            showText(view, R.id.dc_message, message);
            showText(view, R.id.dc_tips, tips);
            // An expand view that already has a parent makes addView throw, so one expand view can
            // go into only one created dialog.
            if (expandView != null) {
                ((ViewGroup) view.findViewById(R.id.dc_expand)).addView(expandView);
            }
            // Both buttons are wired even when unset; a button with neither text nor listener is
            // hidden by showText and so can't be clicked.
            button(dialog, view, R.id.dc_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            button(dialog, view, R.id.dc_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            // A null cancel listener leaves cancelling with no callback.
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        /**
         * Null or empty text sets the view to GONE; for example, a null tips field removes that
         * line from the layout.
         */
        private void showText(View root, int id, CharSequence text) {
            TextView view = (TextView) root.findViewById(id);
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        /**
         * A button without a listener just closes the dialog; one with a listener but no text
         * shows 确定 (取消 for the negative one).
         */
        private void button(final ConfirmDialog dialog, View root, int id, String text,
                            final OnClickListener listener, final int which) {
            // Example: setPositiveButton(null, listener) gets the confirm string resource as its
            // label, while setPositiveButton("OK", null) keeps "OK" and closes on click.
            if (TextUtils.isEmpty(text) && listener != null) {
                text = context.getString(which == DialogInterface.BUTTON_POSITIVE
                        ? R.string.btn_confirm : R.string.btn_cancel);
            }
            showText(root, id, text);
            root.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open; the listener must call dismiss itself
                    // if the dialog should close.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
