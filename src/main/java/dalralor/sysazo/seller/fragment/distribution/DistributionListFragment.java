/*
 * Shows a paged list of stock tickets, filtered by two drop-down menus for sell type and status,
 * and fetched from the server 8 rows at a time. The menu options and headers come from string
 * resources: initData reads them and initDropDownMenu parses the option lists as JSON. Picking an
 * option stores the chosen entity, resets page to 1, clears the adapter and refreshes. The refresh
 * and load-more listeners both call postUserTicketsList, which sends the current filters and page.
 * On success it replaces or appends rows and decides whether more pages can load; on failure it
 * either empties the list or rolls back page.
 */
package dalralor.sysazo.seller.fragment.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.EventRefreshOrder;
import dalralor.sysazo.seller.activity.distribution.model.TickStockModel;
import dalralor.sysazo.seller.activity.distribution.stock.NewDistributionStockAdapter;
import dalralor.sysazo.seller.activity.distribution.store.DisGoodsDetailActivity;
import dalralor.sysazo.seller.fragment.LazyLoadBaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysazo.tools.DimenUtils;
import com.sysazo.ui.ddmenu.BaseTabDataModle;
import com.sysazo.ui.ddmenu.DDMenuTabDataEntity;
import com.sysazo.ui.ddmenu.DropDownMenu;
import com.sysazo.ui.ddmenu.ListDropDownView;
import com.sysazo.ui.ddmenu.OnMenuTabItemClickListener;
import com.sysazo.ui.dialog.CaptainDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class DistributionListFragment extends LazyLoadBaseFragment {
    private DropDownMenu dropDownMenu;
    //订单类型
    private ListDropDownView orderTypeView;
    //订单状态
    private ListDropDownView orderStateView;

    private ListView listView;
    private RefreshListView rvDisList;
    private NewDistributionStockAdapter adapter;

    /**
     * Raw JSON arrays of menu options read from resources, parsed later in initDropDownMenu.
     */
    private String orderTypeList;
    private String orderStateList;
    private String[] headers;
    private List<View> popupViews = new ArrayList<>();

    /**
     * Page size sent as rowNum, and also the row count a response must reach for load-more to stay
     * enabled.
     */
    private final int ROWNUM = 8;
    /**
     * One-based page index shared by refresh, load-more and both menus; load-more increments it
     * before the request and onFailure takes it back.
     */
    private int page = 1;

    /**
     * Stay null until the user picks a menu item, so postUserTicketsList sends its default ids
     * until then.
     */
    private DDMenuTabDataEntity tickState;
    private DDMenuTabDataEntity tickType;

    /**
     * Holds only the most recent request, which is the one onDestroy cancels.
     */
    private Call call;

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dis_list, container, false);
        // The check avoids registering twice, since EventBus throws if a subscriber that is
        // already registered is registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: initView reads headers and the option strings set by initData, and
        // initListener needs rvDisList and listView from initView.
        initData();
        initView(v);
        initListener();
        return v;
    }


    @Override
    protected void lazyLoad() {
        // The first fetch waits until the fragment is first shown; the refresh listener from
        // initListener resets page to 1 and posts the request.
        rvDisList.autoRefresh();
        showGuideDialog();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Not in onDestroyView: LazyLoadBaseFragment reuses the root view and lazyLoad runs only
        // once, so a request dropped there would never be made again for the reused list.
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventRefreshOrder refreshOrder) {
        // Another screen posting EventRefreshOrder reloads from the first page, keeping the
        // current menu filters.
        page = 1;
        rvDisList.autoRefresh();
    }

    //引导
    private void showGuideDialog() {
        // The preference defaults to true, so the guide appears until the ib_i_know button stores
        // false; closing the dialog any other way shows it again on the next lazyLoad.
        boolean isFirst = ShareValueUtils.getBoolean(getActivity(), "dis_first", true);
        if (isFirst) {
            CaptainDialog.Builder builder = new CaptainDialog.Builder(getActivity());
            builder.view(R.layout.dialog_dis_guide)
                    .heightpx(ViewGroup.LayoutParams.MATCH_PARENT)
                    .widthpx(ViewGroup.LayoutParams.MATCH_PARENT)
                    .style(R.style.dialog_fs)
                    .build();

            final CaptainDialog dialog = new CaptainDialog(builder);
            dialog.show();
            ImageButton iKnow = (ImageButton) builder.getView(R.id.ib_i_know);
            iKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareValueUtils.saveBoolean(getActivity(), "dis_first", false);
                    dialog.dismiss();
                }
            });
        }
    }

    private void initView(View v) {
        // Built in code, not taken from the layout; initDropDownMenu passes it to the drop-down
        // menu as the content view below the tabs.
        rvDisList = new RefreshListView(getActivity());
        rvDisList.setNetworkErrView(getResources().getString(R.string.str_no_dis), R.drawable.icon_no_dis, false);

        rvDisList.setBackgroundResource(R.color.app_bg);
        listView = rvDisList.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDividerHeight(DimenUtils.dip2px(getActivity(), 8));
        listView.setPadding(DimenUtils.dip2px(getActivity(), 16), DimenUtils.dip2px(getActivity(), 8), DimenUtils.dip2px(getActivity(), 16), 0);
        // The adapter is assigned here so listeners and request callbacks can use it later.
        listView.setAdapter(adapter = new NewDistributionStockAdapter(getActivity()));

        dropDownMenu = (DropDownMenu) v.findViewById(R.id.dropDownMenu);
        initDropDownMenu();
    }

    private void initDropDownMenu() {
        //订单类型
        orderTypeView = new ListDropDownView(getActivity());
        List<DDMenuTabDataEntity> orderTypeEntities = new ArrayList<>();
        // The resource must hold a JSON array of objects that Gson can map onto BaseTabDataModle.
        List<BaseTabDataModle> orderTypeModels = new Gson().fromJson(orderTypeList, new TypeToken<List<BaseTabDataModle>>() {
        }.getType());
        // Copied element by element because a List<BaseTabDataModle> cannot be passed where a
        // List<DDMenuTabDataEntity> is expected.
        for (BaseTabDataModle model : orderTypeModels) {
            orderTypeEntities.add(model);
        }
        // Only marks the first item; tickType stays null, so the request keeps its default sell
        // type until the user picks.
        orderTypeView.setCheck(0);
        orderTypeView.setDatta(orderTypeEntities);
        orderTypeView.setOnMenuTabItemClickListener(new OnMenuTabItemClickListener() {
            @Override
            public void onItemClick(View view, int position, DDMenuTabDataEntity dataEntity) {
                // Clearing before the refresh removes rows that belong to the previous filter
                // before the new result arrives.
                page = 1;
                tickType = dataEntity;
                adapter.clear();
                rvDisList.autoRefresh();
            }
        });
        //订单状态
        orderStateView = new ListDropDownView(getActivity());
        List<DDMenuTabDataEntity> orderStateEntities = new ArrayList<>();
        List<BaseTabDataModle> orderStateModels = new Gson().fromJson(orderStateList, new TypeToken<List<BaseTabDataModle>>() {
        }.getType());
        for (BaseTabDataModle model : orderStateModels) {
            orderStateEntities.add(model);
        }
        orderStateView.setCheck(0);
        orderStateView.setDatta(orderStateEntities);
        orderStateView.setOnMenuTabItemClickListener(new OnMenuTabItemClickListener() {
            @Override
            public void onItemClick(View view, int position, DDMenuTabDataEntity dataEntity) {
                page = 1;
                tickState = dataEntity;
                adapter.clear();
                rvDisList.autoRefresh();
            }
        });

        // Cleared first so a rebuild does not add the two views again; their order must match
        // headers, type then state.
        popupViews.clear();
        popupViews.add(orderTypeView);
        popupViews.add(orderStateView);
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, rvDisList);
    }


    private void initData() {
        // Index 0 labels the order-type menu and index 1 the state menu, matching popupViews.
        headers = new String[]{getResources().getString(R.string.order_type),
                getResources().getString(R.string.screen_state)
        };

        orderTypeList = getActivity().getResources().getString(R.string.order_type_list);
        orderStateList = getActivity().getResources().getString(R.string.order_state_list);
    }

    private void initListener() {
        rvDisList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postUserTicketsList(false);
            }
        });

        rvDisList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // If this request fails, onFailure decrements page so the next load-more asks for
                // the same page again.
                page++;
                postUserTicketsList(true);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TickStockModel.TickStockDetail model = adapter.getItem(position);
                DisGoodsDetailActivity.startActivity(getActivity(), model.getTicketsId());
            }
        });

    }

    private void postUserTicketsList(final boolean isLoadMore) {
        ParamMap params = new ParamMap();
        // Without a selection, sell type "0" and status "1" are sent.
        params.put("sellType", tickType != null ? tickType.getDDMenuId() : "0");
        params.put("status", tickState != null ? tickState.getDDMenuId() : "1");
        params.put("page", page);
        params.put("rowNum", ROWNUM);
        // Stored so onDestroy can cancel it.
        call = Request.getInstance().getApi().postUserTicketsListNew(params);

        Request.getInstance().request(223, call, new LoadingCallback<TickStockModel>() {
            @Override
            public void onSuccess(TickStockModel response) {
                // Counts the rows already shown before appending; on page 1 it is 0 because
                // setData replaces everything. For example, on page 3 with 16 rows shown and 8
                // returned, oldCount is 16 and the new count is 24.
                int oldCount = page != 1 ? adapter.getCount() : 0;
                if (page != 1) {
                    adapter.addData(response.getData());
                } else {
                    adapter.setData(response.getData());
                }

                // A short page means there are no more rows. For example, a page of 8 rows enables
                // load-more, while a page of 5 rows disables it.
                rvDisList.setLoadMoreEnabled(adapter.getCount() - oldCount == ROWNUM);
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed refresh empties the list instead of leaving rows from an older filter.
                if (!isLoadMore) {
                    adapter.setData(null);
                } else {
                    page--;
                }
            }
        }.addLoader(rvDisList));
    }

}
