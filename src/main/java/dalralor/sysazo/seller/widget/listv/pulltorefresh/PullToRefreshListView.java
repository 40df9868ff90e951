/*
 * Builds the list that the pull-to-refresh base wraps and tells the base when the list sits at its
 * top or bottom edge, so a pull there can start a refresh. The adapter and the item click listener
 * go straight to the inner list.
 */
package dalralor.sysazo.seller.widget.listv.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The list's first row is an empty header standing for the
 * pull header, so item positions start at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // Gives the inner list the platform's standard list id, so code that looks up
        // android.R.id.list finds it.
        listView.setId(android.R.id.list);
        // The header is added before any adapter and is marked not selectable, so it never takes a
        // selection.
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        // An empty list has nothing to scroll, so it counts as being at both edges.
        if (lv.getCount() == 0) {
            return true;
        }
        View first = lv.getChildAt(0);
        // Ready only when the header row is the first visible child and its top has not risen
        // above the top padding. After a one-pixel scroll its top is paddingTop - 1, so the pull
        // is refused.
        return lv.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        if (lv.getCount() == 0) {
            return true;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        // Mirrors the start check: the last row must be visible and its bottom must lie within the
        // height minus the bottom padding.
        return lv.getLastVisiblePosition() == lv.getCount() - 1 && last != null
                && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
