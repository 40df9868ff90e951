/*
 * Builds an overlay from a layout and lays it over the activity's whole window. Tapping the view
 * with knowViewId removes the overlay, records pageTag through GuidePageManager and then calls the
 * optional cancel listener. The Builder gathers the settings and builder() copies them into an
 * immutable GuidePage, whose apply() does the showing. apply() does not check
 * GuidePageManager.hasNotShowed itself, so that check belongs to the caller.
 */
package dalralor.sysazo.seller.utils.guide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首次操作引导页: 盖在界面上, 点"我知道了"后移除, 并记为已展示
 */
public class GuidePage {

    private final Activity activity;
    private final int layoutId;
    private final int knowViewId;
    private final String pageTag;
    private final OnCancelListener onCancelListener;

    private GuidePage(Builder builder) {
        this.activity = builder.activity;
        this.layoutId = builder.layoutId;
        this.knowViewId = builder.knowViewId;
        this.pageTag = builder.pageTag;
        this.onCancelListener = builder.onCancelListener;
    }

    /**
     * 展示引导页
     */
    public void apply() {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view is passed so the layout params resolve against it, but attachToRoot is
        // false; addView below attaches the page exactly once.
        final View page = LayoutInflater.from(activity).inflate(layoutId, root, false);
        // A clickable view consumes touches, so taps on the overlay do not reach the screen
        // beneath it.
        page.setClickable(true);
        // knowViewId must be a view inside layoutId, or findViewById returns null here.
        page.findViewById(knowViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(page);
                // The page is removed before the tag is stored and before the listener runs, so
                // the listener sees the screen without the overlay.
                GuidePageManager.setHasShowed(activity, pageTag);
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
        root.addView(page);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public static class Builder {

        private Activity activity;
        private int layoutId;
        private int knowViewId;
        private String pageTag;
        private OnCancelListener onCancelListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setKnowViewId(int knowViewId) {
            this.knowViewId = knowViewId;
            return this;
        }

        public Builder setPageTag(String pageTag) {
            this.pageTag = pageTag;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public GuidePage builder() {
            return new GuidePage(this);
        }
    }
}
