package com.sysazo.ui.ddmenu;

/**
 * Popup content that DropDownMenu notifies when it opens, closes or sets a checked item.
 */
public interface DDMenuRadioEntity {

	void bindDropDownMenu(DropDownMenu menu);

	/**
	 * 打开ddmenu菜单后 清除选中 重置为未打开的效果
	 */
	void menuClose();

	/**
	 * 菜单打开
	 */
	void menuOpen();

	/**
	 * 总清下checked状态 并全部隐藏掉选中效果
	 */
	void setChecked(int position);

	/**
	 * 设置第position第个可见 并显示为选中的效果
	 */
	void setCheck(int position);

	String getPositionText(int position);
}
