/*
 * Base for paged ticket-list fragments. It owns a pull-to-refresh list and turns pull gestures and
 * search events into page requests. Subclasses supply the adapter, the click listener, the request
 * callback and the network action. Both pull directions and the first load go through the handler:
 * HANDLER_LOAD_DATA_BEGIN stamps the update time and calls getData, and the subclass callback
 * sends HANDLER_LOAD_DATA_COMPLETE to end the refresh. The isLoadmore flag is set before each
 * request; getData reads it to pick the page, and the callback reads it to append or replace rows.
 */
package dalralor.sysazo.seller.fragment.homepage.wh;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.widget.listv.pulltorefresh.PullToRefreshBase;
import dalralor.sysazo.seller.widget.listv.pulltorefresh.PullToRefreshListView;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * @Description: 仓库基类
 */
public abstract class WhBaseFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    protected static final int REQUEST_CODE = 0x700;
    /**
     * Page size. It is sent as rowNum, it divides the row count into a page number, and it decides
     * whether more pages may exist.
     */
    private static final int LOAD_DATA_COUNT = 10;

    protected static final int HANDLER_LOAD_DATA_BEGIN = 0x80000;
    protected static final int HANDLER_LOAD_DATA_COMPLETE = 0x80001;

    /**
     * Search flag from the last ViewStateEvent; while it is true, pull-up reloads page 1 instead
     * of appending.
     */
    private boolean isSearch;

    /**
     * Bound to the looper of the thread that builds the fragment. Both messages touch refreshList,
     * so they must arrive after onCreateView has set it.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOAD_DATA_BEGIN: {
                    // 显示最后更新的时间
                    String label = DateUtils.formatDateTime(getActivity(),
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    refreshList.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    getData();
                }
                break;

            case HANDLER_LOAD_DATA_COMPLETE: {
                long refreshTime = (long) (1000 + 2000 * Math.random());
                long delayMillis = refreshTime - refreshTime;
                delayMillis = Math.max(0, delayMillis);
                // The 100 ms delay lets the subclass callback, which sends COMPLETE before
                // updating its adapter, fill in the new rows before they are counted.
                refreshList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList.onRefreshComplete();
                        // A count that is not a multiple of the page size means the last page came
                        // back short, so pull-up is turned off. For example, 23 rows gives 23 % 10
                        // = 3 and only pull-down remains, while 20 or 0 rows keeps both
                        // directions.
                        if (getAdapter() != null && getAdapter().getCount() % LOAD_DATA_COUNT > 0) {
                            refreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        } else {
                            refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                }, 100);
            }
            break;
            }
        }
    };

    private PullToRefreshListView refreshList;

    private boolean isLoadmore;
    /**
     * Ticket state codes. They are matched against ViewStateEvent.tckState and sent as actTp, and
     * subclasses pass them on as the adapter status and the UserTicketsState extra.
     */
    public static final String TCK_TYPE_ALL = "0";
    public static final String TCK_TYPE_LAST = "1";
    public static final String TCK_TYPE_NORMAL = "2";
    public static final String TCK_TYPE_HISTORY = "3";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wh_case, container, false);
        refreshList = (PullToRefreshListView) view.findViewById(R.id.refreshlist);
        refreshList.getRefreshableView().setDividerHeight(15);
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        refreshList.setOnRefreshListener(this);
        // Subclasses build their adapter in onCreate, which runs before onCreateView, so it is
        // normally present here; a null adapter leaves the list empty.
        if (getAdapter() != null) {
            refreshList.setAdapter(getAdapter());
        }
        if (getOnItemClickListener() != null) {
            refreshList.setOnItemClickListener(getOnItemClickListener());
        }

        initData();

        return view;
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isLoadmore = false;
        handler.sendEmptyMessage(HANDLER_LOAD_DATA_BEGIN);
    }

    /**
     * 上拉加载
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // During a search, pull-up refetches page 1, so search results are replaced rather than
        // extended.
        isLoadmore = !isSearch;
        handler.sendEmptyMessage(HANDLER_LOAD_DATA_BEGIN);
    }

    protected boolean isLoadmore() {
        return isLoadmore;
    }

    /**
     * EventBus delivers ViewStateEvent here through the onEvent naming convention. Every event
     * updates the search flag, but a reload happens only when isLoadData is set and tckState
     * equals getTckType(); TextUtils.equals also treats two nulls as equal.
     */
    public void onEvent(ViewStateEvent searchEvent) {
        isSearch = searchEvent.isSearch;
        if (searchEvent.isLoadData && TextUtils.equals(searchEvent.tckState, getTckType())) {
            initData();
        }
    }

    protected String getTckType() {
        return TCK_TYPE_ALL;
    }

    private void initData() {
        isLoadmore = false;
        refreshList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 使界面处于刷新状态
                refreshList.setRefreshing(false);
            }
        }, 100);
    }

    /**
     * Builds one page request. The page is 1 for a reload; for load-more it is rows / page size +
     * 1 in integer division, so 20 rows gives 20 / 10 + 1 = 3. With no adapter, nothing is sent
     * and no COMPLETE message follows.
     */
    protected void getData() {
        if (getAdapter() != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("page", (isLoadmore() ? getAdapter().getCount() : 0)
                    / LOAD_DATA_COUNT + 1);
            params.put("rowNum", LOAD_DATA_COUNT);
            params.put("actTp", getTckType());
            RequestUtil.requestFactory(getENetworkAction(), params, getRequestCallback(), true);
        }
    }

    protected abstract BaseAdapter getAdapter();

    protected abstract AdapterView.OnItemClickListener getOnItemClickListener();

    /**
     * Called once per request. The callback should send HANDLER_LOAD_DATA_COMPLETE on both success
     * and failure, and use isLoadmore() to choose between appending and replacing rows, as the
     * shown subclasses do.
     */
    protected abstract XsqBaseJsonCallback getRequestCallback();

    protected abstract ENetworkAction getENetworkAction();

    /**
     * A non-static inner class, so it can only be built with an enclosing fragment instance.
     * Posting it reaches every registered fragment of this type.
     */
    class ViewStateEvent {

        String tckState;
        boolean isSearch;
        boolean isLoadData;

        public ViewStateEvent(String tckState, boolean isSearch, boolean isLoadData) {
            this.tckState = tckState;
            this.isSearch = isSearch;
            this.isLoadData = isLoadData;
        }

    }

}
