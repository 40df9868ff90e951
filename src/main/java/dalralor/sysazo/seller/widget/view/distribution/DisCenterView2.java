/*
 * Two-button distribution panel that inflates its own layout and forwards each button's tap to an
 * OnDisCenter2Listener. The buttons are wired once during construction, and the listener can be
 * set or replaced at any time afterwards.
 */
package dalralor.sysazo.seller.widget.view.distribution;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class DisCenterView2 extends LinearLayout implements View.OnClickListener{
	
	private OnDisCenter2Listener mOnDisCenterListener;

	public DisCenterView2(Context context) {
		this(context, null);
	}

	public DisCenterView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DisCenterView2(Context context, AttributeSet attrs, int defStyle) {
		super (context, attrs, defStyle);
		intiView();
	}

	private void intiView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_dis_center_two, this);

		findViewById(R.id.ldct_dcb1).setOnClickListener(this);
		findViewById(R.id.ldct_dcb2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps that arrive before a listener is set are dropped, and ids other than the two
		// buttons fall through to the empty default.
		if (mOnDisCenterListener != null) {
			switch (v.getId()) {
			case R.id.ldct_dcb1:
				mOnDisCenterListener.onToDisBuy();
				break;
			case R.id.ldct_dcb2:
				mOnDisCenterListener.onToDisBuyOrder();
				break;
			default:
			}
		}
	}

	public void setOnDisCenter2Listener(OnDisCenter2Listener l) {
		mOnDisCenterListener = l;
	}

	/**
	 * Each callback belongs to one button: ldct_dcb1 calls onToDisBuy and ldct_dcb2 calls
	 * onToDisBuyOrder.
	 */
	public interface OnDisCenter2Listener {
		public void onToDisBuy();

		public void onToDisBuyOrder();
	}
}
