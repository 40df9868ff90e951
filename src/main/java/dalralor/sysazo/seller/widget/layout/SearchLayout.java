/*
 * A search bar that wraps an EditText and a delete button, with the layout registered as the
 * field's text, focus and editor-action listener. Text changes toggle the delete button and are
 * passed on to one watcher of the class's own TextWatcher type. Focus changes switch between a
 * centred hint when the field is empty and unfocused and left-aligned typing. The IME search
 * action hides the keyboard and calls OnSearchListener, and the delete button clears the text and
 * shows the keyboard again.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.XsqTools;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SearchLayout extends RelativeLayout implements View.OnFocusChangeListener, android.text.TextWatcher, TextView.OnEditorActionListener, View.OnClickListener {

	private EditText search_edit;
	int cilck = 1;
	private View del;
	/**
	 * This is the nested TextWatcher interface below, not Android's, and only one is held at a
	 * time.
	 */
	private TextWatcher textWatcher;
	private OnSearchListener onSearchListener;
	private boolean isClick;
	private Context context;
	private AttributeSet attrs;

	public SearchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrs = attrs;
		this.context = context;
		init();
	}

	public SearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		this.context = context;
		init();
	}

	public SearchLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}


	/**
	 * The initial centred gravity and hint match the state onFocusChange restores for an empty,
	 * unfocused field.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_searchbar, this);
		search_edit = (EditText) v.findViewById(R.id.search_edit);
		del = v.findViewById(R.id.del);
		del.setOnClickListener(this);
		search_edit.addTextChangedListener(this);
		search_edit.setOnFocusChangeListener(this);
		search_edit.setOnEditorActionListener(this);

		search_edit.setHint("关键词");
		search_edit.setGravity(Gravity.CENTER);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (textWatcher != null) {
			textWatcher.beforeTextChanged(s, start, count, after);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (textWatcher != null) {
			textWatcher.onTextChanged(s, start, before, count);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field itself rather than s. An empty field makes del INVISIBLE, which keeps
		// its space in the layout.
		String nowSearchTxt = null;
		if (search_edit.getText() != null) {
			nowSearchTxt = search_edit.getText().toString();
		}
		if (nowSearchTxt != null && nowSearchTxt.length() > 0) {
			del.setVisibility(View.VISIBLE);
		} else {
			del.setVisibility(View.INVISIBLE);
		}
		
		// Passed on after the delete button's visibility has been updated.
		if (textWatcher != null) {
			textWatcher.afterTextChanged(s);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus only brings back the centred hint when the field is empty, so typed text
		// such as "shoes" stays left-aligned.
		if (hasFocus) {// 当获得焦点时
			search_edit.setGravity(Gravity.LEFT);
			search_edit.setHint(null);
		} else {
			String nowSearchTxt = null;
			if (search_edit.getText() != null) {
				nowSearchTxt = search_edit.getText().toString();
			}
			if (nowSearchTxt == null || nowSearchTxt.length() == 0) {// 当无文字且失去焦点时
				search_edit.setGravity(Gravity.CENTER);
				search_edit.setHint("关键词");
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The search action is consumed even with no listener set, but the keyboard is hidden only
		// when a listener exists; other actions return false and get the default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (onSearchListener != null) {
				XsqTools.hideSoftInputFromWindow(context);
				onSearchListener.onSearch();
			}
			return true;
		}
		return false;
	}

	public Editable getText() {
		return search_edit.getText();
	}

	public void setText(CharSequence text) {
		search_edit.setText(text);
	}

	/**
	 * Despite the name, a second call replaces the first watcher instead of adding another one.
	 */
	public void addTextChangedListener(TextWatcher textWatcher) {
		this.textWatcher = textWatcher;

	}

	public void setOnSearchListener(OnSearchListener onSearchListener) {
		this.onSearchListener = onSearchListener;
	}

	public interface TextWatcher {
		public void afterTextChanged(Editable e);

		public void beforeTextChanged(CharSequence s, int start, int count, int after);

		public void onTextChanged(CharSequence s, int start, int before, int count);
	}

	public interface OnSearchListener {
		public void onSearch();
	}

	@Override
	public void onClick(View v) {
		// Clearing the text also runs afterTextChanged, which hides del and notifies the watcher;
		// the keyboard is then shown so typing can start again.
		if (v == del) { // 删除按钮
			search_edit.setText(null);
			XsqTools.showSoftInputFromWindow(search_edit);
		}
	}
}
