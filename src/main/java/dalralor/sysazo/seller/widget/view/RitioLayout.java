/*
 * A FrameLayout that sizes itself so its content area keeps a height-to-width ratio. With a
 * positive ratio and an exact width, the height comes from the width inside the horizontal
 * padding, and the vertical padding is then added back. Every child is measured against that box;
 * otherwise FrameLayout measures as usual. The ratio comes from the first attribute of the view's
 * styleable or from setRitio.
 */
package dalralor.sysazo.seller.widget.view;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RitioLayout extends FrameLayout {

	private float mRitio = 0f;

	public RitioLayout(Context context) {
		this(context, null);
	}

	public RitioLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RitioLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.RitioLayout);
			mRitio = typedArray
					.getFloat(0,
							mRitio);
			typedArray.recycle();
		}
	}

	public void setRitio(float ritio) {
		mRitio = ritio;
		invalidate();
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mRitio <= 0f) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int mode = MeasureSpec.getMode(widthMeasureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			int width = MeasureSpec.getSize(widthMeasureSpec);

			int childWidth = width - getPaddingLeft() - getPaddingRight();
			// Example: width 400, padding 20 on each side and ratio 0.75 give child width 360,
			// child height 270, and a total height of 270 + 40 = 310.
			int childHeight = (int) (childWidth * mRitio + 0.5f);
			int height = childHeight + getPaddingTop() + getPaddingBottom();
			// measureChildren takes the padding off the specs itself, so they give the whole size.
			int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY);
			int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
			// Children are measured within the computed box, as their own layout params ask.
			measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
