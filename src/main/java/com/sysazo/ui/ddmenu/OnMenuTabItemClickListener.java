/*
 * Callback for a chosen drop-down item: the panel view, its position and its data.
 */
package com.sysazo.ui.ddmenu;

import android.view.View;

public interface OnMenuTabItemClickListener {
    void onItemClick(View view, int position, DDMenuTabDataEntity tabDataEntity);
}
