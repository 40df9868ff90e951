/*
 * Shows a paged list of distribution activities and opens ticket selection for the one tapped.
 * Creation registers for EventBus, shows a wallet reminder dialog and loads page 1.
 * Pull-to-refresh restarts at page 1 and load-more asks for the next page. Both go through
 * postDisActList, which replaces or appends the adapter's data. pageNum is moved before each
 * request and moved back if a load-more fails, and a FinishEvent on the bus closes the screen.
 */
package dalralor.sysazo.seller.activity.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.adapter.distribution.DisListAdapter;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.distribution.DisListModel;
import dalralor.sysazo.seller.model.distribution.DisListResponse;
import dalralor.sysazo.seller.model.ebus.BaseEvent;
import dalralor.sysazo.seller.model.ebus.FinishEvent;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 分销列表
 */

public class DistributionListActivity extends ActionBarActivity implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {
    private RefreshListView refreshListView;
    private DisListAdapter disListAdapter;
    private ListView listView;

    /**
     * Holds only the most recent page returned, not the whole list kept by the adapter.
     */
    private List<DisListModel> models;
    /**
     * Records the flag of the latest request; the callback itself reads its own parameter, which
     * shadows this field.
     */
    private boolean isLoadMore;

    /**
     * One-based page index sent with each request.
     */
    private int pageNum = 1;
    /**
     * Page size kept as a string for the API; it is parsed back to an int to decide whether more
     * pages may follow.
     */
    private final String rowNum = "15";
    /**
     * Search key sent with every list request; it starts empty.
     */
    private String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_listview);
        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initView();
        initListener();
        // The reminder dialog appears on every creation of this screen.
        showTips();
        postDisActList(String.valueOf(pageNum), rowNum, key, false);
    }

    private void initView() {
        getMActionBar().addBackActionButton();
        getMActionBar().setActionBarTitle("分销列表");
        getMActionBar().addRightActionButtonDrawable(R.drawable.icon_screening_w, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDisActivity.startActivity(DistributionListActivity.this);
            }
        });
        refreshListView = (RefreshListView) findViewById(R.id.refreshList);
        listView = refreshListView.getListView();
        refreshListView.setNetworkErrView();
        listView.setAdapter(disListAdapter = new DisListAdapter(this));
    }

    private void initListener() {
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
    }

    private void showTips() {
        ConfirmDialogUtil.instance().showConfirmDialog(this, "提示", "分销票品价格优惠、数量稀缺，请确认已充值好西十区钱包，以免影响支付错过海量好票！", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null, null);
    }

    //获取分销活动列表
    private void postDisActList(String page, String rowNum, String key, boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        Call<DisListResponse> call = Request.getInstance().getApi().postDisActList(page, rowNum, key);
        Request.getInstance().request(309, call, new LoadingCallback<DisListResponse>() {
            @Override
            public void onSuccess(DisListResponse response) {
                models = response.getData();
                // A null data field leaves the current list and the load-more state unchanged.
                if (models != null) {
                    if (isLoadMore) {
                        disListAdapter.addData(models);
                    } else {
                        disListAdapter.setData(models);
                    }
                    // More pages are assumed only when this page is full: 15 rows keep load-more
                    // on, while 9 rows turn it off.
                    refreshListView.setLoadMoreEnabled(models == null || (models == null || models.size() < Integer.parseInt(rowNum)) ? false : true);
                }
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed load-more undoes the increment from onLoadMore, so the next attempt
                // asks for the same page; a failed refresh stops further paging.
                if (isLoadMore) {
                    pageNum--;
                } else
                    refreshListView.setLoadMoreEnabled(false);
            }
        }.addLoader(refreshListView));
    }

    @Override
    public void onRefresh() {
        // Resets to the first page, and the result replaces the adapter's data.
        pageNum = 1;
        postDisActList(String.valueOf(pageNum), rowNum, key, false);
    }

    @Override
    public void onLoadMore() {
        pageNum++;
        postDisActList(String.valueOf(pageNum), rowNum, key, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Activity status "0" has no tickets to buy yet, so only a toast is shown; otherwise the
        // whole item goes to SelectTicketActivity under the actCode key.
        if (TextUtils.equals("0", disListAdapter.getItem(position).getActStatus())) {
            ToastUtils.toast("演出暂无可采购票品，过段时间再来看看吧！");
        } else {
            Intent intent = new Intent(this, SelectTicketActivity.class);
            // putExtra takes the model object itself here, so DisListModel must be Serializable or
            // Parcelable.
            intent.putExtra("actCode", disListAdapter.getItem(position));
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate, so the bus no longer holds this finished
        // activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        // Only FinishEvent is acted on; other BaseEvent types are ignored.
        if (event instanceof FinishEvent) {//退出
            finish();
        }
    }
}
