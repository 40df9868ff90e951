/*
 * Order search screen: a keyword from SearchBar drives paged requests of ROW orders to
 * postUserOrdersNew, and the results fill a RefreshListView whose rows are drawn by
 * OrderListItemViewHolder. A search clears the list and calls autoRefresh, which reaches onRefresh
 * and requests page 1; load-more asks for mListPage, the page after the last one received. Row
 * actions come back through the OrderListItemListener methods: delivery opens
 * ConfigElscTckActivity or a prompt leading to ConfigTckActivity, StubHub actions run a confirm
 * dialog then a request, and pei piao flags go to the PeipiaoflagUtils singleton, loaded in
 * onCreate and saved in onStop. A RESULT_OK from a child screen is passed on to this screen's
 * caller, and the list reloads.
 */
package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.activity.ConfigElscTckActivity;
import dalralor.sysazo.seller.activity.ConfigTckActivity;
import dalralor.sysazo.seller.adapter.BaseViewHolder;
import dalralor.sysazo.seller.adapter.ListAdapter;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.OrderList;
import dalralor.sysazo.seller.model.order.Order;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.dialog.PromptBuilder;
import dalralor.sysazo.seller.widget.layout.SearchBar;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sina.weibo.sdk.utils.LogUtil;
import com.sysazo.ui.dialog.CaptainDialog;

import java.util.Map;

import retrofit2.Call;

public class SearchOrderActivity extends BaseActivity implements OrderListItemViewHolder.OnOrderListItemListener, OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {

    // rows per page
    private final int ROW = 10;

    // action bar
    private ActionbarButton back;
    // refresh list view
    private RefreshListView refreshView;
    /**
     * Next page to load, set to page+1 after each success, e.g. 2 after page 1; it stays 0 until
     * the first success.
     */
    private int mListPage;
    // list
    private ListView vLV;
    private ListAdapter mAdapter;
    // dialog
    private CaptainDialog configTckDialog;

    private SearchBar searchBar;
    /**
     * Search term used for every page. It is null before the first search, and onChanged empties
     * it, which blocks requests until the next search.
     */
    private String keyWord;

    /**
     * Latest request, shared by searches and StubHub actions. A new search passes the old one to
     * requestCancel first, and onDestroy does the same.
     */
    private Call call;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order);
        PeipiaoflagUtils.getInstance().initPeipiaoFlagArray(this);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; the child's success is reported upward and the list reloads
        // from page 1 with the current keyword.
        if(Activity.RESULT_OK==resultCode){
            setResult(Activity.RESULT_OK);
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            refreshView.autoRefresh();
        }
    }

    private void initView(){
        initActionBar();
        refreshView = (RefreshListView) findViewById(R.id.refreshList);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadMoreListener(this);
        vLV = refreshView.getListView();
        vLV.setOnItemClickListener(this);
        // Every item type gets a new OrderListItemViewHolder built with this activity.
        vLV.setAdapter(mAdapter = new ListAdapter<OrderInterface>(this) {
            @Override
            public BaseViewHolder getItemViewHolder(int itemType) {
                return new OrderListItemViewHolder(SearchOrderActivity.this);
            }
        });
    }

    // init action bar
    private void initActionBar() {
        // view
        XsqTools.systemTintPadding(this, findViewById(R.id.agts_systemTint));
        back = (ActionbarButton) findViewById(R.id.agts_back);
        back.setIconImg(R.drawable.icon_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchBar = (SearchBar) findViewById(R.id.ls_search_bar);
        searchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
            @Override
            public void onSearch(String key) {
                // The term is set and the rows cleared before autoRefresh, so the first page of
                // the new search is shown alone.
                keyWord = key;
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
                refreshView.autoRefresh();
            }

            @Override
            public void onChanged(String key) {
                // Editing the text to anything non-empty drops the current term and rows. A pull
                // to refresh then only shows the prompt until the next search.
                if(!TextUtils.isEmpty(key)){
                    keyWord = "";
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * key is what gets sent, while the guard checks the keyWord field. Both callers pass keyWord,
     * so the two match.
     */
    private void postUserOrders(final int page, final String key){
        if(null!=keyWord&&!TextUtils.isEmpty(keyWord.trim())){
            // user request
            LoadingCallback callback = new LoadingCallback<OrderList>() {
                @Override
                public void onSuccess(OrderList response) {
                    // Page 1 replaces the rows, as a pull to refresh reaches here without clearing
                    // the adapter; later pages append.
                    if (page <= 1) mAdapter.clear();
                    mListPage = page+1;
                    mAdapter.addDatas(response.getOrders());
                    mAdapter.notifyDataSetChanged();
                    int total = response.getTotal();
                    // A negative total means no count came back, so more pages are assumed while
                    // the last page came back full. For example, a page of 10 rows keeps
                    // load-more on, while 3 or 0 rows turn it off.
                    if(total < 0){
                        refreshView.setLoadMoreEnabled(response.getOrders() != null && response.getOrders().size() >= ROW);
                    }
                    else{
                        // With a known total, load-more stays on while rows are missing. For
                        // example, a total of 25 with 20 rows loaded keeps it on, and 25 rows turn
                        // it off.
                        refreshView.setLoadMoreEnabled(!(mAdapter.getCount() >= response.getTotal()));
                    }
                }
                @Override
                public void onFailure(FlowException t) {

                }
            }.addLoader(refreshView);
            // Pages count from 1 here, since onRefresh always sends 1.
            ParamMap pm = new ParamMap();
            pm.put("page",page);
            pm.put("rowNum",ROW);
            pm.put("keyWord",key);

            Request.getInstance().requestCancel(call);

            // api
            call = Request.getInstance().getApi().postUserOrdersNew(pm);
            Request.getInstance().request(206, call, callback);
        }else{
            // Nothing is requested, so the refresh that called this ends here.
            refreshView.complete();
            ToastUtils.toast("请输入搜索内容");
        }


    }

    @Override
    protected void onStop() {
        // 保存配票信息
        PeipiaoflagUtils.getInstance().savePeiPiao(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    @Override
    public void addPeiPiaoFlag(String content) {
        PeipiaoflagUtils.getInstance().addPeiPiaoFlag(content);
    }

    @Override
    public void removePeiPiaoFlag(String content) {
        PeipiaoflagUtils.getInstance().removePeiPiaoFlag(content);
    }

    @Override
    public boolean isPeiPiao(String content) {
        return PeipiaoflagUtils.getInstance().isPeiPiao(content);
    }

    @Override
    public void onDeliveryELEC(Order data) {
        // The ticket count is passed on as a string.
        ConfigElscTckActivity.startActivity(this, data.getOrderId(), data.getTckCount() + "");
    }

    @Override
    public void onDeliveryExpress(Order data) {
        configTckDialog(data.getOrderId(), data.getTckCount() + "");
    }

    @Override
    public void onStubHubClick(final String orderId, final int type) {
        // Type 1 shows the confirm text and any other type the cancel text. Only the positive
        // button sends the request.
        ConfirmDialogUtil.instance().showConfirmDialog(this, null,
                type == 1 ? getString(R.string.str_stuhub_confirm_dialog) : getString(R.string.str_stuhub_cancel_dialog),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stubHubTWTckConfirmOrRefund(orderId, type);
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void toDetail(Order data) {

    }

    @Override
    public Map<String, Object> getExpandParams() {
        return null;
    }

    // StubHub ticket confirm or refund
    private void  stubHubTWTckConfirmOrRefund(String orderId, final int type){
        // Overwrites call, so onDestroy hands this request to requestCancel, not an earlier
        // search.
        call = Request.getInstance().getApi().stubHubTWTckConfirmOrRefund(orderId, type);
        Request.getInstance().request(323, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // A reply is shown and the list refreshed only when the response is present.
                // A failure shows its message.
                if (!XsqTools.isNull(response)) {
                    ToastUtils.toast(response.getRspDesc());
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                    refreshView.autoRefresh();
                }
            }

            @Override
            public void onFailure(FlowException t) {
                LogUtil.e("STUB_HUB_TW_TCK_CONFIRM_OR_REFUND", t.getMessage());
                ToastUtils.toast(t.getMessage());
            }
        });
    }

    /**
     * Builds a new prompt on each call. The field keeps it so the single button can dismiss it
     * before opening ConfigTckActivity.
     */
    private void configTckDialog(final String orderId, final String tckCount) {
        PromptBuilder builder = new PromptBuilder(this);
        builder.setPromptTitle(getResources().getString(R.string.delivery_tips));
        builder.addButton("确定",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configTckDialog.dismiss();
                ConfigTckActivity.startActivity(SearchOrderActivity.this, orderId, tckCount);
            }
        });
        configTckDialog = new CaptainDialog(builder);
        configTckDialog.getWindow().setWindowAnimations(R.style.dialog_scale_form_center);
        configTckDialog.show();
    }

    @Override
    public void onRefresh() {
        postUserOrders(1,keyWord);
    }

    @Override
    public void onLoadMore() {
        postUserOrders(mListPage,keyWord);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's item is cast to Order and handed to IntentAction.toOrderDetails.
        IntentAction.toOrderDetails(this, (Order) mAdapter.getItem(position));
    }

}
