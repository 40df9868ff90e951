/*
 * A RelativeLayout bar built in code from three parts: a centred title and two horizontal
 * LinearLayouts pinned to the left and right edges, each as tall as the bar. Buttons are appended
 * to a side in the order they are added. On the left, the first button added sits at the edge; on
 * the right, the last one added does. Views are only taken away through the two remove methods,
 * and each clears a whole side.
 */
package dalralor.sysazo.seller.widget.actionbar;

import dalralor.sysazo.seller.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The screen's title bar: action buttons on the left, the title in the middle, action buttons on
 * the right.
 */
public class ActionBar extends RelativeLayout {

    private LinearLayout mLeftActionLayout;
    private LinearLayout mRightActionLayout;
    private ActionbarTitle mTitle;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The title is added before the side layouts, so where they overlap the sides are drawn on
        // top of it.
        mTitle = new ActionbarTitle(context);
        mTitle.setId(R.id.actionbar_title);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);
        mLeftActionLayout = newActionLayout(ALIGN_PARENT_LEFT);
        mRightActionLayout = newActionLayout(ALIGN_PARENT_RIGHT);
    }

    private LinearLayout newActionLayout(int align) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(align);
        addView(layout, params);
        return layout;
    }

    public void setActionBarTitle(String title) {
        mTitle.setText(title);
    }

    public void setActionBarTitle(int titleResId) {
        mTitle.setText(getContext().getString(titleResId));
    }

    /**
     * Shows view (tabs, say) in the middle in place of the title.
     */
    public void addMiddleActionLayout(View view) {
        // The title is only hidden, not removed, so setActionBarTitle still changes its text
        // without showing it. Each call adds one more centred view.
        mTitle.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(view, params);
    }

    /**
     * A back button that closes the screen holding this bar.
     */
    public void addBackActionButton() {
        // The bar must be created with an Activity context, because the click casts the context to
        // Activity to finish it.
        addBackActionButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void addBackActionButton(OnClickListener listener) {
        // The back button passes no text, so it shows only the back icon on its left side.
        addLeftActionButton(null, R.drawable.icon_back, ActionbarButton.ICON_LEFT, listener);
    }

    public void addLeftActionButton(String text, int iconResId, int iconDirection, OnClickListener listener) {
        ActionbarButton button = new ActionbarButton(getContext());
        // Every button made here gets the id actionbar_back, whether or not it is a back button.
        button.setId(R.id.actionbar_back);
        button.setIconImg(iconResId, iconDirection);
        // A null text leaves the button showing only its icon.
        if (text != null) {
            button.setText(text);
        }
        button.setOnClickListener(listener);
        mLeftActionLayout.addView(button);
    }

    public void addLeftActionButton(View itemView) {
        mLeftActionLayout.addView(itemView);
    }

    public void addRightActionButtonText(String title, OnClickListener listener) {
        ActionbarButton button = new ActionbarButton(getContext());
        button.setText(title);
        button.setOnClickListener(listener);
        mRightActionLayout.addView(button);
    }

    public void addRightActionButtonText(int resId, OnClickListener listener) {
        addRightActionButtonText(getContext().getString(resId), listener);
    }

    public void addRightActionButtonDrawable(Drawable drawable, OnClickListener listener) {
        ActionbarButton button = new ActionbarButton(getContext());
        // Drawable buttons place their icon with ICON_RIGHT and set no text.
        button.setIconImg(drawable, ActionbarButton.ICON_RIGHT);
        button.setOnClickListener(listener);
        mRightActionLayout.addView(button);
    }

    public void addRightActionButtonDrawable(int resId, OnClickListener listener) {
        addRightActionButtonDrawable(getContext().getResources().getDrawable(resId), listener);
    }

    public void addRightActionButton(View itemView) {
        mRightActionLayout.addView(itemView);
    }

    /**
     * The layout holding the right-hand buttons.
     */
    public LinearLayout getmRightActionLayout() {
        return mRightActionLayout;
    }

    public void removeRightActionButton() {
        // Clears the whole right side, including views added through addRightActionButton(View).
        mRightActionLayout.removeAllViews();
    }

    public void removeLeftActionButton() {
        mLeftActionLayout.removeAllViews();
    }
}
