/*
 * Inflates one layout holding a title, a WebView and a button row, loads url in it and wraps it in
 * a focusable full-size popup. Button clicks go to the listener along with this object, and the
 * popup stays open until the caller dismisses it.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A page (an agreement, say) shown under an anchor view with a title and a confirm and a cancel
 * button; a null button text leaves that button out.
 */
public class ConfirmWebContentPOP implements View.OnClickListener {

    public interface OnBtnClickListener {
        void onConfirm(ConfirmWebContentPOP pop);

        void onCancel(ConfirmWebContentPOP pop);
    }

    private PopupWindow mPopupWindow;
    private View btnLayout;
    private TextView btnConfirm;
    private TextView btnCancel;
    private OnBtnClickListener mListener;

    public ConfirmWebContentPOP(Activity activity, String title, String confirmText, String cancelText, String url,
                                OnBtnClickListener listener) {
        mListener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_confirm_web_content, null);
        ((TextView) view.findViewById(R.id.pcwc_title)).setText(title);
        WebView webView = (WebView) view.findViewById(R.id.pcwc_web);
        // A plain WebViewClient keeps the links the page opens inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        btnLayout = view.findViewById(R.id.pcwc_btn_layout);
        btnConfirm = (TextView) view.findViewById(R.id.pcwc_confirm);
        btnCancel = (TextView) view.findViewById(R.id.pcwc_cancel);
        setButton(btnConfirm, confirmText);
        setButton(btnCancel, cancelText);

        // Full size both ways; shown as a drop-down it fills the space under the anchor.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Focusable, so the popup takes key input and back can dismiss it.
        mPopupWindow.setFocusable(true);
    }

    private void setButton(TextView button, String text) {
        // An empty text leaves the button out as well as null does; a hidden button gets no click
        // listener.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setOnClickListener(this);
        }
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * Shows or hides the buttons.
     */
    public void showBtn(boolean show) {
        // Acts on the whole row, on top of what setButton chose for each button.
        btnLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void show(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Neither callback dismisses the popup; the listener does that through the pop it
        // receives.
        if (v == btnConfirm) {
            mListener.onConfirm(this);
        } else if (v == btnCancel) {
            mListener.onCancel(this);
        }
    }
}
