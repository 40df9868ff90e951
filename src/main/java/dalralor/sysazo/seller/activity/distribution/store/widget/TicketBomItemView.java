/*
 * Shows one key/value cell by inflating a layout with a key text view and a value text view into
 * this LinearLayout. setData fills both from a KVInterdace item and applies the item's own styles.
 * When the item's first value is null per XsqTools.isNull, the second value is shown instead. Both
 * constructors inflate the layout, so the text views exist before any public setter is called.
 */
package dalralor.sysazo.seller.activity.distribution.store.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.textview.autofit.AutofitTextView;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TicketBomItemView extends LinearLayout{
	
	private AutofitTextView itvKey;
	private AutofitTextView itvValue;
	
	public TicketBomItemView(Context context) {
		this(context, null);
	}

	public TicketBomItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initWidget(attrs);
	}

	private void initWidget(AttributeSet attrs) {
		initView();
	}
	

	private void initView() {
		View.inflate(getContext(), R.layout.view_ticket_bom_item, this);
		itvKey = (AutofitTextView)findViewById(R.id.itv_key);
		itvValue = (AutofitTextView)findViewById(R.id.itv_value);
	}
	
	/**
	 * 设置数据
	 * @param data kv数据,为空设置默认值
	 */
	public void setData(@Nullable KVInterdace data){
		if(XsqTools.isNull(data)){
			itvKey.setText(null);
			itvValue.setText(null);
			return;
		}
		itvKey.setText(data.getK().toString());
		// The item's own style is applied after the text is set, and it replaces any style set
		// earlier through setKeyStyle.
		setKeyStyle(data.getTitleTextStyle());
		
		itvValue.setText(!XsqTools.isNull(data.getV())
				? data.getV() : data.getV2());
		setValueStyle(data.getContentTextStyle());
	}
	
	/**
	 * 设置Key样式
	 * @param style 样式
	 */
	public void setKeyStyle(@StyleRes int style) {
		// setTextAppearance(int) only exists from API 23 (M), so older devices need the overload
		// that takes a Context.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
			itvKey.setTextAppearance(style);
		else
			itvKey.setTextAppearance(getContext(), style);
	}
	
	/**
	 * 设置Value样式
	 * @param style 样式
	 */
	public void setValueStyle(@StyleRes int style) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
			itvValue.setTextAppearance(style);
		else
			itvValue.setTextAppearance(getContext(), style);
	}
	
	/**
	 * 设置空隙
	 * @param space
	 */
	public void setGapSpace(int space){
		// Every margin except the top one is set to zero, so the gap appears only above the value
		// text.
		LayoutParams params = (LayoutParams) itvValue.getLayoutParams();
		params.setMargins(0, space, 0, 0);
		itvValue.setLayoutParams(params);
	}
}
