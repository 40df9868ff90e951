/*
 * Shows a vertical list of TicketInfoView rows built from data items, with spacer views between
 * rows. The item background and style are only stored by their setters and applied when bindData
 * builds the rows, so both must be set before binding.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class TicketInfoListView extends LinearLayout {
    private int mItemBackgroundResource;
    private int mStyle;

    public TicketInfoListView(@NonNull Context context) {
        this(context, null);
    }

    public TicketInfoListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
    }

    public void setItemBackgroundResource(@DrawableRes int resource) {
        mItemBackgroundResource = resource;
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    /**
     * Binds with a title width of 0, which is passed on to each row.
     */
    public void bindData(List<? extends TicketInfoView.ITicketInfoInterface> datas) {
        bindData(datas, 0);
    }

    public void bindData(List<? extends TicketInfoView.ITicketInfoInterface> datas, int titleWidth) {
        // Each bind discards the previous rows, so repeated calls rebuild the list; null or empty
        // data hides this whole view.
        removeAllViews();
        if (datas == null || datas.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Spacers are d10 tall only when an item background is set, and 0 tall otherwise.
            int itemSpace = mItemBackgroundResource == 0 ? 0 : getResources().getDimensionPixelOffset(R.dimen.d10);
            int dataLen = datas.size();
            for (int i = 0; i < dataLen; i++) {
                TicketInfoView infoView = new TicketInfoView(getContext());
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                addView(infoView, lp);
                if (mItemBackgroundResource != 0) {
                    infoView.setBackgroundResource(mItemBackgroundResource);
                }
                infoView.setStyle(mStyle);
                infoView.bindData(datas.get(i), i, titleWidth);
                // A spacer follows every row but the last: three items give row, spacer, row,
                // spacer, row, so five children.
                if (dataLen - 1 > i) {
                    View v = new View(getContext());
                    LayoutParams dlp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSpace);
                    v.setLayoutParams(dlp);
                    addView(v);
                }
            }
        }
    }
}
