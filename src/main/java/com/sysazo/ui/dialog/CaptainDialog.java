/*
 * Builds and shows a Dialog whose content is a layout inflated by its Builder, centered and sized
 * from the builder's pixel values. Builder setters record settings and act on the inflated root
 * view; build copies them into the dialog's fields, and onCreate applies them to the window. show
 * can start a delayed self-dismiss through a Handler. When a bitmap was supplied, each window
 * focus change blurs it onto the content view.
 */
package com.sysazo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DimenRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sysazo.tools.BlurUtil;
import com.sysazo.tools.DimenUtils;

public class CaptainDialog extends Dialog {

    /**
     * Message code that marks the delayed auto-close in the handler queue.
     */
    private static final int FLAG_AUTO_CLOSE = 0x001;
    private int height, width;
    private Context context;
    private View view;
    private Bitmap bitmap;
    private long autoCloseDelay;
    private boolean cancelTouchout;
    private Handler handler;

    public CaptainDialog(Builder builder) {
        // resStyle stays 0, the default dialog theme, unless Builder.style was called.
        this(builder, builder.resStyle);
    }

    /**
     * Fields are read from the builder only once, here. Builder setters called after build do not
     * reach this dialog, though rootView is still the same View object.
     */
    public CaptainDialog(Builder builder, int themeResId) {
        super(builder.context, themeResId);
        this.context = builder.context;
        this.height = builder.height;
        this.width = builder.width;
        this.cancelTouchout = builder.cancelTouchout;
        this.view = builder.rootView;
        this.bitmap = builder.bitmap;
        this.autoCloseDelay = builder.autoCloseDelay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCanceledOnTouchOutside(cancelTouchout);
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Sizes are raw pixels. If no height or width setter was called, both stay 0 and are
        // applied to the window as 0.
        lp.height = height;
        lp.width = width;
        win.setAttributes(lp);
    }

    private void startCloseDialogTask() {
        if (handler == null) {
            // The handler is created lazily on the first qualifying show with no explicit Looper,
            // so it posts to the looper of the thread that calls show.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case FLAG_AUTO_CLOSE:
                            if (isShowing())
                                dismiss();
                            break;
                    }
                }
            };
        }
        // A close that is still pending is not queued twice. Showing again before it fires keeps
        // the first deadline rather than restarting the delay.
        if (!handler.hasMessages(FLAG_AUTO_CLOSE)) {
            handler.sendEmptyMessageDelayed(FLAG_AUTO_CLOSE, autoCloseDelay);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus change, gained or lost, so the blur is redone each time while a
        // bitmap is set.
        if (bitmap != null)
            BlurUtil.blur(context, bitmap, view);
    }

    @Override
    public void show() {
        super.show();
        // auto close only applies to delays of at least two seconds
        if (autoCloseDelay >= 2000)
            startCloseDialogTask();
    }

    public static class Builder {

        private int resStyle = 0;
        private int height, width;
        private Context context;
        private View rootView;
        private Bitmap bitmap;
        private long autoCloseDelay;
        private boolean cancelTouchout;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder view(@LayoutRes int resView) {
            // The layout is inflated with no parent, so its root layout params are not applied;
            // the dialog size comes from the height and width setters instead. Call this before
            // any method that looks up child views.
            rootView = LayoutInflater.from(context).inflate(resView, null);
            return this;
        }

        public Builder setAutoClose(long autoCloseDelay) {
            this.autoCloseDelay = autoCloseDelay;
            return this;
        }

        public Builder heightpx(int val) {
            height = val;
            return this;
        }

        public Builder widthpx(int val) {
            width = val;
            return this;
        }

        /**
         * Converts dp to pixels through DimenUtils, using this builder's context.
         */
        public Builder heightdp(int val) {
            height = DimenUtils.dip2px(context, val);
            return this;
        }

        public Builder widthdp(int val) {
            width = DimenUtils.dip2px(context, val);
            return this;
        }

        public Builder heightDimenRes(@DimenRes int dimenRes) {
            // Reads a dimension resource as whole pixels.
            height = context.getResources().getDimensionPixelOffset(dimenRes);
            return this;
        }

        public Builder widthDimenRes(@DimenRes int dimenRes) {
            width = context.getResources().getDimensionPixelOffset(dimenRes);
            return this;
        }

        public Builder style(@StyleRes int resStyle) {
            this.resStyle = resStyle;
            return this;
        }

        public Builder cancelTouchout(boolean val) {
            cancelTouchout = val;
            return this;
        }

        @NonNull
        protected View findViewById(@IdRes int viewRes) {
            return rootView.findViewById(viewRes);
        }

        public Builder addViewOnclick(@IdRes int viewRes, View.OnClickListener listener) {
            findViewById(viewRes).setOnClickListener(listener);
            return this;
        }

        public Builder backGround(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /**
         * The found view is cast to TextView; any other view type throws ClassCastException.
         */
        public Builder setText(@IdRes int viewRes, CharSequence text) {
            ((TextView) findViewById(viewRes)).setText(text);
            return this;
        }

        public View getView(@IdRes int viewRes) {
            return findViewById(viewRes);
        }

        @NonNull
        public View getRootView() {
            return rootView;
        }

        @NonNull
        public Dialog build() {
            return new CaptainDialog(this);
        }
    }
}
