/*
 * Shows DDMenuTabDataEntity items as a white single-column ListView without dividers, as one panel
 * of a DropDownMenu. A tap checks the item in the adapter, writes its title or the position-0
 * alias onto the menu tab, closes the menu and then tells the listener. setCheck lets code select
 * an item and notify the listener without touching the tab or closing the menu. setDatta refills
 * in place the list the adapter was built with.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ListDropDownView extends LinearLayout implements DDMenuRadioEntity {

    private ListDropDownAdapter adapter;
    private DropDownMenu dropDownMenu;
    private ListView listView;
    private String zeroPositionAlias;
    private List<DDMenuTabDataEntity> tabDataEntities = new ArrayList<>();
    private OnMenuTabItemClickListener mOnMenuTabItemClickListener;

    public ListDropDownView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ListDropDownView(Context context) {
        this(context, null);
    }

    public ListDropDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init() {
        listView = new ListView(getContext());
        listView.setBackgroundColor(Color.parseColor("#ffffff"));
        // A divider height of 0 removes the gaps between rows.
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCheckItem(position);
                // The item is read from tabDataEntities by the tapped position, so this list must
                // hold the same items in the same order that the adapter shows.
                DDMenuTabDataEntity item = tabDataEntities.get(position);
                if (dropDownMenu != null) {
                    dropDownMenu.setTabText(position == 0 ? (TextUtils.isEmpty(zeroPositionAlias) ?
                            item.getDDMenuTitle() : zeroPositionAlias) : item.getDDMenuTitle());
                    dropDownMenu.closeMenu();
                }
                if (mOnMenuTabItemClickListener != null)
                    mOnMenuTabItemClickListener.onItemClick(ListDropDownView.this, position, item);
            }
        });
        adapter = new ListDropDownAdapter(getContext(), tabDataEntities);
        listView.setAdapter(adapter);
        // Below API 23 the row selector is made transparent; newer versions keep the default
        // selector.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            listView.setSelector(android.R.color.transparent);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT));
    }

    /**
     * A null argument leaves the current rows in place, while an empty list clears them.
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
        // The adapter is updated for any p, but the listener is called only for p from 0 to size
        // minus 1. With 3 items, p = 3 is checked in the adapter but fires no callback. Unlike a
        // tap, this leaves the tab text and the open menu as they are.
        setChecked(p);
        if (mOnMenuTabItemClickListener != null && tabDataEntities != null && p >= 0 && p <
                tabDataEntities.size())
            mOnMenuTabItemClickListener.onItemClick(this, p, tabDataEntities.get(p));
    }

    @Override
    public void setChecked(int p) {
        adapter.setCheckItem(p);
    }

    @Override
    public String getPositionText(int p) {
        // Position 0 returns zeroPositionAlias unless it is null or empty; all other positions
        // take their text from the adapter.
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
