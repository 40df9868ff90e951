/*
 * Abstract base for adapters that send seat taps and other taps to one shared listener, which
 * subclasses reach through the protected field.
 */
package dalralor.sysazo.seller.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

public abstract class ConfigTckBaseAdapter extends BaseAdapter {

	protected OnActionClickListener onActionClickListener;

	public void setOnActionClickListener(
			OnActionClickListener onActionClickListener) {
		this.onActionClickListener = onActionClickListener;
	}

	/**
	 * onSeat passes the tapped seat TextView and onOther passes the tapped view, each with the row
	 * position.
	 */
	public interface OnActionClickListener {
		public void onSeat(TextView seat, int position);

		public void onOther(View tag, int position);
	}
}
