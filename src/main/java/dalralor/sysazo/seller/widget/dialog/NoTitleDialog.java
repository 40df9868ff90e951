package dalralor.sysazo.seller.widget.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title bar that shows the given view.
 */
public class NoTitleDialog extends Dialog {

    public NoTitleDialog(View contentView) {
        super(contentView.getContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }
}
