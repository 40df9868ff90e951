/*
 * Builds its view in code during the base constructor: a bar with the report button, the title and
 * the close button, over a WebView. show(eventId) keeps the event id, loads that event's seat map
 * page and shows the dialog. The report button passes the dialog and that id to the listener, and
 * close dismisses.
 */
package dalralor.sysazo.seller.widget.dialog.silde;

import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows an event's seat map (the site's seatMaps page) from the bottom of the screen, with a
 * button to report an error in it and one to close.
 */
public class SeatMapDialog extends BaseSildeBottomDialog {

    /**
     * Assigned in getContentView, which the base constructor calls; they have no initializers, so
     * these values survive the end of construction.
     */
    private TextView btnErr;
    private TextView btnClose;
    private WebView webView;
    private String eventId;
    private OnSeatMapListener onSeatMapListener;

    public SeatMapDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View getContentView(LayoutInflater inflater) {
        Activity activity = getActivity();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        btnErr = text("我要报错");
        TextView title = text("座位图");
        title.setGravity(Gravity.CENTER);
        btnClose = text("关闭");
        bar.addView(btnErr);
        // Zero width with weight 1 gives the title all the space left between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnClose);
        // The bar is 48 dp high and the web view 400 dp, so these two sizes fix the dialog's
        // height, not the page.
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        webView = new WebView(activity);
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(400)));
        return root;
    }

    private TextView text(String s) {
        TextView tv = new TextView(getActivity());
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setPadding(dp(16), 0, dp(16), 0);
        return tv;
    }

    /**
     * Converts dp to pixels and truncates; at density 2.0, dp(48) is 96 and dp(400) is 800.
     */
    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getActivity().getResources().getDisplayMetrics());
    }

    @Override
    public void onInitContentView(View contentView) {
        btnErr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSeatMapListener != null) {
                    onSeatMapListener.onErr(SeatMapDialog.this, eventId);
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Loads the seat map of the event and shows the dialog.
     */
    public void show(String eventId) {
        this.eventId = eventId;
        // The page host comes from the app's API base URL, with every "api" in it replaced by
        // "www"; the event id goes into the query as given.
        String url = AppNetworkEnvironment.getInstance().getBaseUrl().replace("api", "www");
        webView.loadUrl(url + "/event/seatMaps.php?eventId=" + eventId);
        // The page starts loading before the dialog shows, and each call loads again, even for the
        // same event.
        show();
    }

    /**
     * Without a listener the report button does nothing.
     */
    public void setOnSeatMapListener(OnSeatMapListener onSeatMapListener) {
        this.onSeatMapListener = onSeatMapListener;
    }

    public interface OnSeatMapListener {
        void onErr(SeatMapDialog dialog, String evId);
    }
}
