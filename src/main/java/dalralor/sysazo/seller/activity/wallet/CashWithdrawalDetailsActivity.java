/*
 * Shows the seller's withdrawal history as a paged, pull-to-refresh list, along with the
 * withdrawal total and count. postCashdetail requests one page of rowNum rows. A refresh resets
 * page to 1 and replaces the list; a load-more increments page and appends. The activity owns the
 * details list and hands the same list to CWDAdapter. Holder binds each row and colors the status
 * by its mapped EnumCashDetail value.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.entity.PostCashdetailResponse;
import dalralor.sysazo.seller.model.enums.EnumCashDetail;
import dalralor.sysazo.seller.model.wallet.CashWithdrawalDetailsModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 提现明细
 */
public class CashWithdrawalDetailsActivity extends ActionBarActivity implements
        OnLoadMoreListener,
        OnRefreshListener {

    private TextView sumprice;//提现总金额
    private TextView total;//提现总次数
    private RefreshListView cashRefresh;
    private ListView cashList;
    private List<Object> details;
    private CWDAdapter adapter;
    /**
     * Page size, kept as a string for the request. It is parsed to int to decide whether another
     * page may exist.
     */
    private final String rowNum = "8";
    /**
     * 1-based page number; onLoadMore advances it before each request and onRefresh resets it.
     */
    private int page = 1;

    private boolean isLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_withdrawal_details);
        setActionBarTitle("提现明细");
        addBackActionButton(this);
        sumprice = (TextView) findViewById(R.id.textView1);
        total = (TextView) findViewById(R.id.textView2);
        cashRefresh = (RefreshListView) findViewById(R.id.cash_list);
        cashRefresh.setOnLoadMoreListener(this);
        cashRefresh.setOnRefreshListener(this);
        cashList = cashRefresh.getListView();
        details = new ArrayList<>();
        adapter = new CWDAdapter(this, details);
        cashList.setAdapter(adapter);
        postCashdetail(false);
    }

    private void postCashdetail(final boolean isLoadMore) {
        Call<PostCashdetailResponse> call = Request.getInstance().getApi()
                .postCashdetail("0", "0", rowNum, String.valueOf(page));
        // addLoader(cashRefresh) attaches the list widget to the request as its loader.
        Request.getInstance().request(303, call,
                new LoadingCallback<PostCashdetailResponse>() {
                    @Override
                    public void onSuccess(PostCashdetailResponse response) {
                        if (response != null) {
                            sumprice.setText(Html.fromHtml("&#165;:" + response.getSumprice()));
                            // The total and count update on every successful response, even when
                            // the page itself carries no rows.
                            total.setText(Html.fromHtml(String.valueOf(response.getTotal())));
                            List<CashWithdrawalDetailsModel> models = response.getData();
                            // An empty or missing page leaves both the list and the load-more
                            // state unchanged.
                            if (models != null && !models.isEmpty()) {
                                // A refresh drops the old rows only once new rows have arrived, so
                                // a failed or empty refresh keeps the previous list on screen.
                                if (!isLoadMore) details.clear();
                                // Load-more stays enabled only after a full page. For example, 8
                                // rows with rowNum 8 enables it; 5 rows disables it.
                                cashRefresh.setLoadMoreEnabled(models != null
                                        && models.size() >= Integer.parseInt(rowNum));
                                details.addAll(models);
                                adapter.setData(details);
                            }
                        }
                    }

                    @Override
                    public void onFailure(FlowException t) {
                        // Undoes onLoadMore's increment, so the next load-more asks for the same
                        // page again. A failed first load or refresh turns load-more off instead.
                        if (isLoadMore) {
                            page--;
                        } else {
                            cashRefresh.setLoadMoreEnabled(false);
                        }
                        ToastUtils.toast(t.getMessage());
                    }
                }.addLoader(cashRefresh));
    }

    @Override
    public void onLoadMore() {
        page++;
        postCashdetail(true);
    }

    @Override
    public void onRefresh() {
        page = 1;
        postCashdetail(false);
    }

    class Holder {
        public Holder(View v) {
            title = (TextView) v.findViewById(R.id.textView1);
            price = (TextView) v.findViewById(R.id.textView2);
            date = (TextView) v.findViewById(R.id.textView3);
            statusName = (TextView) v.findViewById(R.id.textView4);
            remark = (TextView) v.findViewById(R.id.tv_remark);
        }

        TextView title;
        TextView price;
        TextView date;
        TextView statusName;
        TextView remark;

        /**
         * Anything other than a CashWithdrawalDetailsModel is left unbound. Because the holder is
         * inner, it reaches the activity's getResources.
         */
        public void bindData(Object object) {
            if (object instanceof CashWithdrawalDetailsModel) {
                CashWithdrawalDetailsModel item = (CashWithdrawalDetailsModel) object;
                title.setText(item.getTitle());
                date.setText(item.getDate());
                price.setText("\uFFE5" + item.getPrice());
                statusName.setText(item.getStatusName());
                ColorStateList color = null;
                // ST_0, ST_1 and ST_2 get orange, yellow and red; any other mapped status falls to
                // grey.
                switch (EnumCashDetail.mapEnum(item.getStatusId())) {
                    case ST_0:
                        color = getResources().getColorStateList(R.color.listview_item_orange);
                        break;
                    case ST_1:
                        color = getResources().getColorStateList(R.color.listview_item_yellow);
                        break;
                    case ST_2:
                        color = getResources().getColorStateList(R.color.listview_item_red);
                        break;
                    default:
                        color = getResources().getColorStateList(R.color.listview_item_grey);
                        break;
                }
                if (null != color) {
                    statusName.setTextColor(color);
                }
                String tip = item.getRemark();
                // The remark row is hidden when the remark is null or empty. It must be reset both
                // ways, because recycled rows keep the previous row's visibility.
                if (!TextUtils.isEmpty(tip)) {
                    remark.setVisibility(View.VISIBLE);
                    remark.setText(tip);
                } else {
                    remark.setVisibility(View.GONE);
                }
            }
        }
    }

    class CWDAdapter extends BaseAdapter {
        private Context mCtx;
        private List<Object> datas;
        private LayoutInflater inflater;

        public CWDAdapter(Context context, List<Object> list) {
            mCtx = context;
            datas = list;
            inflater = (LayoutInflater) mCtx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the backing reference and redraws. The activity passes its own details list, so
         * this mainly triggers notifyDataSetChanged.
         */
        public void setData(List<Object> upDatas) {
            this.datas = upDatas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row is inflated only when no recycled view is available. Its Holder is stored
            // as the view's tag and reused later.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_cash_withdrawal_details, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.bindData(getItem(position));
            return convertView;
        }
    }
}
