/*
 * Builds a labelled single-line input box from XML attributes and adds a delete icon and a
 * focus-dependent background. initView reads the styled attributes, inflates the layout returned
 * by getLayoutId into this view, and applies the values to the tip label and the edit box. After
 * that, every text change passes through an MTextWatcher. It decides whether the icon shows, using
 * the shared isShowIcon flag and whether the box is enabled. Focus changes on the box restyle the
 * whole layout and are passed on to any listener registered through setOnFocusChangeListener.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FocusLayout extends RelativeLayout implements View.OnFocusChangeListener, View.OnClickListener {
	private TextView text1;
	private TextView text2;
	private View editParent;
	private EditText edit;
	private ImageView icon;
	/**
	 * Set by setOnEditClickListener and read by its touch listener on every touch of the box.
	 */
	private boolean isHideSoftInput;//是否隐藏软键盘
	private static final int DEFAULT_BACKGROUND =  R.drawable.focuslayout_bg_normal;
	private static final int DEFAULT_TEXT_SIZE = 15;//在Java源码中设置的文字大小，单位是sp
	private static final int DEFAULT_ICON_RESID = R.drawable.ic_del;//默认的删除按钮图片
	private static final ColorStateList DEFAULT_TEXT_COLOR = ViewUtils.createColorStateList(Color.WHITE, 0xFF41CEF2, Color.WHITE, Color.WHITE);
	private static final ColorStateList DEFAULT_HINT_COLOR = ViewUtils.createColorStateList(0xFFDCDCDC, 0xFFDCDCDC, 0xFFDCDCDC, 0xFFDCDCDC);
	
	private String mText;//选中tip文字
	private String mEditHint;//非选中提示文字
	private int mTextSize;//提示文字的字体大小
	private int mEditTextSize;//编辑框文字的字体大小
	protected String mEditType;//编辑文本的输入类型，默认是普通文字
	/**
	 * Keeps this default if the attribute read fails before index 9 is reached.
	 */
	private int	iconResId = DEFAULT_ICON_RESID;//删除按钮的图片资源ID
	private ColorStateList mTextColor;//提示文字的字体颜色
	private ColorStateList mEditTextColor;//编辑框文字的字体颜色
	private ColorStateList mEditHintColor;//编辑框提示文字的字体颜色
	private int mEditBackground;//编辑文本的背景
	/**
	 * Written both by onFocusChange and by the edit-click touch listener, so it can become true on
	 * the touch before the focus event itself arrives.
	 */
	private boolean isEditFocus;//编辑框是否获取焦点
	/**
	 * Gates the delete icon: MTextWatcher shows the icon only while this is true, and setIconShown
	 * overwrites it.
	 */
	private boolean isShowIcon = true;
	/**
	 * Stored separately so that focus events from the inner edit box, not only from this layout,
	 * reach the caller's listener.
	 */
	private OnFocusChangeListener onFocusChangedListener = null;
	
	/**
	 * Inflates nothing, so the child views stay null and every method that touches them needs the
	 * two-argument constructor.
	 */
	public FocusLayout(Context context) {
		super(context);
	}

	public FocusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	/**
	 * Attributes are read first, then the layout is inflated, then the values are applied, because
	 * the apply step needs both the values and the views.
	 */
	protected void initView(Context context, AttributeSet attrs) {
		setBackgroundResource(DEFAULT_BACKGROUND);
		TypedArray typedArray = getTypedArray(context, attrs);
		// Each number is a position in the styleable attribute array, so a reordered attrs
		// declaration changes what each read returns; index 8 (edit type) is read out of order on
		// purpose of the array, not the code.
		try {
			//输入框提示信息
			mText = typedArray.getString(0);
			//提示信息字体大小
			mTextSize = typedArray.getInt(1, DEFAULT_TEXT_SIZE);
			mTextColor = typedArray.getColorStateList(2);
			if(mTextColor == null) {
				mTextColor = DEFAULT_TEXT_COLOR;
			}
			//编辑框输入类型
			mEditType = typedArray.getString(8);
			//编辑框文字大小
			mEditTextSize = typedArray.getInt(3, DEFAULT_TEXT_SIZE);
			//编辑框文字颜色
			mEditTextColor = typedArray.getColorStateList(4);
			if(mEditTextColor == null) {
				mEditTextColor = DEFAULT_TEXT_COLOR;
			}
			//编辑框背景
			mEditBackground = typedArray.getResourceId(5, DEFAULT_BACKGROUND);
			//编辑框提示信息
			mEditHint = typedArray.getString(6);
			//编辑框提示文字颜色
			mEditHintColor = typedArray.getColorStateList(7);
			if(mEditHintColor == null) {
				mEditHintColor = DEFAULT_HINT_COLOR;
			}
			//删除按钮图片资源ID
			iconResId = typedArray.getResourceId(9, DEFAULT_ICON_RESID);
			isShowIcon = typedArray.getBoolean(10, true);
		} catch (Exception e) {
			// An exception stops the reads partway, and later fields keep their initializers or
			// Java defaults (null colors, size 0).
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, since a TypedArray must be recycled once after use.
			typedArray.recycle();
		}
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing this as the root attaches the inflated children directly to this layout, so view
		// is this layout itself.
		View view = inflater.inflate(getLayoutId(), this);
		text1 = (TextView) view.findViewById(android.R.id.text1);
		editParent = view.findViewById(R.id.editParent);
		edit = (EditText) view.findViewById(android.R.id.edit);
		text2 = (TextView) view.findViewById(android.R.id.text2);
		icon = (ImageView) view.findViewById(android.R.id.icon);

		//绑定事件
		view.findViewById(R.id.focusLayoutParent).setOnClickListener(this);
		// Focus tracking listens to the edit box, not to this layout.
		edit.setOnFocusChangeListener(this);
		// A watcher with a null delegate, so the icon updates even if the caller never adds a
		// watcher.
		edit.addTextChangedListener(new MTextWatcher(null));
		icon.setOnClickListener(this);
		
		text1.setText(mText);
		text1.setTextSize(mTextSize);
		text1.setTextColor(mTextColor);
		edit.setHint(mEditHint);
		edit.setHintTextColor(mEditHintColor);
		edit.setTextSize(mEditTextSize);
		edit.setTextColor(mEditTextColor);
		edit.setBackgroundResource(mEditBackground);
		//增加密码处理
		if("password".equals(mEditType))
		{
			// Applied only when the type attribute is exactly "password"; a missing or different
			// value keeps the input type from the layout XML.
			edit.setInputType(129);
		}

		icon.setImageResource(iconResId);
	}
	
	//增加输入框内部改变监听，用于是否显示删除按钮
	public class MTextWatcher implements TextWatcher {
		private TextWatcher textWatcher;
		/**
		 * A null delegate is allowed; each callback then does only its own work.
		 */
		public MTextWatcher(TextWatcher textWatcher) {
			this.textWatcher = textWatcher;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if(textWatcher != null) {
				textWatcher.beforeTextChanged(s, start, count, after);
			}
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(textWatcher != null) {
				textWatcher.onTextChanged(s, start, before, count);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(textWatcher != null) {
				textWatcher.afterTextChanged(s);
			}
			//保留是否允许显示删除按钮的设置，不被文字内容覆盖
			boolean showIcon = isShowIcon;
			// setIconShown stores its argument into isShowIcon, so the value is saved and put
			// back. For example, if the flag is true and the user clears the box,
			// setIconShown(false) sets it false, the restore makes it true again, and typing again
			// shows the icon.
			setIconShown(edit.getText() != null && edit.getText().toString().length() > 0  && isShowIcon && edit.isEnabled());
			isShowIcon = showIcon;
		}
	}
	
	public EditText getEdit() {
		return edit;
	}
	
	public void setMaxLength(int maxLength) {
		// Replaces every existing input filter with this single length filter.
		edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
	}
	
	public void setDigits(String digits) {
		// Replaces the key listener, so the box accepts only characters from the given string.
		edit.setKeyListener(DigitsKeyListener.getInstance(digits));
	}
	
	//设置是否能直接编辑
	public void setCanEdit(boolean isEdit) {
		// A disabled box also hides the icon on its next text change, because the watcher checks
		// isEnabled.
		edit.setEnabled(isEdit);
		edit.setClickable(isEdit);
	}

	//设置删除按钮监听  必须显示按钮才会执行
	public void setIconOnClickListener(OnClickListener clickListener) {
		// Replaces this layout's own click handler on the icon, so tapping the icon no longer
		// clears the text unless the new listener does so.
		icon.setOnClickListener(clickListener);
	}

	public void setInputType(int type) {
		edit.setInputType(type);
	}

	public void addTextChangedListener(TextWatcher textWatcher) {
		// Each call adds another wrapping watcher, so the icon check then runs once for each added
		// watcher, plus the one added in initView.
		edit.addTextChangedListener(new MTextWatcher(textWatcher));
	}

	public void setOnEditorActionListener(int editorInfo, TextView.OnEditorActionListener onEditorActionListener) {
		ViewUtils.setOnEditorActionListener(edit, editorInfo, onEditorActionListener);
	}
	
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// The listener is kept for edit-box focus and is also registered on this layout's own
		// focus, so it can be called for either view.
		this.onFocusChangedListener = l;
		super.setOnFocusChangeListener(l);
	}
	
	public void setIconShown(boolean shown) {
		// The cast requires the edit box to sit in a LinearLayout in the inflated layout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) edit.getLayoutParams();
		isShowIcon = shown;
		if(shown) {
			icon.setVisibility(View.VISIBLE);
			params.setMargins(params.leftMargin, params.topMargin, 0, params.bottomMargin);
			edit.setLayoutParams(params);
		} else {
			icon.setVisibility(View.GONE);
			// With the icon gone, a right margin of R.dimen.dip_16 takes the place of the space
			// the icon used.
			params.setMargins(params.leftMargin, params.topMargin, getResources().getDimensionPixelSize(R.dimen.dip_16), params.bottomMargin);
			edit.setLayoutParams(params);
		}
	}
	
	/**
	 * Hook for subclasses; a replacement layout must keep every id that initView looks up.
	 */
	protected int getLayoutId() {
		return R.layout.focus_layout;
	}
	
	/**
	 * Hook for subclasses to read from another styleable, as long as the indices used in initView
	 * still match.
	 */
	protected TypedArray getTypedArray(Context context, AttributeSet attrs) {
		return context.obtainStyledAttributes(attrs, R.styleable.FocusLayout, 0, 0);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the edit box's focus drives the selected or normal background and the tip label's
		// selected state.
		isEditFocus = hasFocus;
		if(hasFocus) {
			setBackgroundResource(R.drawable.focuslayout_bg_select);
			text1.setSelected(true);
		} else {
			setBackgroundResource(R.drawable.focuslayout_bg_normal);
			text1.setSelected(false);
		}

		// v is the edit box here, not this layout.
		if (onFocusChangedListener != null){
			onFocusChangedListener.onFocusChange(v, hasFocus);
		}

	}
	
	@Override
	public void onClick(View v) {
		// Tapping anywhere on the parent area moves focus into the box; the icon clears the text,
		// and the watcher then hides the icon.
		switch(v.getId()) {
		case R.id.focusLayoutParent:
			edit.requestFocus();
			break;
		case android.R.id.icon:
			edit.setText("");
			break;
		}
	}
	
	public void setError(String error){
		try {
			// A null message is ignored. The message is colored through XsqTools, padding is added
			// after it, and the HTML is parsed before it goes to EditText.setError.
			if(edit != null && error !=null){
				edit.setError(Html.fromHtml(XsqTools.getColorTxt("#E10979", error)+"&nbsp&nbsp&nbsp&nbsp&nbsp"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setEditText(String text){
		edit.setText(text);
	}

	public void setEditHint(String text){
		edit.setHint(text);
	}

	
	public String getEditText(){
		// Returns the raw text, so an empty box gives an empty string.
		return edit.getText().toString();
	}

	public void setOnEditClickListener(OnClickListener clickListener, boolean isHideSoftInput){
		this.isHideSoftInput = isHideSoftInput;
		//如果只能选择，不能输入
		if(isHideSoftInput) {
			// With TYPE_NULL the box takes no typed text and acts as a picker that only responds
			// to clicks.
			edit.setInputType(InputType.TYPE_NULL);
		}
		edit.setOnClickListener(clickListener);
		edit.setOnTouchListener(new OnTouchListener() { //重写编辑框监听事件
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch that first focuses an EditText normally does not produce a click, so
				// the click is fired here by hand. The flag is then set so that later touch events
				// before focus is lost do not fire it again.
				if(!isEditFocus) {//如果编辑框没有焦点，自动执行点击事件
					edit.performClick();
				}
				isEditFocus = true;
				if(isHideSoftInput) {//如果没有隐藏软键盘的属性，自动返回false
					hideSoftInput();
				}
				// Returning false lets the EditText still handle the touch itself, including
				// taking focus.
				return false;
			}
		});
		}

	/**
	 * Sets the tip label, not the edit box; use setEditText for the box.
	 */
	public void setText(String text) { text1.setText(text); }

	class EditTouchListener implements OnTouchListener {
		private OnTouchListener touchListener;
		public EditTouchListener(OnTouchListener onTouchListener) {
			this.touchListener = onTouchListener;
		}
		/**
		 * Hides the keyboard first if the flag is set, then hands the event to the wrapped
		 * listener, which must be non-null.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if(isHideSoftInput) {//如果没有隐藏软键盘的属性，自动返回false
				hideSoftInput();
			}
			return touchListener.onTouch(v, event);
		}
	}

	public void hideSoftInput() {
		// Requires the box to be attached to a window for the keyboard to be dismissed.
		ViewUtils.hideSoftInput(edit);
	}

	public boolean isInnerView(View v) {
	// True when v is the box, its parent, the icon or the tip label; any other view, including
	// text2, gives false.
	return v.equals(edit) || v.equals(editParent) || v.equals(icon) || v.equals(text1);
	}
	
}
