/*
 * Lays out a white two-column grid of date fields for a drop-down menu page and forwards each tap,
 * with the tapped field's entity, to the menu-tab listener. The view itself changes nothing on a
 * tap. Titles come in through setDatta, which refills the list the grid's adapter was built with.
 */
package dalralor.sysazo.seller.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sysazo.ui.ddmenu.DDMenuTabDataEntity;
import com.sysazo.ui.ddmenu.GirdDropDownAdapter;
import com.sysazo.ui.ddmenu.OnMenuTabItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu's page of date fields (a start and an end date, say), side by side. A tap on
 * one only tells the listener, which picks the date; the menu stays open.
 */
public class DateDropDownView extends LinearLayout {

    private List<DDMenuTabDataEntity> entities = new ArrayList<>();
    private GirdDropDownAdapter adapter;
    private OnMenuTabItemClickListener mOnMenuTabItemClickListener;

    public DateDropDownView(Context context) {
        this(context, null);
    }

    public DateDropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(2);
        gridView.setBackgroundColor(Color.WHITE);
        adapter = new GirdDropDownAdapter(context, entities);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnMenuTabItemClickListener != null) {
                    // The grid has no header rows, so position indexes entities directly. With no
                    // listener set, a tap does nothing.
                    mOnMenuTabItemClickListener.onItemClick(DateDropDownView.this, position, entities.get(position));
                }
            }
        });
        addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the fields' current titles.
     */
    public void setDatta(List<DDMenuTabDataEntity> data) {
        // The list is refilled in place rather than replaced, so entities stays the list handed to
        // the adapter in the constructor. The click handler therefore reads the same rows the grid
        // shows.
        entities.clear();
        entities.addAll(data);
        adapter.notifyDataSetChanged();
    }

    public void setOnMenuTabItemClickListener(OnMenuTabItemClickListener l) {
        mOnMenuTabItemClickListener = l;
    }
}
