/*
 * Builds a drop-down filter bar: a row of tabs above a frame that stacks the content view, a
 * dimming mask and one popup per tab. The constructor reads styling and creates the tab row and
 * the frame. setDropDownMenu must run next to add the tabs, content, mask and popups, since the
 * other methods use the views it creates. Tapping a tab goes through switchMenu, which shows that
 * tab's popup and the mask, and closeMenu hides them again. tabSelectTexts keeps each tab's chosen
 * label and is compared with the defaults in tabTexts to pick selected or unselected styling.
 * Popups that implement DDMenuRadioEntity are told about opening, closing and checks.
 */
package com.sysazo.ui.ddmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sysazo.ui.R;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenu extends LinearLayout {

	/**
	 * Default title for each tab; a tab whose current label equals its entry is drawn unselected.
	 */
	private List<String> tabTexts;
	/**
	 * Label currently chosen for each tab, indexed by tab position; it starts as a copy of
	 * tabTexts and is rewritten through upSelectText.
	 */
	private List<String> tabSelectTexts;
	private View maskView;
	/**
	 * Holds one popup per tab, where the popup index equals the tab position, which is half the
	 * tab's child index.
	 */
	private FrameLayout popupMenuViews;
	/**
	 * Children alternate tab, divider, tab, so tab n sits at child index 2n.
	 */
	private LinearLayout tabMenuView;
	private FrameLayout containerView;

	// current tab position.
	private int current_tab_position = -1;
	private int divider = 0;
	private int dividerColor = Color.parseColor("#ffcccccc");
	private int textSelectedColor = Color.parseColor("#ff890c85");
	private int textUnselectedColor = Color.parseColor("#ff111111");
	private int maskColor = Color.parseColor("#50000000");
	/**
	 * Used as pixels: the attribute is read as a pixel size, and without it the raw value 14 is
	 * applied as 14 px, not 14 sp.
	 */
	private int menuTextSize = 14;
	private int menuSelectedBackgroundColor = Color.parseColor("#ffffffff");
	private int menuUnselectedBackgroundColor = Color.parseColor("#ffffffff");
	/**
	 * Drawable resource ids; each stays 0 when its attribute is absent.
	 */
	private int menuSelectedIcon;
	private int menuUnselectedIcon;
	private int menuSelectedCloseIcon;

	public DropDownMenu(Context context) {
		this(context, null);
	}

	public DropDownMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setOrientation(VERTICAL);

		int underlineColor = Color.parseColor("#ffcccccc");
		int underline = 0;

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
		underlineColor = typedArray.getColor(R.styleable.DropDownMenu_ddunderlineColor, underlineColor);
		underline = typedArray.getDimensionPixelOffset(R.styleable.DropDownMenu_ddunderline, underline);
		dividerColor = typedArray.getColor(R.styleable.DropDownMenu_dddividerColor, dividerColor);
		divider = typedArray.getDimensionPixelOffset(R.styleable.DropDownMenu_dddivider, divider);

		textSelectedColor = typedArray.getColor(R.styleable.DropDownMenu_ddtextSelectedColor, textSelectedColor);
		textUnselectedColor = typedArray.getColor(R.styleable.DropDownMenu_ddtextUnselectedColor, textUnselectedColor);

		menuUnselectedBackgroundColor = typedArray.getColor(R.styleable.DropDownMenu_ddmenuUnselectedBackgroundColor, menuUnselectedBackgroundColor);
		menuSelectedBackgroundColor = typedArray.getColor(R.styleable.DropDownMenu_ddmenuSelectedBackgroundColor, menuSelectedBackgroundColor);
		maskColor = typedArray.getColor(R.styleable.DropDownMenu_ddmaskColor, maskColor);
		menuTextSize = typedArray.getDimensionPixelSize(R.styleable.DropDownMenu_ddmenuTextSize, menuTextSize);
		menuSelectedIcon = typedArray.getResourceId(R.styleable.DropDownMenu_ddmenuSelectedIcon, menuSelectedIcon);
		menuUnselectedIcon = typedArray.getResourceId(R.styleable.DropDownMenu_ddmenuUnselectedIcon, menuUnselectedIcon);
		menuUnselectedIcon = typedArray.getResourceId(R.styleable.DropDownMenu_ddmenuUnselectedIcon, menuUnselectedIcon);
		// The close icon, shown on a tab whose label differs from its default, is read from the
		// ddmenuUnselectedCloseIcon attribute.
		menuSelectedCloseIcon = typedArray.getResourceId(R.styleable.DropDownMenu_ddmenuUnselectedCloseIcon, menuSelectedCloseIcon);
		// Recycling returns the TypedArray to the framework, so no attribute may be read after
		// this line.
		typedArray.recycle();

		// init tab
		int index = 0;
		tabMenuView = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tabMenuView.setOrientation(HORIZONTAL);
		tabMenuView.setLayoutParams(params);

		// add tab to up
		addView(tabMenuView, index);
		// index counts the children added so far, so the container lands directly below the tab
		// row or, when present, the underline.
		index++;

		// add under line
		if (underline > 0) {
			View underLine = new View(getContext());
			LinearLayout.LayoutParams underLineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, underline);
			underLine.setLayoutParams(underLineParams);
			underLine.setBackgroundColor(underlineColor);
			addView(underLine, index);
			index++;
		}

		containerView = new FrameLayout(context);
		containerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(containerView, index);

	}

	/**
	 * init DropDownMenu
	 */
	public void setDropDownMenu(@NonNull List<String> tabTexts, @NonNull List<View> popupViews, @NonNull View contentView) {
		// Each tab needs exactly one popup, because a tab's popup is looked up by the same
		// position.
		if (tabTexts.size() != popupViews.size()) {
			throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
		}
		// The caller's list is kept by reference, while tabSelectTexts gets its own copy.
		this.tabTexts = tabTexts;
		tabSelectTexts = new ArrayList<>();
		tabSelectTexts.addAll(tabTexts);
		// add the tab to view
		for (int i = 0; i < tabTexts.size(); i++) {
			addTab(tabTexts, i);
		}

		// init content view.
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Stacking order in the frame is content at 0, the mask at 1 above it, and the popups at 2
		// on top.
		containerView.addView(contentView, 0);

		// init maskView.
		maskView = new View(getContext());
		maskView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		maskView.setBackgroundColor(maskColor);
		maskView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the dimmed area outside a popup closes the open menu.
				closeMenu();
			}
		});
		containerView.addView(maskView, 1);
		// The mask and the popup frame start hidden; switchMenu reveals them when a tab opens.
		maskView.setVisibility(View.GONE);

		// add popupMenuViews.
		popupMenuViews = new FrameLayout(getContext());
		popupMenuViews.setVisibility(View.GONE);
		containerView.addView(popupMenuViews, 2);

		// Popups are added in tab order, so popup i belongs to tab i; each stays individually
		// visible until switchMenu hides the ones not in use.
		for (int i = 0; i < popupViews.size(); i++) {
			popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			View view = popupViews.get(i);
			if(view instanceof DDMenuRadioEntity){
				((DDMenuRadioEntity)view).bindDropDownMenu(this);
			}
			popupMenuViews.addView(view, i);
		}
	}

	/**
	 * add menu tab
	 */
	private void addTab(@NonNull List<String> tabTexts, int position) {

		// Each tab gets an equal width through weight 1 and starts in the unselected style with
		// its default title.
		final DDMenuTabView tab = new DDMenuTabView(getContext());
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
		tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		tab.setTextColor(textUnselectedColor);
		tab.setText(tabTexts.get(position));
		tab.setMenuIcon(menuUnselectedIcon);
		tab.setPadding(dpTpPx(5), dpTpPx(12), dpTpPx(5), dpTpPx(12));

		// The tag stores the tab position, so handlers can map a child view back to indices in
		// tabTexts and tabSelectTexts.
		tab.setTag(position);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMenu(v);
			}
		});
		tabMenuView.addView(tab);

		// add divider
		if (position < tabTexts.size() - 1) {
			View view = new View(getContext());
			LinearLayout.LayoutParams underLineParams = new LinearLayout.LayoutParams(divider, ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(underLineParams);
			view.setBackgroundColor(dividerColor);
			tabMenuView.addView(view);
		}
	}

	/**
	 * Applies a label to the open tab only; with no tab open, nothing happens. Text equal to the
	 * default title restores the unselected style, while any other text gets the selected color
	 * and the close icon. The label is also saved so closeMenu shows it again.
	 */
	public void setTabText(String text) {
		if (current_tab_position != -1) {
			View tabView = tabMenuView.getChildAt(current_tab_position);
			int position = (int) tabView.getTag();
			upSelectText(position, text);
			DDMenuTabEntity tab = (DDMenuTabEntity) tabView;
			if (TextUtils.equals(text, tabTexts.get(position))) {
				tab.setTextColor(textUnselectedColor);
				tab.setMenuIcon(menuUnselectedIcon);
			} else {
				tab.setTextColor(textSelectedColor);
				tab.setMenuIcon(menuSelectedCloseIcon);
			}
			tab.setText(text);
		}
	}


	/**
	 * Sets the label of a tab position directly, whether it is open or not, and saves it in
	 * tabSelectTexts; empty text is ignored. position is a tab position mapped to child
	 * 2*position; if that child is missing, it fails the instanceof check and nothing changes.
	 */
	public void setTabText(int position, String text) {
		if (tabMenuView == null || TextUtils.isEmpty(text) || position < 0 || (position >= tabMenuView.getChildCount())) {
			return;
		}
		View v = tabMenuView.getChildAt(getTabPosition(position));
		if (v instanceof DDMenuTabEntity) {
			upSelectText(position, text);
			DDMenuTabEntity tab = (DDMenuTabEntity) v;
			upSelectText(position, text);
			tab.setText(text);
			if (TextUtils.equals(text, tabTexts.get(position))) {
				tab.setTextColor(textUnselectedColor);
				tab.setMenuIcon(menuUnselectedIcon);
			} else {
				tab.setTextColor(textSelectedColor);
				tab.setMenuIcon(menuSelectedCloseIcon);
			}
		}
	}

	/**
	 * Steps by 2 so that only tabs are touched and dividers are skipped.
	 */
	public void setTabClickable(boolean clickable) {
		for (int i = 0; i < tabMenuView.getChildCount(); i += 2) {
			tabMenuView.getChildAt(i).setClickable(clickable);
		}
	}

	/**
	 * Restores the open tab to its saved label and matching style, resets its background, notifies
	 * the radio popups, hides the popup frame and mask with exit animations, and marks no tab as
	 * open. For example, with the default "Area" and the saved label "North", the tab shows
	 * "North" in the selected color with the close icon.
	 */
	public void closeMenu() {
		if (current_tab_position != -1) {
			View tabView = tabMenuView.getChildAt(current_tab_position);
			DDMenuTabEntity tabEntity = (DDMenuTabEntity) tabView;
			int position = (int) tabView.getTag();
			String text = tabSelectTexts.get(position);
			if (TextUtils.equals(text, tabTexts.get(position))) {
				tabEntity.setTextColor(textUnselectedColor);
				tabEntity.setMenuIcon(menuUnselectedIcon);
			} else {
				tabEntity.setTextColor(textSelectedColor);
				tabEntity.setMenuIcon(menuSelectedCloseIcon);
			}
			tabEntity.setText(text);
			tabEntity.setMenuBackgroundColor(menuUnselectedBackgroundColor);

			closeMenuNotify2Tab();

			popupMenuViews.setVisibility(View.GONE);
			popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
			maskView.setVisibility(View.GONE);
			maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
			// -1 is the closed marker that isShowing, setTabText(String) and switchMenu test.
			current_tab_position = -1;
		}
	}

	/**
	 * Calls menuClose on every DDMenuRadioEntity popup, not only the open one.
	 */
	private void closeMenuNotify2Tab(){
		int len = popupMenuViews.getChildCount();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				View v = popupMenuViews.getChildAt(i);
				if (v instanceof DDMenuRadioEntity) {
					((DDMenuRadioEntity) v).menuClose();
				}
			}
		}
	}

	public boolean isShowing() {
		return current_tab_position != -1;
	}

	/**
	 * switch menu
	 */
	private void switchMenu(View target) {
		// Walks the tab children at even indices: the tapped tab toggles, and every other tab is
		// restored to its saved label with its popup hidden. Tab child i uses popup i/2; for
		// example, tab child 4 uses popup 2.
		int size = tabMenuView.getChildCount();
		for (int i = 0; i < size; i += 2) {
			if (target == tabMenuView.getChildAt(i)) {
				// Tapping the tab that is already open closes the menu.
				if (current_tab_position == i) {
					closeMenu();
				} else {
					View popMenuView = popupMenuViews.getChildAt(i / 2);
					// Only a move from closed to open shows the frame and mask with enter
					// animations; switching between tabs just changes which popup is visible,
					// because the loop hides the rest.
					if (current_tab_position == -1) {
						popupMenuViews.setVisibility(View.VISIBLE);
						popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
						maskView.setVisibility(View.VISIBLE);
						maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
						popMenuView.setVisibility(View.VISIBLE);
					} else {
						popMenuView.setVisibility(View.VISIBLE);
					}
					// Stores the child index, not the tab position.
					current_tab_position = i;
					View tabView = tabMenuView.getChildAt(i);
					DDMenuTabEntity tab = (DDMenuTabEntity) tabView;
					tab.setTextColor(textUnselectedColor);
					// While open, the tab shows its default title with the selected icon and the
					// text color it uses when unselected.
					tab.setMenuIcon(menuSelectedIcon);
					tab.setMenuBackgroundColor(menuSelectedBackgroundColor);
					int position = (int) tabView.getTag();
					// Saves the label shown before opening, so closing can restore it.
					upSelectText(position, tab.getText());
					tab.setText(tabTexts.get(position));
					if (popMenuView instanceof DDMenuRadioEntity) {
						((DDMenuRadioEntity) popMenuView).menuOpen();
					}
				}
			} else {
				View tabView = tabMenuView.getChildAt(i);
				int position = (int) tabView.getTag();
				DDMenuTabEntity tab = (DDMenuTabEntity) tabView;
				String text = tabSelectTexts.get(position);
				if (TextUtils.equals(text, tabTexts.get(position))) {
					tab.setTextColor(textUnselectedColor);
					tab.setMenuIcon(menuUnselectedIcon);
				} else {
					tab.setTextColor(textSelectedColor);
					tab.setMenuIcon(menuSelectedCloseIcon);
				}
				tab.setMenuBackgroundColor(menuUnselectedBackgroundColor);
				tab.setText(text);

				// Hiding each other popup leaves only the tapped tab's popup visible inside the
				// frame.
				popupMenuViews.getChildAt(i / 2).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Replaces the entry at position; position must lie within 0 to tabSelectTexts.size()-1, or
	 * List.remove throws IndexOutOfBoundsException.
	 */
	private void upSelectText(int position, String text) {
		tabSelectTexts.remove(position);
		tabSelectTexts.add(position, text);
	}

	/**
	 * Converts dp to whole pixels, rounding to the nearest value; for example, 5 dp at density 1.5
	 * is 7.5, plus 0.5 gives 8.0, truncated to 8.
	 */
	public int dpTpPx(float value) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return (int) ((TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm)) + 0.5);
	}

	/**
	 * 获取tab的position
	 */
	public int getTabPosition(int position) {
		// Maps a tab position to its child index in tabMenuView, skipping dividers; for example,
		// tab 2 is child 4.
		return position * 2;
	}

	/**
	 * tabPosition indexes popups directly. The popup applies setChecked(position), then the tab
	 * shows the popup's label for that item; popups that do not implement DDMenuRadioEntity are
	 * ignored. setDropDownMenu must have run first, because popupMenuViews is created there.
	 */
	public void setChecked(int tabPosition, int position) {
		View contentView = popupMenuViews.getChildAt(tabPosition);
		if (contentView != null && contentView instanceof DDMenuRadioEntity) {
			DDMenuRadioEntity contentViewEntity = (DDMenuRadioEntity) contentView;
			contentViewEntity.setChecked(position);
			setTabText(tabPosition, contentViewEntity.getPositionText(position));
		}
	}

	/**
	 * Same flow as setChecked(int, int), but it goes through the popup's setCheck, so the popup
	 * decides how the item is shown.
	 */
	public void setCheck(int tabPosition, int position) {
		View contentView = popupMenuViews.getChildAt(tabPosition);
		if (contentView != null && contentView instanceof DDMenuRadioEntity) {
			DDMenuRadioEntity contentViewEntity = (DDMenuRadioEntity) contentView;
			contentViewEntity.setCheck(position);
			setTabText(tabPosition, contentViewEntity.getPositionText(position));
		}
	}

	/**
	 * 让所有tag view 和 popup view 里面的item 变成初始状态 未选中
	 */
	public void clearAllChecked() {
		// If setDropDownMenu has not run, or there are no tabs, there is nothing to reset.
		if (tabMenuView == null || tabTexts == null || tabTexts.isEmpty()) {
			return;
		}
		int size = tabTexts.size();
		// Rebuilds tabSelectTexts from the defaults, so every tab counts as unselected afterwards.
		tabSelectTexts.clear();
		for (int i = 0; i < size; i++) {
			tabSelectTexts.add(tabTexts.get(i));
			View tabView = tabMenuView.getChildAt(getTabPosition(i));
			if (tabView != null && tabView instanceof DDMenuTabEntity) {
				DDMenuTabEntity tab = (DDMenuTabEntity) tabView;
				tab.setText(tabTexts.get(i));
				tab.setMenuIcon(menuUnselectedIcon);
				tab.setTextColor(textUnselectedColor);
				tab.setMenuBackgroundColor(menuUnselectedBackgroundColor);
			}
			// The tab and popup at index i are reset together; popups that implement
			// DDMenuRadioEntity get setChecked(-1).
			View popView = popupMenuViews.getChildAt(i);
			if (popView != null && popView instanceof DDMenuRadioEntity) {
				((DDMenuRadioEntity) popView).setChecked(-1);
			}
		}
	}

}
