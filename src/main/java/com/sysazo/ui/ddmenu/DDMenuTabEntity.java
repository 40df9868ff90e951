/*
 * Tab contract that DropDownMenu uses to read a label and restyle its text, icon and background.
 */
package com.sysazo.ui.ddmenu;

public interface DDMenuTabEntity {

	String getText();

	void setText(String text);

	void setTextSize(int unit, float size);

	void setTextColor(int color);

	void setMenuIcon(int iconId);

	void setMenuBackgroundColor(int color);


}
