/*
 * A row of character slots that collects a fixed-length verification code from a digital keyboard,
 * acting as the keyboard's recipient. Key presses append, delete or clear characters in the held
 * code string, and the slots are redrawn from it, with a dash where no character has been entered
 * yet. When the code reaches the slot count, the listener receives the whole code. The slot count
 * starts at five, and initVerifyCodeNum can rebuild the row with another count.
 */
package dalralor.sysazo.seller.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerifyCodeInputView extends LinearLayout implements XsqDigitalKeyboardView.DKRecipientInterface {

	private OnVerifyCodeInputListtener mListener;
	private LinearLayout vLL;

	private int mVerifyCodeNum;
	private String mVerifyCode = "";

	public VerifyCodeInputView(@NonNull Context context) {
		this(context, null);
	}

	public VerifyCodeInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerifyCodeInputView(@NonNull Context context, @Nullable AttributeSet attrs,
							   @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		initVerifyCodeNum(5);
	}

	private void initView() {
		// The slot row is created once; later rebuilds only empty it so the new slots replace the
		// old ones.
		if (vLL == null) {
			FrameLayout.LayoutParams lllp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			vLL = new LinearLayout(getContext());
			vLL.setOrientation(HORIZONTAL);
			vLL.setGravity(Gravity.CENTER);
			addView(vLL, lllp);
		} else {
			vLL.removeAllViews();
		}

		// dp values are scaled by screen density: at density 2.0 the slots get 10px side margins
		// and 20px by 10px padding.
		float density = getResources().getDisplayMetrics().density;
		int marginRL = (int) (5.0f * density);
		int marginTB = (int) (0.0f * density);
		int paddingRL = (int) (10.0f * density);
		int paddingTB = (int) (5.0f * density);

		for (int i = 0;i < mVerifyCodeNum;i++) {
			LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvlp.setMargins(marginRL, marginTB, marginRL, marginTB);
			// Equal weights split the row's width evenly among the slots.
			tvlp.weight = 1.0f;
			vLL.addView(getItemView(paddingRL, paddingTB), tvlp);
		}
	}

	private void invalidateUi() {
		char[] chars = null;
		int cSize = 0;
		if (!TextUtils.isEmpty(mVerifyCode)) {
			chars = mVerifyCode.toCharArray();
			cSize = chars.length;
		}

		// Example: the code "12" with five slots shows 1, 2 and three dashes.
		int size = vLL.getChildCount();
		for (int i = 0;i < size;i++) {
			TextView v = (TextView) vLL.getChildAt(i);
			if (i < cSize) {
				v.setText(String.valueOf(chars[i]));
			} else {
				v.setText("─");
			}
		}
	}

	private void invalidateUi(int position, String text) {
		TextView v = (TextView) vLL.getChildAt(position);
		v.setText(text);
	}

	public void initVerifyCodeNum(int num) {
		if (num > 0) {
			this.mVerifyCodeNum = num;
			this.mVerifyCode = "";
			initView();
			invalidateUi();
		}
	}

	@Override public void onKeyboardAdd(String txt) {
		// Once the code is full, further keys are ignored; only the slot for the newest character
		// is redrawn.
		if (mVerifyCode.length() < mVerifyCodeNum) {
			mVerifyCode += txt;
			invalidateUi(mVerifyCode.length() - 1, txt);
			// The listener fires each time the code becomes full, so after a delete and a new key
			// it fires again.
			if (mVerifyCode.length() >= mVerifyCodeNum && mListener != null) {
				mListener.onInputVerifyCodeSuccess(mVerifyCode);
			}
		}
	}

	@Override public void onKeyboardDel() {
		if (!TextUtils.isEmpty(mVerifyCode)) {
			mVerifyCode = mVerifyCode.substring(0, mVerifyCode.length() - 1);
			invalidateUi();
		}
	}

	@Override public void onKeyboardClear() {
		mVerifyCode = "";
		invalidateUi();
	}

	public void setOnVerifyCodeInputListtener(OnVerifyCodeInputListtener l) {
		mListener = l;
	}

	public View getItemView(int paddingRL, int paddingTB) {
		TextView v = new TextView(getContext());
		v.setGravity(Gravity.CENTER);
		v.setTextColor(Color.parseColor("#222222"));
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
		v.setPadding(paddingRL, paddingTB, paddingRL, paddingTB);
		v.setText("─");
		return v;
	}

	public interface OnVerifyCodeInputListtener {
		void onInputVerifyCodeSuccess(String verifyCode);
	}
}
