/*
 * Shows loading, empty and error states for a network request by receiving the CallbackLoader
 * callbacks onNetworkStart, onNetworkSuccess and onNetworkFailed. The style, set by attribute
 * index 0 or by setStyle, chooses the behavior. STYLE_FIXED covers the area with a spinner while
 * loading and shows an error on failure. STYLE_REFRESH hides itself on start and shows only when
 * the listener reports no items. ll1 holds the messages and the retry button, ll2 the spinner, and
 * showLoading switches between them.
 */
package dalralor.sysazo.seller.widget.view;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.CallbackLoader;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.widget.RotateLoading;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NetworkErrView extends LinearLayout implements CallbackLoader, View.OnClickListener {
    public static final int STYLE_REFRESH = 0;
    public static final int STYLE_FIXED = 1;

    private View ll1; // 有错误时布局
    private View ll2; //正在加载里布局
    private TextView txt1; //错误消息显示1
    private TextView txt2; //错误消息显示2
    private ImageView errImg;
    private RotateLoading rotateLoading; //正在加载图标
    private TextView retryBtn; // 重新尝试按钮

    /**
     * -1 means unset, and each network callback throws while it is still -1.
     */
    private int mStyle = -1;
    /**
     * When set, it replaces the success message and the single-line failure message. The two-line
     * failure does not use it.
     */
    private String mDefaultText; //默认的显示消息
    private OnRefreshStylelistener mOnRefreshStylelistener;
    private OnRetryListener mOnRetryListener;

    /**
     * Set by loading() so that the next STYLE_REFRESH onNetworkStart keeps the spinner up instead
     * of hiding the view. That start call resets it.
     */
    private boolean refreshLoading;//刷新状态下点击了刷新操作

    public NetworkErrView(Context context) {
        this(context, null);
    }

    public NetworkErrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the default text from index 1 and the style from index 0, keeping -1 when the style is
     * absent, then starts hidden.
     */
    public NetworkErrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NetworkErrView);
            mDefaultText = typedArray.getString(1);
            mStyle = typedArray.getInt(0, mStyle);
            typedArray.recycle();
        }
        hide();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_network_err, this);

        ll1 = findViewById(R.id.lne_ll1);
        ll2 = findViewById(R.id.lne_ll2);

        errImg = (ImageView) findViewById(R.id.lne_err_img);
        rotateLoading = (RotateLoading) findViewById(R.id.lne_rl);
        txt1 = (TextView) findViewById(R.id.lne_tv1);
        txt2 = (TextView) findViewById(R.id.lne_tv2);
        retryBtn = (TextView) findViewById(R.id.lne_tv3);
        retryBtn.setOnClickListener(this);
    }

    public void setStyle(int style) {
        this.mStyle = style;
    }

    public void setErrImg(@DrawableRes int idRes) {
        errImg.setImageResource(idRes);
    }

    /**
     * Stops the spinner first. In STYLE_REFRESH an empty list turns the view into an empty-state
     * message, with mDefaultText taking precedence over the given message, and a non-empty list
     * hides it. STYLE_FIXED just hides.
     */
    @Override
    public void onNetworkSuccess(String message) {
        if (mStyle == -1) {
            throw new RuntimeException("Please select style (style = 0 or 1)");
        }
        showLoading(false);
        switch (mStyle) {
            case STYLE_REFRESH:
                if (mOnRefreshStylelistener == null) {
                    throw new RuntimeException("style is STYLE_REFRESH OnRefreshStylelistener cannot be null");
                }
                int itemSize = mOnRefreshStylelistener.getItemSize();
                if (itemSize > 0) {
                    hide();
                } else {
                    if (!TextUtils.isEmpty(mDefaultText)) message = mDefaultText;
                    setText(message);
                    retryBtnVisibility();
                    show();
                }
                break;
            case STYLE_FIXED:
                hide();
                break;
        }
    }

    /**
     * errTp 0 shows a two-line error titled "发生错误" with the exception text below it. errTp 1 shows
     * one line and prefers mDefaultText. In STYLE_REFRESH either one appears only when the list is
     * empty. Any other errTp only stops the spinner and leaves the visibility as it was.
     */
    @Override
    public void onNetworkFailed(FlowException exception) {
        if (mStyle == -1) {
            throw new RuntimeException("Please select style (style = 0 or 1)");
        }
        showLoading(false);

        if (exception.getErrTp() == 0) {
            switch (mStyle) {
                case STYLE_REFRESH:
                    if (mOnRefreshStylelistener == null) {
                        throw new RuntimeException("style is STYLE_REFRESH OnRefreshStylelistener cannot be null");
                    }
                    int itemSize = mOnRefreshStylelistener.getItemSize();
                    if (itemSize > 0) {
                        hide();
                    } else {
                        setText("发生错误", exception.getMessage());
                        retryBtnVisibility();
                        show();
                    }
                    break;
                case STYLE_FIXED:
                    setText("发生错误", exception.getMessage());
                    retryBtnVisibility();
                    show();
                    break;
            }
        } else if (exception.getErrTp() == 1) {
            switch (mStyle) {
                case STYLE_REFRESH:
                    if (mOnRefreshStylelistener == null) {
                        throw new RuntimeException("style is STYLE_REFRESH OnRefreshStylelistener cannot be null");
                    }
                    int itemSize = mOnRefreshStylelistener.getItemSize();
                    if (itemSize > 0) {
                        hide();
                    } else {
                        setText(TextUtils.isEmpty(mDefaultText) ? exception.getMessage() : mDefaultText);
                        retryBtnVisibility();
                        show();
                    }
                    break;
                case STYLE_FIXED:
                    setText(TextUtils.isEmpty(mDefaultText) ? exception.getMessage() : mDefaultText);
                    retryBtnVisibility();
                    show();
                    break;
            }
        }
    }

    /**
     * STYLE_REFRESH hides the view, unless loading() ran just before: then it leaves the spinner
     * shown once and clears the flag. STYLE_FIXED shows the spinner.
     */
    @Override
    public void onNetworkStart() {
        if (mStyle == -1) {
            throw new RuntimeException("Please select style (style = 0 or 1)");
        }
        switch (mStyle) {
            case STYLE_REFRESH:
                if (refreshLoading == true) {
                    refreshLoading = false;
                } else {
                    hide();
                }
                break;
            case STYLE_FIXED:
                showLoading(true);
                show();
                break;
        }
    }

    /**
     * Two-line form: the title and the detail are both visible.
     */
    public void setText(String one, String two) {
        this.txt1.setText(one);
        this.txt2.setText(two);

        this.txt1.setVisibility(View.VISIBLE);
        this.txt2.setVisibility(View.VISIBLE);
    }

    /**
     * One-line form: the second text is hidden.
     */
    public void setText(String text) {
        this.txt1.setText(text);

        this.txt1.setVisibility(View.VISIBLE);
        this.txt2.setVisibility(View.GONE);
    }

    /**
     * Retry appears only when a listener is set. This is checked each time an error is shown, so a
     * listener added later appears with the next error.
     */
    public void retryBtnVisibility() {
        retryBtn.setVisibility(mOnRetryListener != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the spinner on demand and sets refreshLoading, so the STYLE_REFRESH start callback
     * that follows does not hide it.
     */
    public void loading() {
        refreshLoading = true;
        showLoading(true);
        show();
    }

    /**
     * ll1 and ll2 are shown one at a time, and the spinner runs only while ll2 is visible.
     */
    private void showLoading(boolean isLoading) {
        ll1.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        ll2.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if (isLoading) {
            rotateLoading.start();
        } else {
            rotateLoading.stop();
        }
    }

    /**
     * Only the retry button registers this listener.
     */
    @Override
    public void onClick(View v) {
        if (mOnRetryListener != null) mOnRetryListener.onRetry();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Also stops the spinner, so a hidden view leaves no animation running.
     */
    public void hide() {
        showLoading(false);
        setVisibility(View.GONE);
    }

    public void setDefaultText(String text) {
        mDefaultText = text;
    }

    public void setOnRefreshStylelistener(OnRefreshStylelistener listener) {
        this.mOnRefreshStylelistener = listener;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.mOnRetryListener = listener;
    }

    public interface OnRefreshStylelistener {
        int getItemSize();
    }

    public interface OnRetryListener {
        void onRetry();
    }

}
