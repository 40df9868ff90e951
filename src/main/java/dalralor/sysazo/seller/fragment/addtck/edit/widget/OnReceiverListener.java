/*
 * Listener for reset and change events, each passed the View concerned.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.widget;

import android.view.View;

public interface OnReceiverListener {

    void onReset(View view);

    void onNotifyChange(View view);
}
