/*
 * Builds a row of equal-weight key/value cells, with one TicketBomItemView for each list item. Key
 * style, value style and gap come from XML attributes, the style constructor or the setters. They
 * are handed to each cell only when setData rebuilds the children, so a setter affects only the
 * next setData call. Each cell then applies its item's own styles, which replace the key and value
 * styles passed from here.
 */
package dalralor.sysazo.seller.activity.distribution.store.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

public class TicketBomView extends LinearLayout {
	
	private int mKeyStyle; 
	private int mValueStyle; 
	private int mGapSpace;
	private LayoutParams mParams;
	
	/**
	 * this(context, null) reads attributes from a null set first, which gives 0 for both styles;
	 * the styles passed in then overwrite them.
	 */
	public TicketBomView(Context context, @StyleRes int keyStyle, @StyleRes int valueStyle) {
		this(context, null);
		this.mKeyStyle = keyStyle;
		this.mValueStyle = valueStyle;
	}
	
	public TicketBomView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initWidget(attrs);
	}
	
	private void initWidget(AttributeSet attrs) {
		initAttribute(attrs);
		initData();
	}
	
	private void initAttribute(AttributeSet attrs) {
		TypedArray array = null;
		try {
			array = getContext().obtainStyledAttributes(attrs, R.styleable.TicketBomView);
			// These are positional indexes into the TicketBomView styleable array, and an absent
			// attribute yields 0.
			mKeyStyle = array.getResourceId(0, 0);
			mValueStyle = array.getResourceId(1, 0);
			mGapSpace = array.getDimensionPixelOffset(2, 0);
		} finally {
			if(!XsqTools.isNull(array))
				array.recycle();
		}
	}
	
	private void initData() {
		// Every child shares this one params object with weight 1. With weightSum equal to the
		// item count, each of n cells gets an equal 1/n share.
		mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
	}
	
	/**
	 * 设置Key样式
	 * @param keyStyle 样式
	 */
	public void setKeyStyle(@StyleRes int keyStyle) {
		this.mKeyStyle = keyStyle;
	}
	
	/**
	 * 设置Value样式
	 * @param valueStyle 样式
	 */
	public void setValueStyle(@StyleRes int valueStyle) {
		this.mValueStyle = valueStyle;
	}
	
	/**
	 * 设置空隙
	 * @param gapSpace
	 */
	public void setGapSpace(@DimenRes int gapSpace) {
		// Unlike the XML attribute, this takes a dimension resource id and converts it to pixels
		// at once.
		this.mGapSpace = getResources().getDimensionPixelOffset(gapSpace);
	}
	
	public void setData(@Nullable List<? extends KVInterdace> datas) {
		// Old cells are removed first, so a null or empty list leaves the view with no children.
		removeAllViews();
		if(XsqTools.isNull(datas) || datas.isEmpty()) 
			return;
		setWeightSum(datas.size());
		for (KVInterdace bom : datas) {
			TicketBomItemView bomItem = new TicketBomItemView(getContext());
			bomItem.setKeyStyle(this.mKeyStyle);
			bomItem.setValueStyle(this.mValueStyle);
			bomItem.setGapSpace(this.mGapSpace);
			bomItem.setData(bom);
			addView(bomItem, this.mParams);
		}
		
	}
}
