/*
 * An ImageView whose height follows its width by a set ratio, taken from the first attribute of
 * its styleable or from setRitio. When the ratio is positive and the parent fixes the width
 * exactly, the height is the width times the ratio; otherwise ImageView measures as usual.
 */
package dalralor.sysazo.seller.widget.view;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RitioImageView extends ImageView {

	/**
	 * Height-to-width factor; zero or less turns ratio sizing off.
	 */
	private float mRitio = 0f;

	public RitioImageView(Context context) {
		this(context, null);
	}

	public RitioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RitioImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.RitioImageView);
			mRitio = typedArray
					.getFloat(
							0,
							mRitio);
			typedArray.recycle();
		}
	}

	public void setRitio(float ritio) {
		mRitio = ritio;
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRitio <= 0f) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int mode = MeasureSpec.getMode(widthMeasureSpec);
		// Under AT_MOST or UNSPECIFIED the width is not fixed, so there is nothing to scale from.
		if (mode == MeasureSpec.EXACTLY) {
			int size = MeasureSpec.getSize(widthMeasureSpec);
			// Adding 0.5 before the cast rounds to nearest: width 301 with ratio 0.5 gives 150.5 +
			// 0.5, which truncates to 151.
			int height = (int) (size * mRitio + 0.5f);
			setMeasuredDimension(size, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
