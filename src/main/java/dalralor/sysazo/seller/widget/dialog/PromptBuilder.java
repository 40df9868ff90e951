/*
 * Configures a prompt dialog on top of CaptainDialog.Builder. The constructor sets the layout, a
 * style, dismissal on outside touch and a width of 80% of the screen. Each setter fills one view
 * of that layout, makes it visible and returns this for chaining, and addButton appends one
 * inflated button per call to the button row.
 */
package dalralor.sysazo.seller.widget.dialog;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.imagepicker.ScreenUtils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.ui.dialog.CaptainDialog;

public class PromptBuilder extends CaptainDialog.Builder {

    /**
     * A single params object with dp4 margins on every side, shared by every button added.
     */
    private LinearLayout.LayoutParams btnParams;
    private int lPadding;
    private int tPadding;

    public PromptBuilder(@NonNull Activity context) {
        super(context);
        // initScreen runs before getScreenW so the width comes from this screen: a screen 1080
        // pixels wide gives a dialog 864 pixels wide.
        ScreenUtils.initScreen(context);
        view(R.layout.dialog_prompt)
                .cancelTouchout(true)
                .style(R.style.dialog_fs)
                .widthpx((int) (ScreenUtils.getScreenW() * 0.8))
                .heightpx(ViewGroup.LayoutParams.WRAP_CONTENT);

        int margin = context.getResources().getDimensionPixelOffset(R.dimen.dp4);

        lPadding = context.getResources().getDimensionPixelOffset(R.dimen.dp16);
        tPadding = context.getResources().getDimensionPixelOffset(R.dimen.dp4);

        btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        btnParams.setMargins(margin, margin, margin, margin);
    }

    public PromptBuilder setPromptTitle(CharSequence title) {
        TextView tvTitle = (TextView) findViewById(android.R.id.title);
        tvTitle.setText(title);
        ViewUtils.changeVisibility(tvTitle, View.VISIBLE);

        return this;
    }

    public PromptBuilder setPromptContent(CharSequence content) {
        TextView tvContent = (TextView) findViewById(android.R.id.content);
        tvContent.setText(content);
        ViewUtils.changeVisibility(tvContent, View.VISIBLE);

        return this;
    }

    public PromptBuilder setPromptTips(CharSequence content) {
        // Tips are centered unless a gravity is given.
        return setPromptTips(content, Gravity.CENTER);
    }

    public PromptBuilder setPromptTips(CharSequence content, int gravity) {
        TextView tvTips = (TextView) findViewById(R.id.tips);
        tvTips.setText(content);
        tvTips.setGravity(gravity);
        ViewUtils.changeVisibility(tvTips, View.VISIBLE);
        return this;
    }

    public PromptBuilder setAutoClose() {
        // Passes a fixed delay of 2000 to the superclass setAutoClose(long).
        setAutoClose(2000L);
        return this;
    }

    /**
     * Buttons appear in the order they are added; the listener is attached as given, and nothing
     * here dismisses the dialog on click.
     */
    public PromptBuilder addButton(CharSequence text, View.OnClickListener listener) {
        TextView tv = (TextView) View.inflate(getRootView().getContext(), R.layout.layout_prompt_btn, null);
        tv.setText(text);

        tv.setOnClickListener(listener);

        LinearLayout llpBtns = (LinearLayout) findViewById(R.id.llp_btns);

        llpBtns.addView(tv, btnParams);

        return this;
    }


}
