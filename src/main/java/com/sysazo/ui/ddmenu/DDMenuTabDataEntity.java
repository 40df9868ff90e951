package com.sysazo.ui.ddmenu;

/**
 * One tab's data for a drop-down menu: selector id and title.
 */
public interface DDMenuTabDataEntity {

	/**
	 * ddmenu tab 中 selector 选中效果的id
	 */
	String getDDMenuId();

	/**
	 * ddmenu tab 上的文字
	 */
	String getDDMenuTitle();

}
