// Stand-in for FlycoTabLayout's CommonTabLayout, which no registry serves.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/** A row of equal tabs, each with a title and a message badge, optionally driving a ViewPager. */
public class CommonTabLayout extends LinearLayout {
    /**
     * Fixed colours here, with no indicator, underline or divider drawn; FlycoTabLayout takes the
     * text colours and the indicator from layout attributes, which this stub ignores.
     */
    static final int COLOR_SELECTED = 0xFFFF5A5F;
    static final int COLOR_UNSELECTED = 0xFF666666;

    private final List<TextView> mTitles = new ArrayList<>();
    private final List<TextView> mMsgs = new ArrayList<>();
    private List<? extends CustomTabEntity> mEntities;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    private int mCurrentTab = -1;

    public CommonTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /** Tabs from the entities; a click pages the pager and a page change moves the tab. */
    public void setTabData(List<? extends CustomTabEntity> entities, ViewPager viewPager) {
        mEntities = entities;
        List<String> titles = new ArrayList<>();
        for (CustomTabEntity entity : entities) {
            titles.add(entity.getTabTitle());
        }
        bind(titles, viewPager);
    }

    /** Tabs titled by the pager adapter's page titles. */
    public void setTabData(ViewPager viewPager) {
        mEntities = null;
        List<String> titles = new ArrayList<>();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles.add(title == null ? "" : title.toString());
        }
        bind(titles, viewPager);
    }

    private void bind(List<String> titles, ViewPager viewPager) {
        removeAllViews();
        mTitles.clear();
        mMsgs.clear();
        for (int i = 0; i < titles.size(); i++) {
            addTab(i, titles.get(i));
        }
        if (viewPager != null && mViewPager != viewPager) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
        }
        mViewPager = viewPager;
        mCurrentTab = -1;
        select(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    private void addTab(final int position, String title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView msg = new TextView(getContext());
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msg.setTextColor(0xFFFFFFFF);
        msg.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(COLOR_SELECTED);
        bg.setCornerRadius(100);
        msg.setBackgroundDrawable(bg);
        msg.setVisibility(View.GONE);
        tab.addView(msg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mListener != null) mListener.onTabSelect(position);
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mTitles.add(tv);
        mMsgs.add(msg);
    }

    public void setCurrentTab(int position) {
        select(position);
        if (mViewPager != null && mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
        }
    }

    private void select(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mTitles.size(); i++) {
            boolean selected = i == position;
            TextView tv = mTitles.get(i);
            tv.setSelected(selected);
            tv.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
            if (mEntities != null) {
                CustomTabEntity entity = mEntities.get(i);
                int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
                tv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            }
        }
    }

    /** No tab is shown as selected; the next click on any tab selects it. */
    public void clearAllChecked() {
        select(-1);
    }

    public void showMsg(int position, int num) {
        TextView msg = mMsgs.get(position);
        // Shows the number as it is, so 0 reads "0" and 150 reads "150"; FlycoTabLayout shows a
        // dot for zero or less and "99+" above 99.
        msg.setText(String.valueOf(num));
        msg.setMinWidth(0);
        msg.setMinHeight(0);
        msg.setPadding(6, 0, 6, 0);
        msg.setVisibility(View.VISIBLE);
    }

    public void showDot(int position) {
        TextView msg = mMsgs.get(position);
        msg.setText("");
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        msg.setMinWidth(size);
        msg.setMinHeight(size);
        msg.setPadding(0, 0, 0, 0);
        msg.setVisibility(View.VISIBLE);
    }

    public void hideMsg(int position) {
        mMsgs.get(position).setVisibility(View.GONE);
    }
}
