/*
 * Shows DDMenuTabDataEntity items as a white grid, four columns by default, as one panel of a
 * DropDownMenu. setDatta refills the list the adapter was built with. A tap checks the item in the
 * adapter, puts its title (or the alias, for position 0) on the menu tab, closes the menu and then
 * notifies the listener. The menu comes from setDropDownMenu or bindDropDownMenu, and the last
 * call wins. Without a menu, a tap still checks the item and notifies the listener.
 */
package com.sysazo.ui.ddmenu;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class GirdDropDownView extends LinearLayout implements DDMenuRadioEntity {

    private GirdDropDownAdapter adapter;
    private DropDownMenu dropDownMenu;
    private GridView gridView;
    private String zeroPositionAlias;

    private List<DDMenuTabDataEntity> tabDataEntities = new ArrayList<>();
    private OnMenuTabItemClickListener mOnMenuTabItemClickListener;

    public GirdDropDownView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GirdDropDownView(Context context) {
        this(context, null);
    }

    public GirdDropDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {
        gridView = new GridView(getContext());
        gridView.setNumColumns(4);
        gridView.setBackgroundColor(Color.parseColor("#ffffff"));
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        // Below API 23 the pressed-state selector is made transparent; from API 23 on the GridView
        // keeps its default selector.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            gridView.setSelector(android.R.color.transparent);
        // The listener reads the adapter field only when a tap happens, so assigning the adapter
        // further down in init is in time.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCheckItem(position);
                DDMenuTabDataEntity item = tabDataEntities.get(position);
                if (dropDownMenu != null) {
                    // Position 0 shows zeroPositionAlias when it is non-empty. With alias "All"
                    // and title "Any" the tab reads "All"; with a null or empty alias it reads
                    // "Any". Other positions always use their own title.
                    dropDownMenu.setTabText(position == 0 ? (TextUtils.isEmpty(zeroPositionAlias) ?
                            item.getDDMenuTitle() : zeroPositionAlias) : item.getDDMenuTitle());
                    dropDownMenu.closeMenu();
                }
                if (mOnMenuTabItemClickListener != null)
                    mOnMenuTabItemClickListener.onItemClick(GirdDropDownView.this, position, item);
            }
        });
        adapter = new GirdDropDownAdapter(getContext(), tabDataEntities);
        gridView.setAdapter(adapter);
        addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
    }

    public void setNumColumns(int numColumns) {
        gridView.setNumColumns(numColumns);
    }

    /**
     * A null argument is ignored and the old items stay; an empty list clears the grid. The same
     * list object is refilled in place rather than replaced.
     */
    public void setDatta(List<DDMenuTabDataEntity> d) {
        if (d != null) {
            tabDataEntities.clear();
            tabDataEntities.addAll(d);
            adapter.notifyDataSetChanged();
        }
    }

    public void setDropDownMenu(DropDownMenu dropDownMenu) {
        this.dropDownMenu = dropDownMenu;
    }

    public void setZeroPositionAlias(String zeroPositionAlias) {
        this.zeroPositionAlias = zeroPositionAlias;
    }

    public void setOnMenuTabItemClickListener(OnMenuTabItemClickListener l) {
        mOnMenuTabItemClickListener = l;
    }

    @Override
    public void setCheck(int p) {
    }

    @Override
    public void setChecked(int p) {
        adapter.setCheckItem(p);
    }

    /**
     * Applies the same position-0 alias rule as the tab text on click, but the text comes from the
     * adapter rather than from the item.
     */
    @Override
    public String getPositionText(int p) {
        return p == 0 ? (TextUtils.isEmpty(zeroPositionAlias) ? adapter.getPositionText(p) : zeroPositionAlias) :
                adapter.getPositionText(p);
    }

    @Override
    public void menuOpen() {

    }

    @Override
    public void menuClose() {

    }

    @Override
    public void bindDropDownMenu(DropDownMenu dropDownMenu) {
        this.dropDownMenu = dropDownMenu;
    }

}
