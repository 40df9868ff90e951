/*
 * Base screen that puts a custom action bar above a frame and sends every setContentView overload
 * into that frame, so subclasses keep the bar. onCreate must run first: it inflates the shared
 * layout and finds the bar and the frame, and the content, binding and button methods all work on
 * those two fields. The button helpers pass straight through to the ActionBar widget, and the back
 * overloads all end in a left button with the back icon. It also opens a seat map web page and
 * hides the soft keyboard when the screen stops.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ActionBarActivity<T extends ViewDataBinding> extends BaseActivity {
    private FrameLayout mViewContainer;
    private ActionBar mActionBar;

    public ActionBar getMActionBar() {
        return mActionBar;
    }

    /**
     * Set only by setDataBindingContentView; it stays null when a subclass uses a plain
     * setContentView overload.
     */
    protected T mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the parent directly, because this class's own overrides would add the layout to
        // mViewContainer, which is still null at this point.
        super.setContentView(R.layout.activity_action_bar);
        mActionBar = (ActionBar) findViewById(R.id.actionBar);
        mViewContainer = (FrameLayout) findViewById(R.id.viewContainer);
    }

    protected void setDataBindingContentView(@LayoutRes int layoutResId) {
        // Inflated with no parent and not attached, so the frame decides placement; a second call
        // replaces both the earlier content and mBinding.
        mBinding = DataBindingUtil.inflate(getLayoutInflater(), layoutResId, null, false);
        mViewContainer.removeAllViews();
        mViewContainer.addView(mBinding.getRoot());
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        // With a null root, the layout_ attributes on the layout's root are not applied, so the
        // frame's default layout params are used.
        View contentView = getLayoutInflater().inflate(layoutResId, null);
        mViewContainer.removeAllViews();
        mViewContainer.addView(contentView);
    }

    @Override
    public void setContentView(View view) {
        mViewContainer.removeAllViews();
        mViewContainer.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Like the other overloads, this one clears the frame first.
        mViewContainer.removeAllViews();
        mViewContainer.addView(view, params);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Hands the parent an empty Bundle when given null, so the parent never receives null.
        super.onSaveInstanceState(outState == null ? new Bundle() : outState);
    }

    public View findActionItemViewById(int id) {
        return mActionBar.findViewById(id);
    }

    public View findActionItemViewByTag(Object tag) {
        return mActionBar.findViewWithTag(tag);
    }

    /**
     * Returns the frame's parent, falls back to the bar's parent, and returns null only when
     * neither view was found, for example before onCreate.
     */
    public ViewGroup getParentView() {
        if (mViewContainer != null) {
            return (ViewGroup) mViewContainer.getParent();
        } else if (mActionBar != null) {
            return (ViewGroup) mActionBar.getParent();
        } else {
            return null;
        }
    }

    public void hideActionBar() {
        if (mActionBar != null) {
            mActionBar.setVisibility(View.GONE);
        }
    }

    public void showActionBar() {
        if (mActionBar != null) {
            mActionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colours the optional view with id activity_parent and the frame, each only if it exists.
     */
    public void setBackgroundColor(int color) {
        View view = findViewById(R.id.activity_parent);
        if (view != null)
            view.setBackgroundColor(color);
        if (mViewContainer != null) {
            mViewContainer.setBackgroundColor(color);
        }
    }

    /**
     * Unlike hide and show, this does not check for null, so it needs onCreate to have set
     * mActionBar.
     */
    public void setActionBarTitle(String titleString) {
        mActionBar.setActionBarTitle(titleString);
    }

    public void setActionBarTitle(int titleResources) {
        setActionBarTitle(getResources().getString(
                titleResources));
    }

    /**
     * The listener casts mCtx to BaseActivity, so mCtx must be one; a tap finishes that activity,
     * and no text is shown.
     */
    public void addBackActionButton(final Context mCtx) {
        addBackActionButton(mCtx, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((BaseActivity) mCtx).finish();
            }
        });
    }

    public void addBackActionButton(final Context mCtx, String text) {
        addBackActionButton(mCtx, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mCtx).finish();
            }
        });
    }

    public void addBackActionButton(final Context mCtx, View.OnClickListener Listener) {
        addBackActionButton(mCtx, null, Listener);
    }

    /**
     * Every back overload ends here with the icon_back drawable.
     */
    public void addBackActionButton(final Context mCtx, String text, View.OnClickListener Listener) {
        addLeftActionButton(mCtx, text, R.drawable.icon_back, Listener);
    }

    public void addLeftActionButton(final Context mCtx, int textResId, int iconResId, View.OnClickListener Listener) {
        addLeftActionButton(mCtx, getString(textResId), iconResId, Listener);
    }

    public void addLeftActionButton(final Context mCtx, String text, int iconResId, View.OnClickListener Listener) {
        // Passes icon direction 1 unchanged; how the value is used is up to ActionBar.
        addLeftActionButton(mCtx, text, iconResId, 1, Listener);
    }

    public void addLeftActionButton(final Context mCtx, String text, int iconResId,
                                    int iconDirection, View.OnClickListener Listener) {
        mActionBar.addLeftActionButton(text, iconResId, iconDirection, Listener);
    }

    public void addLeftActionLayout(View itemView) {
        mActionBar.addLeftActionButton(itemView);
    }

    public void addRightActionButtonText(final Context mCtx, String title, View.OnClickListener Listener) {
        mActionBar.addRightActionButtonText(title, Listener);
    }

    public void addRightActionButtonText(final Context mCtx, int resId, View.OnClickListener Listener) {
        mActionBar.addRightActionButtonText(resId, Listener);
    }

    public void addRightActionButtonDrawable(final Context mCtx, Drawable drawable, View.OnClickListener Listener) {
        mActionBar.addRightActionButtonDrawable(drawable, Listener);
    }

    public void addRightActionButtonDrawable(final Context mCtx, int resId, View.OnClickListener Listener) {
        mActionBar.addRightActionButtonDrawable(resId, Listener);
    }


    public void addRightActionButton(View itemView) {
        mActionBar.addRightActionButton(itemView);
    }

    public void removeRightActionButton() {
        mActionBar.removeRightActionButton();
    }

    public void removeLeftActionButton() {
        mActionBar.removeLeftActionButton();
    }


    /**
     * Starts WebJSActivity from this activity with a title, the string "true" under get_seat_map
     * and the event id; context is used only to build the intent.
     */
    public void toSeeSeatMap(Context context, String eventId) {
        Intent intent = new Intent(context, WebJSActivity.class);
        intent.putExtra("WebViewTitleName", "座位图");
        intent.putExtra("get_seat_map", "true");
        intent.putExtra("event_id", eventId);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        // Hides the soft keyboard each time the screen stops, before the parent's onStop.
        XsqTools.hideSoftInputFromWindow(this);
        super.onStop();
    }
}
