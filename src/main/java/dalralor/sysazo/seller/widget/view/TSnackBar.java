/*
 * A banner of an icon and a message whose colors and icon switch between two fixed styles.
 * Construction reads four padding attributes, inflates the inner layout, passes the padding to the
 * inflated root view and applies the current style, which starts as the red one. setText and
 * setStyle update the message and re-apply a style's text color, background color and icon
 * together.
 */
package dalralor.sysazo.seller.widget.view;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.tools.DimenUtils;

public class TSnackBar extends LinearLayout {

	private ImageView img;
	private TextView txt;

	// text color, background color, icon
	private final int[] redStyle = new int[] {
			0xFFFF6D7E, 0xFFFEEAEA, R.drawable.icon_alarm
	};
	private final int[] buleStyle = new int[] {
			0xFF41CEF2, 0xFFE6FAFF, R.drawable.icon_finish
	};
	public static final int STYLE_RED = 0;
	public static final int STYLE_BULE = 1;

	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;

	private View rootView;
	/**
	 * Points at one of the two style arrays; initLayout reads its three entries by index.
	 */
	private int[] mStyle = redStyle;

	public TSnackBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttribute(attrs);
		init();
	}

	public TSnackBar(Context context) {
		this(context, null);
	}

	public TSnackBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initAttribute(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.TSnackBar, 0, 0);
		try {
			// Each side falls back to 20dp converted to pixels when its attribute is absent.
			int padding = DimenUtils.dip2px(getContext(), 20f);
			paddingLeft = typedArray.getDimensionPixelOffset(
					0, padding);
			paddingTop = typedArray.getDimensionPixelOffset(
					1, padding);
			paddingRight = typedArray.getDimensionPixelOffset(
					2, padding);
			paddingBottom = typedArray.getDimensionPixelOffset(
					3, padding);
		} finally {
			typedArray.recycle();
		}
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_t_snack_bar, this);

		rootView = findViewById(R.id.ltsb_rootView);
		txt = (TextView) findViewById(R.id.ltsb_tv);
		img = (ImageView) findViewById(R.id.ltsb_img);

		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		initLayout();
	}

	/**
	 * Padding goes to the inflated root view, not to this view. rootView is null until init
	 * inflates it, so earlier calls are ignored. A negative side keeps this view's own padding for
	 * that side.
	 */
	@Override public void setPadding(int left, int top, int right, int bottom) {
		if (rootView != null) {
			rootView.setPadding(
					left < 0 ? getPaddingLeft() : left,
					top < 0 ? getPaddingTop() : top,
					right < 0 ? getPaddingRight() : right,
					bottom < 0 ? getPaddingBottom() : bottom
			);
		}
	}

	public void setText(String text, int style) {
		txt.setText(text);
		setStyle(style);
	}

	public void setStyle(int style) {
		switch (style) {
			case STYLE_RED:
				mStyle = redStyle;
				break;
			case STYLE_BULE:
				mStyle = buleStyle;
				break;
			// Unknown style numbers keep the current style, which is still re-applied below.
			default:
				break;
		}

		initLayout();
	}

	private void initLayout() {
		txt.setTextColor(mStyle[0]);
		setBackgroundColor(mStyle[1]);
		img.setImageResource(mStyle[2]);
	}

	public CharSequence getText() {
		return txt.getText();
	}

}
