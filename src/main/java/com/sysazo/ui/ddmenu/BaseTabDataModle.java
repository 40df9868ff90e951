package com.sysazo.ui.ddmenu;

/**
 * A plain drop-down menu entry: its code (the selector id) and the name shown.
 */
public class BaseTabDataModle implements DDMenuTabDataEntity {

    private String code;
    private String name;

    public BaseTabDataModle(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDDMenuId() {
        return code;
    }

    @Override
    public String getDDMenuTitle() {
        return name;
    }
}
