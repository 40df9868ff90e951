/*
 * Tab view for DropDownMenu that inflates its layout into itself. It forwards label, text style
 * and icon calls to the inflated text and image views. Background color applies to the whole tab.
 */
package com.sysazo.ui.ddmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.ui.R;

public class DDMenuTabView extends LinearLayout implements DDMenuTabEntity {

	private TextView title;
	private ImageView icon;

	public DDMenuTabView(Context context) {
		this(context, null);
	}

	public DDMenuTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DDMenuTabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Inflating with this view as root attaches the layout's children here, so the lookups below
	 * must come after it; the two view fields are set once and used by the setters.
	 */
	private void init() {

		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_ddmenu_tab, this);

		title = (TextView) findViewById(R.id.idt_tv);
		icon = (ImageView) findViewById(R.id.idt_img);
	}

	@Override
	public String getText() {
		return title.getText().toString();
	}

	@Override
	public void setText(String text) {
		title.setText(text);
	}

	@Override
	public void setTextSize(int unit, float size) {
		title.setTextSize(unit, size);
	}

	@Override
	public void setTextColor(int color) {
		title.setTextColor(color);
	}

	@Override
	public void setMenuIcon(int iconId) {
		// iconId must name an existing drawable resource, which is resolved through this view's
		// Resources.
		icon.setImageDrawable(getResources().getDrawable(iconId));
	}

	@Override
	public void setMenuBackgroundColor(int color) {
		setBackgroundColor(color);
	}
}
