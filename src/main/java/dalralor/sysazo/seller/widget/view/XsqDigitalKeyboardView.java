/*
 * A keypad of ten digit keys plus clear and delete keys, inflated from a layout, that forwards
 * each press to one bound recipient. At construction every key view is found by id, labeled and
 * given a click listener. Digit keys send their own label through onKeyboardAdd, while the clear
 * and delete keys call onKeyboardClear and onKeyboardDel.
 */
package dalralor.sysazo.seller.widget.view;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XsqDigitalKeyboardView extends FrameLayout {

	/**
	 * ids and texts are parallel arrays: the view at each index gets the label at the same index.
	 */
	private int ids[];
	private String texts[];
	private DKRecipientInterface mRecipient;

	public XsqDigitalKeyboardView(@NonNull Context context) {
		this(context, null);
	}

	public XsqDigitalKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XsqDigitalKeyboardView(@NonNull Context context, @Nullable AttributeSet attrs,
								  @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(getContext()).inflate(R.layout.layout_digital_keyboard, this);
		initView();
	}

	private void initView() {
		this.ids = new int[] {
				R.id.ldk_tv0, R.id.ldk_tv1, R.id.ldk_tv2, R.id.ldk_tv3,
				R.id.ldk_tv4, R.id.ldk_tv5, R.id.ldk_tv6, R.id.ldk_tv7,
				R.id.ldk_tv8, R.id.ldk_tv9, R.id.ldk_tvclear, R.id.ldk_tvdel
		};
		this.texts = new String[] {
				"0", "1", "2", "3",
				"4", "5", "6", "7",
				"8", "9", "清除", "DEL"
		};

		int size = ids.length;
		for (int i = 0;i < size;i++) {
			final int id = ids[i];
			// Held in a final local so the anonymous listener can capture this key's label.
			final String text = texts[i];
			TextView tv = (TextView) findViewById(id);
			tv.setText(text);

			switch (id) {
				case R.id.ldk_tvclear:
					tv.setOnClickListener(new OnClickListener() {
						@Override public void onClick(View v) {
							// Presses made before bindRecipient, or after binding null, are
							// dropped.
							if (mRecipient != null) {
								mRecipient.onKeyboardClear();
							}
						}
					});
					break;
				case R.id.ldk_tvdel:
					tv.setOnClickListener(new OnClickListener() {
						@Override public void onClick(View v) {
							if (mRecipient != null) {
								mRecipient.onKeyboardDel();
							}
						}
					});
					break;
				default:
					tv.setOnClickListener(new OnClickListener() {
						@Override public void onClick(View v) {
							if (mRecipient != null) {
								mRecipient.onKeyboardAdd(text);
							}
						}
					});
					break;
			}
		}
	}

	/**
	 * Replaces any earlier recipient; only one receives presses at a time.
	 */
	public void bindRecipient(DKRecipientInterface recipient) {
		mRecipient = recipient;
	}

	public interface DKRecipientInterface {
		void onKeyboardAdd(String txt);
		void onKeyboardDel();
		void onKeyboardClear();
	}
}
