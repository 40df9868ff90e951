/*
 * Builds, in code, a card for one activity: a header with the name on the left and action buttons
 * on the right, then one FlowParamView per group of key-value rows. bindData fills both parts from
 * an IEditActInfoInterface and the function bits. It can be called again, since it empties both
 * containers first. Each action reports the stored marker to the listener, which is read at click
 * time, so the listener may be set before or after binding.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.activity.distribution.release.DisUniqueMarker;
import dalralor.sysazo.seller.widget.view.flow.FlowParamView;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One activity of a distribution resource being edited: its name, then its events and prices,
 * with the delete, edit and fold actions its function allows.
 */
public class DisEditActInfoView extends LinearLayout {

    /**
     * Function bits: the activity may be deleted, edited, folded.
     */
    public static final int FUNCTION_DELETE = 0x1;
    /**
     * Each flag sits in its own hex digit, so they combine with |: FUNCTION_EDIT | FUNCTION_DELETE
     * is 0x11 and shows 编辑 then 删除.
     */
    public static final int FUNCTION_EDIT = 0x10;
    public static final int FUNCTION_FOLD = 0x100;

    public interface IDisEditActinfoListtener {
        void onDelActinfo(DisUniqueMarker uniqueMarker);

        void onEditActinfo(DisUniqueMarker uniqueMarker);

        /**
         * foldStatus 1 folded, 0 unfolded.
         */
        void onFoldChange(DisUniqueMarker uniqueMarker, int foldStatus);
    }

    private final TextView tvName;
    private final LinearLayout llActions;
    private final LinearLayout llInfo;
    private DisUniqueMarker mMarker;
    private IDisEditActinfoListtener mListener;

    public DisEditActInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        tvName = new TextView(context);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvName.setTextColor(Color.BLACK);
        // Width 0 with weight 1 lets the name take the space the actions leave.
        header.addView(tvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        llActions = new LinearLayout(context);
        header.addView(llActions);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        llInfo = new LinearLayout(context);
        llInfo.setOrientation(VERTICAL);
        addView(llInfo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int dp) {
        // Converts dp to pixels for the screen density, truncating: at density 2, dp(12) is 24 px;
        // at 1.5, dp(5) is 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setIDisEditActinfoListtener(IDisEditActinfoListtener listener) {
        mListener = listener;
    }

    public DisUniqueMarker getUniqueMarker() {
        return mMarker;
    }

    public void bindData(DisEditActInfoListView.IEditActInfoInterface data, int function) {
        mMarker = data.getUniqueMarker();
        tvName.setText(data.getActName());
        llInfo.removeAllViews();
        List<List<? extends KVInterdace>> groups = data.getActInfo();
        // A null group list leaves the info area empty.
        if (groups != null) {
            for (List<? extends KVInterdace> group : groups) {
                // Each group gets its own FlowParamView in the vertical info area, so groups start
                // on separate lines.
                FlowParamView params = new FlowParamView(getContext());
                params.setItemSpace(dp(10));
                params.setDividerHight(dp(5));
                params.setPadding(0, dp(8), 0, 0);
                params.setDatas(group);
                llInfo.addView(params, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        llActions.removeAllViews();
        // Actions are added in this order, so fold, edit and delete appear left to right.
        if ((function & FUNCTION_FOLD) != 0) {
            addAction("收起", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The info area's visibility is the fold state: hiding it reports 1 and shows
                    // 展开, and showing it reports 0 and shows 收起.
                    boolean fold = llInfo.getVisibility() == VISIBLE;
                    llInfo.setVisibility(fold ? GONE : VISIBLE);
                    ((TextView) v).setText(fold ? "展开" : "收起");
                    if (mListener != null) mListener.onFoldChange(mMarker, fold ? 1 : 0);
                }
            });
        }
        if ((function & FUNCTION_EDIT) != 0) {
            addAction("编辑", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onEditActinfo(mMarker);
                }
            });
        }
        if ((function & FUNCTION_DELETE) != 0) {
            addAction("删除", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onDelActinfo(mMarker);
                }
            });
        }
    }

    private void addAction(String text, OnClickListener listener) {
        TextView action = new TextView(getContext());
        action.setText(text);
        // There is no right padding; the 8 dp left padding spaces each action from the one before
        // it.
        action.setPadding(dp(8), dp(4), 0, dp(4));
        action.setOnClickListener(listener);
        llActions.addView(action);
    }
}
