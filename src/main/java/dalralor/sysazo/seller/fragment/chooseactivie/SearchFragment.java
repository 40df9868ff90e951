/*
 * Drives a paged search over the activities. A non-empty keyword builds a fresh request for page 1
 * and refreshes the list; the list's load-more listener advances the page and loads again. One
 * callback is created lazily and reused for every load. It reads the isLoadMore field to decide
 * whether a response replaces the adapter's rows or extends them. Whether another page is offered
 * follows from comparing each page's size with rowNum.
 */
package dalralor.sysazo.seller.fragment.chooseactivie;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ChooseActivieActivity;
import dalralor.sysazo.seller.adapter.ActivieAdapter;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.model.ActiviesRequest;
import dalralor.sysazo.seller.model.ActiviesResponse;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.CusListView;
import dalralor.sysazo.seller.widget.layout.SearchLayout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

/**
 * The search tab of ChooseActivieActivity: a keyword searches the activities, page by page, and
 * a picked one opens its detail. interfaceStatus tells whether results are showing; back leaves
 * them through searchInterfaceSwitching(false).
 */
public class SearchFragment extends BaseFragment {

    public static final int INTERFACE_STATUS_NORMAL = 1;
    public static final int INTERFACE_STATUS_SEARCH = 2;
    /**
     * Set only by searchInterfaceSwitching; public so code outside the fragment can read it.
     */
    public int interfaceStatus = INTERFACE_STATUS_NORMAL;

    private SearchLayout searchLayout;
    private CusListView listview;
    private TextView errorTip;
    private ActivieAdapter activitieAdapter;

    /**
     * Page size sent with each request; a page shorter than this tells the list there is nothing
     * more.
     */
    private int rowNum = 10; //每页显示行数
    /**
     * Set by each load and read when its answer arrives, since the one callback serves both kinds
     * of load.
     */
    private boolean isLoadMore;
    private ActiviesRequest params;
    private XsqBaseJsonCallback<ActiviesResponse> callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        view.setOnTouchListener(this);
        searchLayout = (SearchLayout) view.findViewById(R.id.searchLayout);
        listview = (CusListView) view.findViewById(R.id.listview);
        errorTip = (TextView) view.findViewById(R.id.errorTip);
        initListener();
        // Starts in the empty state: the list is hidden and the keyword and results are cleared.
        searchInterfaceSwitching(false);
        return view;
    }

    private void initListener() {
        activitieAdapter = new ActivieAdapter(getActivity());
        listview.setAdapter(activitieAdapter);
        // No paging is offered until a first page answers.
        listview.isHaveMoreDate(false);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ChooseActivieActivity) getActivity()).LoadActivieDetail(activitieAdapter.getItem((int) id).getActId());
            }
        });
        listview.setonRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh restarts at page 1 of the current keyword. params is built by
                // the first search, and the list stays hidden until then.
                params.setPage(1);
                load(false);
            }
        });
        listview.setonLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request and stepped back if the request fails.
                params.setPage(params.getPage() + 1);
                load(true);
            }
        });
        searchLayout.setOnSearchListener(new SearchLayout.OnSearchListener() {
            @Override
            public void onSearch() {
                String keyWord = searchLayout.getText().toString().trim();
                if (keyWord.length() > 0) {
                    // A new request per search starts again at page 1 with rowNum rows.
                    params = new ActiviesRequest(null, keyWord, null, null, "1", 1, rowNum);
                    searchInterfaceSwitching(true);
                    activitieAdapter.clear();
                    // Old results are cleared before the list refreshes for the new keyword.
                    listview.refresh();
                }
            }
        });
    }

    /**
     * true shows the results of the keyword; false clears the keyword and the results.
     */
    public void searchInterfaceSwitching(boolean isSearch) {
        interfaceStatus = isSearch ? INTERFACE_STATUS_SEARCH : INTERFACE_STATUS_NORMAL;
        listview.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        errorTip.setVisibility(View.GONE);
        if (!isSearch) {
            searchLayout.setText(null);
            activitieAdapter.clear();
            XsqTools.hideSoftInputFromWindow(getActivity());
        }
    }

    private void load(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        // Built once, on the first load, and reused after that.
        if (callback == null) {
            callback = new XsqBaseJsonCallback<ActiviesResponse>(getActivity(), ActiviesResponse.class, false) {

                @Override
                public void onSuccessImpl(XsqBaseJsonCallback<?> cb, ActiviesResponse response) {
                    List<ActivieModel> tempList = response.getActivities();
                    if (SearchFragment.this.isLoadMore) {
                        activitieAdapter.addDatas(tempList);
                    } else {
                        // A first page replaces the rows; an empty or missing page shows the
                        // no-data tip.
                        activitieAdapter.setDatas(tempList);
                        if (tempList == null || tempList.isEmpty()) {
                            errorTip.setText("暂无信息");
                            errorTip.setVisibility(View.VISIBLE);
                        }
                    }
                    // With rowNum 10, a page of 10 offers another load, while a page of 7 or no
                    // page ends paging.
                    listview.isHaveMoreDate(tempList != null && tempList.size() >= rowNum);
                    listview.onComplete();
                }

                @Override
                public void onFailureImpl(XsqBaseJsonCallback<?> cb, Throwable t, int errorNo, String strMsg) {
                    if (SearchFragment.this.isLoadMore) {
                        // Undoes the page step made in onLoadMore, so the next load-more asks for
                        // the same page again.
                        params.setPage(params.getPage() - 1);
                    } else {
                        // A failed first page clears the list and shows the server's message
                        // instead.
                        activitieAdapter.clear();
                        errorTip.setText(strMsg);
                        errorTip.setVisibility(View.VISIBLE);
                        listview.isHaveMoreDate(false);
                    }
                    listview.onComplete();
                }
            };
        }
        // Any earlier tip is hidden before the new request goes out.
        errorTip.setVisibility(View.GONE);
        RequestUtil.getActivies(getActivity(), params, callback, false);
    }
}
