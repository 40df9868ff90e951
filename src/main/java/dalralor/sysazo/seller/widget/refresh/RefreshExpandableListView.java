/*
 * Wraps an ExpandableListView from an inflated layout inside a pull-to-refresh
 * MaterialRefreshLayout and passes that layout's pull-down and pull-up gestures on to the
 * listeners set on it. It also hosts one of two kinds of error view at child index 0 of the
 * refresh layout: a built-in NetworkErrView or a caller-supplied view that implements
 * CallbackLoader. Network code reports start, success and failure through the CallbackLoader
 * methods. Success and failure first end any running refresh animation, then each event goes to
 * the built-in view if present, otherwise to the custom one.
 */
package dalralor.sysazo.seller.widget.refresh;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.CallbackLoader;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.widget.view.NetworkErrView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.LinearLayout;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

public class RefreshExpandableListView extends LinearLayout implements CallbackLoader {

    /**
     * Pull-to-refresh container from the inflated layout; both kinds of error view are inserted
     * into it at child index 0.
     */
    private MaterialRefreshLayout refreshLayout;
    private OnRefreshListener mOnRefresh;
    private OnLoadMoreListener mOnLoadMore;
    private ExpandableListView expandableListView;
    /**
     * Built-in error view created by setNetworkErrView(String); while non-null it takes precedence
     * over nev in every network callback.
     */
    private NetworkErrView lrlv_nev;
    /**
     * Caller-supplied error view; only views implementing CallbackLoader are stored here, which is
     * what lets the network callbacks cast it.
     */
    private View nev;

    public RefreshExpandableListView(Context context) {
        this(context, null);
    }

    public RefreshExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below find them.
        layoutInflater.inflate(R.layout.layout_refresh_expandable_list_view, this);
        refreshLayout = findViewById(R.id.lrlv_refresh);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A gesture can arrive before any listener is set, so a missing listener simply
                // drops it.
                if (mOnRefresh != null) {
                    mOnRefresh.onRefresh();
                }
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                if (mOnLoadMore != null) {
                    mOnLoadMore.onLoadMore();
                }
            }
        });
        // Pull-up loading starts off; callers opt in with setLoadMoreEnabled(true).
        setLoadMoreEnabled(false);
        expandableListView = findViewById(R.id.mrl_content_view);
    }

    public void hideNetWorkErr() {
        if (lrlv_nev != null) {
            lrlv_nev.hide();
        }
    }

    /**
     * Builds the built-in view only once: while one exists, later calls change nothing, even with
     * different text. A custom view sitting at child 0 is removed first so the two kinds do not
     * stack.
     */
    public void setNetworkErrView(String defaultText) {
        if (lrlv_nev == null) {
            removeNetworkErrView(nev);
            lrlv_nev = new NetworkErrView(getContext());
            lrlv_nev.setDefaultText(defaultText);
            lrlv_nev.setStyle(NetworkErrView.STYLE_REFRESH);
            lrlv_nev.setOnRefreshStylelistener(new NetworkErrView.OnRefreshStylelistener() {
                @Override
                public int getItemSize() {
                    // Unwrapping a HeaderViewListAdapter keeps header and footer rows out of the
                    // count, e.g. 5 rows plus one header gives a wrapper count of 6 but returns 5;
                    // no adapter returns 0.
                    ListAdapter adapter = getListView().getAdapter();
                    if (adapter instanceof HeaderViewListAdapter) {
                        adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                    }
                    return adapter != null ? adapter.getCount() : 0;
                }
            });
            lrlv_nev.setOnRetryListener(new NetworkErrView.OnRetryListener() {

                @Override
                public void onRetry() {
                    // Puts the error view into its loading state before autoRefresh starts a
                    // refresh on the layout.
                    onNetworkStart();
                    autoRefresh();
                }
            });
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            refreshLayout.addView(lrlv_nev, 0, layoutParams);
        }
    }

    public void setNetworkErrView() {
        setNetworkErrView("");
    }

    public void removeNetworkErrView() {
        if (lrlv_nev != null) {
            refreshLayout.removeView(lrlv_nev);
            lrlv_nev = null;
        }
    }

    /**
     * Removes v only when it is the refresh layout's first child; a view elsewhere or not attached
     * is left alone, and nev is cleared only when v is that same view.
     */
    public void removeNetworkErrView(View v) {
        if (v != null) {
            View childView = refreshLayout.getChildAt(0);
            if (childView != null && v.equals(childView)) {
                refreshLayout.removeView(childView);
                if (nev != null && v.equals(nev)) {
                    nev = null;
                }
            }
        }
    }

    /**
     * Views not implementing CallbackLoader are ignored. The three removals drop the built-in
     * view, the previous custom view, and v itself if it already sits at child 0, so setting the
     * current view again detaches it before re-adding.
     */
    public void setNetworkErrView(View v) {
        if (v != null && v instanceof CallbackLoader) {
            removeNetworkErrView();
            removeNetworkErrView(nev);
            removeNetworkErrView(v);
            nev = v;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            refreshLayout.addView(nev, 0, layoutParams);
        }
    }

    public void setOnRefreshListener(@NonNull OnRefreshListener l) {
        this.mOnRefresh = l;
    }

    public void setOnLoadMoreListener(@NonNull OnLoadMoreListener l) {
        this.mOnLoadMore = l;
    }

    public ExpandableListView getListView() {
        return expandableListView;
    }

    /**
     * Ends both the pull-down and pull-up animation, so callers need not track which gesture
     * started the request.
     */
    public void complete() {
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        refreshLayout.setLoadMore(loadMoreEnabled);
    }

    public void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onNetworkSuccess(String msg) {
        complete();
        if (lrlv_nev != null) {
            lrlv_nev.onNetworkSuccess(msg);
        } else if (nev != null) {
            ((CallbackLoader) nev).onNetworkSuccess(msg);
        }
    }


    @Override
    public void onNetworkFailed(FlowException t) {
        complete();
        if (lrlv_nev != null) {
            lrlv_nev.onNetworkFailed(t);
        } else if (nev != null) {
            ((CallbackLoader) nev).onNetworkFailed(t);
        }
    }

    @Override
    public void onNetworkStart() {
        if (lrlv_nev != null) {
            lrlv_nev.onNetworkStart();
        } else if (nev != null) {
            ((CallbackLoader) nev).onNetworkStart();
        }
    }
}
