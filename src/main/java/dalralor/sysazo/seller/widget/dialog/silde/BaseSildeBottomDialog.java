/*
 * Wraps a Dialog that the constructor fills with the subclass's view, pins to the bottom at full
 * width and content height, then hands the view to onInitContentView for wiring. show, dismiss and
 * isShow pass straight to that dialog.
 */
package dalralor.sysazo.seller.widget.dialog.silde;

import dalralor.sysazo.seller.R;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that slides up from the bottom of the screen; subclasses give its content view, which
 * is built once, in the constructor.
 */
public abstract class BaseSildeBottomDialog {

    private final Activity activity;
    private final Dialog dialog;

    public BaseSildeBottomDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.LoadingDialogStyle);
        // Both abstract methods run inside this constructor, before the subclass's field
        // initializers and constructor body; a field set here that also has an initializer in its
        // declaration is overwritten afterwards.
        View contentView = getContentView(LayoutInflater.from(activity));
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        onInitContentView(contentView);
    }

    public abstract View getContentView(LayoutInflater inflater);

    public abstract void onInitContentView(View contentView);

    public Activity getActivity() {
        return activity;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShow() {
        return dialog.isShowing();
    }
}
