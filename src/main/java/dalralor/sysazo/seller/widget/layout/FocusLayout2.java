/*
 * Builds a labelled input box with two edit fields, such as a range of two values, and one shared
 * clear icon. initView reads the FocusLayout2 styleable, inflates its layout and applies hints,
 * sizes, colors and backgrounds to both boxes. One watcher on each box shows the icon while either
 * box has text. Focus on either box restyles the whole layout and both boxes together, through the
 * shared isEditFocus flag. getEditText returns both values only when at least one is non-empty.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.ViewUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 焦点框，与FocusLayout类似，在该类中提供两个输入编辑框，供两个不同的条件输入
 * */
public class FocusLayout2 extends RelativeLayout implements View.OnFocusChangeListener, View.OnClickListener {
	private TextView text1;
	private TextView text2;
	private View editParent;
	private EditText edit1;
	private EditText edit2;
	private ImageView icon;
	private View iconParent;
	/**
	 * Taken in initView and needed by hideSoftInput; it stays null with the one-argument
	 * constructor.
	 */
	private InputMethodManager imm;
	private boolean isHideSoftInput;
	private static final int DEFAULT_BACKGROUND =  R.drawable.focuslayout_bg_normal;
	private static final int DEFAULT_TEXT_SIZE = 15;//在Java源码中设置的文字大小，单位是sp
	private static final int DEFAULT_ICON_RESID = R.drawable.ic_del;//默认的删除按钮图片
	private static final ColorStateList DEFAULT_TEXT_COLOR = ViewUtils.createColorStateList(Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE);
	
	private String mText;//选中tip文字
	private String mEdit1Hint;//第一个编辑框的提示文字
	private String mEdit2Hint;//第二个编辑框的提示文字
	private int mTextSize;//提示文字的字体大小
	private int mEditTextSize;//编辑框文字的字体大小
	private int	iconResId = DEFAULT_ICON_RESID;//删除按钮的图片资源ID
	private ColorStateList mTextColor;//提示文字的字体颜色
	private ColorStateList mEditTextColor;//编辑框文字的字体颜色
	private int mEditBackground;//编辑文本的背景
	private boolean isEditFocus;//编辑框是否获取焦点
	/**
	 * Reset and rebuilt by each getEditText call, which returns this same array.
	 */
	private String[] editContents;//存储两个编辑框的文字内容
	
	/**
	 * Inflates nothing and sets no input method manager, so the other methods need the attrs
	 * constructor.
	 */
	public FocusLayout2(Context context) {
		super(context);
	}
	
	public FocusLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		setBackgroundResource(DEFAULT_BACKGROUND);
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The indices differ from FocusLayout's: index 7 is the second hint and index 8 is the
		// icon, and there is no edit-type attribute.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FocusLayout2, 0, 0);
		
		try {
			//输入框提示信息
			mText = typedArray.getString(0);
			//提示信息字体大小
			mTextSize = typedArray.getInt(1, DEFAULT_TEXT_SIZE);
			mTextColor = typedArray.getColorStateList(2);
			if(mTextColor == null) {
				mTextColor = DEFAULT_TEXT_COLOR;
			}
			//编辑框文字大小
			mEditTextSize = typedArray.getInt(3, DEFAULT_TEXT_SIZE);
			//编辑框文字颜色
			mEditTextColor = typedArray.getColorStateList(4);
			if(mEditTextColor == null) {
				mEditTextColor = DEFAULT_TEXT_COLOR;
			}
			//编辑框背景
			mEditBackground = typedArray.getResourceId(5, DEFAULT_BACKGROUND);
			//第一个编辑框提示信息
			mEdit1Hint = typedArray.getString(6);
			//第二个编辑框提示信息
			mEdit2Hint = typedArray.getString(7);
			//删除按钮图片资源ID
			iconResId = typedArray.getResourceId(8, DEFAULT_ICON_RESID);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			typedArray.recycle();
		}
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.focus_layout2, this);
		text1 = (TextView) view.findViewById(android.R.id.text1);
		editParent = view.findViewById(R.id.editParent);
		edit1 = (EditText) view.findViewById(R.id.edit1);
		edit2 = (EditText) view.findViewById(R.id.edit2);
		text2 = (TextView) view.findViewById(android.R.id.text2);
		icon = (ImageView) view.findViewById(android.R.id.icon);

		//绑定事件
		view.findViewById(R.id.focusLayoutParent).setOnClickListener(this);
		// Both boxes share this layout as their focus listener, so onFocusChange cannot tell which
		// box changed except through v.
		edit1.setOnFocusChangeListener(this);
		edit1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// s is the box's text after the change. Any remaining text shows the icon. An
				// empty box hides it only when the other box is also empty.
				if (s.length() != 0){
					// The icon shows as soon as this box has any text, whatever the other box
					// holds.
					icon.setVisibility(View.VISIBLE);
				}else if(s.length() == 0 && edit2.getText().toString().length() == 0){
					icon.setVisibility(View.INVISIBLE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		edit2.setOnFocusChangeListener(this);
		// Mirror of the first box's watcher, with the roles of the boxes swapped.
		edit2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0){
					icon.setVisibility(View.VISIBLE);
				}else if (s.length() == 0 && edit1.getText().toString().length() == 0){
					// INVISIBLE rather than GONE keeps the icon's space, so the boxes do not shift
					// when the icon appears or disappears.
					icon.setVisibility(View.INVISIBLE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Clicks are taken on the icon's parent container, not on the icon, so the whole area
		// around the icon clears both boxes.
		view.findViewById(R.id.iconParent).setOnClickListener(this);
		
		
		text1.setText(mText);
		text1.setTextSize(mTextSize);
		text1.setTextColor(mTextColor);
		edit1.setHint(mEdit1Hint);
		edit1.setTextSize(mEditTextSize);
		edit1.setTextColor(mEditTextColor);
		edit1.setBackgroundResource(mEditBackground);
		edit2.setHint(mEdit2Hint);
		edit2.setTextSize(mEditTextSize);
		edit2.setTextColor(mEditTextColor);
		edit2.setBackgroundResource(mEditBackground);
		icon.setImageResource(iconResId);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// One flag serves both boxes: it follows whichever focus event came last.
		isEditFocus = hasFocus;
		if(hasFocus) {
			setBackgroundResource(R.drawable.focuslayout_bg_select);
			if(v == edit1) {
				
			} else {
				
			}
			// Both boxes switch background together, whichever one has focus.
			edit1.setBackgroundResource(R.drawable.focuslayout_edit_bg_select);
			edit2.setBackgroundResource(R.drawable.focuslayout_edit_bg_select);
			text1.setFocusable(true);
			text1.setTextColor(getResources().getColor(R.color.app_bule));
		} else {
			setBackgroundResource(R.drawable.focuslayout_bg_normal);
			edit1.setBackgroundResource(R.drawable.focuslayout_edit_bg_normal);
			edit2.setBackgroundResource(R.drawable.focuslayout_edit_bg_normal);
			text1.setFocusable(false);
			// On blur the tip label also loses focusability and takes the normal title color.
			text1.setTextColor(getResources().getColor(R.color.screening_item_title));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.focusLayoutParent:
			// A tap on the parent area always focuses the first box.
			edit1.requestFocus();
			break;
		case R.id.iconParent:
			// Clearing both boxes fires both watchers, and the second one sees the first box empty
			// and hides the icon.
			edit1.setText("");
			edit2.setText("");
			break;
		}
	}

	public String[] getEditText(){
		editContents = null;
		String content1 = edit1.getText().toString();
		String content2 = edit2.getText().toString();
		// For example, "" and "5" give {"", "5"}, while "" and "" give null, so callers must check
		// for null.
		if (!TextUtils.isEmpty(content1) || !TextUtils.isEmpty(content2)){//任一内容不为空
			editContents = new String[2];
			editContents[0] = content1;
			editContents[1] = content2;
		}
		return editContents;
	}

	public void setOnEditClickListener(OnClickListener clickListener, boolean isHideSoftInput){
		this.isHideSoftInput = isHideSoftInput;
		// The flag is stored even when the listener is null, but the method then applies neither
		// TYPE_NULL nor the touch listeners.
		if(clickListener == null) {
			return;
		}
		//如果只能选择，不能输入
		if(isHideSoftInput) {
			// Both boxes become click-only pickers that take no typed text.
			edit1.setInputType(InputType.TYPE_NULL);
			edit2.setInputType(InputType.TYPE_NULL);
		}
		edit1.setOnClickListener(clickListener);
		edit1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Because isEditFocus is shared, this click fires only if neither box was last
				// recorded as focused.
				if(!isEditFocus) {//如果编辑框没有焦点，自动执行点击事件
					edit1.performClick();
				}
				isEditFocus = true;
				if (isHideSoftInput){
					hideSoftInput(edit1);
				}
				// Returning false keeps the box's own touch handling, so it still takes focus.
				return false;
			}
		});

		edit2.setOnClickListener(clickListener);
		edit2.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!isEditFocus) {//如果编辑框没有焦点，自动执行点击事件
					edit2.performClick();
				}
				isEditFocus = true;
				if (isHideSoftInput){
					hideSoftInput(edit2);
				}
				return false;
			}
		});

	}

	/**
	 * Sets the tip label above the boxes, not either box.
	 */
	public void setText(String text) { text1.setText(text); }
	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput(EditText editView){
		// Uses the box's window token, so the box must be attached to a window.
		imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);//隐藏软键盘
	}


	/**
	 * 设置编辑框文字内容
	 * @param editTxt1 设置第一个编辑框的内容
	 * @param editTxt2 设置第二个编辑框的内容
	 */
	public void setEditText(String editTxt1,String editTxt2){
		edit1.setText(editTxt1);
		edit2.setText(editTxt2);
	}
	
	/**
	 * 设置编辑文本输入类型
	 * @param inputType 输入类型，如passwd,number等
	 */
	public void setEditInputType(int inputType){
		// setSingleLine runs first. setRawInputType then replaces the whole type value without
		// changing the key listener, so an earlier setDigits stays in effect.
		edit1.setSingleLine();
		edit1.setRawInputType(inputType);
		edit2.setSingleLine();
		edit2.setRawInputType(inputType);
	}
	
	/**
	 * 设置编辑框文字对齐方式
	 * @param alignment 对齐方式
	 */
	public void setEditGravity(int alignment){
		// Both boxes always share one alignment.
		edit1.setGravity(alignment);
		edit2.setGravity(alignment);
	}
	
	public void setHideTips(boolean hide){
		// GONE removes the label's space from the layout as well as hiding it.
		ViewUtils.changeVisibility(text1, hide ? View.GONE : View.VISIBLE);
	}
	
	public void setDigits(String digits){
		// Each box gets the same digit filter, which replaces its key listener.
		edit1.setKeyListener(DigitsKeyListener.getInstance(digits));
		edit2.setKeyListener(DigitsKeyListener.getInstance(digits));
	}

}
