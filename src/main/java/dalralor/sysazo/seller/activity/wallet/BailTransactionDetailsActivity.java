/*
 * Paged list of deposit transaction records, fetched ten at a time. onCreate loads page 1;
 * pull-to-refresh resets mPage to 1 and replaces the adapter's data, while load-more increments
 * mPage and appends. getData decides from the size of each page whether more pages may exist.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.adapter.BailTransactionDetailsAdapter;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.entity.Wallet.BailResponse;
import dalralor.sysazo.seller.model.wallet.ProtectionDataModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.widget.refresh.RefreshListView;

import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

import retrofit2.Call;

public class BailTransactionDetailsActivity extends ActionBarActivity implements OnRefreshListener, OnLoadMoreListener {

	private RefreshListView refreshListView;

	private int mPage = 1;

	/**
	 * Page size sent with each request, and also the threshold for turning on load-more.
	 */
	private final String rowNum = "10";

	private BailTransactionDetailsAdapter adapter;

	private List<ProtectionDataModel> models;

	private ListView listView;

	private boolean isLoadMore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_refresh_listview);
		initActionBar();
		initView();
		initListener();
		getData(false);
	}

	private void getData(final boolean isLoadMore) {

		this.isLoadMore = isLoadMore;
		Call<BailResponse> call = Request.getInstance().getApi().postProtectionData(rowNum, String.valueOf(mPage));
		Request.getInstance().request(308, call, new LoadingCallback<BailResponse>() {

			@Override
			public void onSuccess(BailResponse response) {

				models = response.getData();
				// A null data list leaves the adapter and the load-more state unchanged.
				if (models != null) {
					if (isLoadMore) {
						adapter.addData(models);
					} else {
						adapter.clear();
						adapter.setData(models);
					}
					// Load-more stays on only after a full page: 10 rows turns it on, while 7 rows
					// marks the end.
					refreshListView.setLoadMoreEnabled(models != null && models.size() >= Integer.parseInt(rowNum));
				}
			}

			@Override
			public void onFailure(FlowException exception) {
				// A failed load-more steps mPage back, so the next attempt fetches the same page
				// again; a failed refresh turns load-more off.
				if (isLoadMore) {
					mPage--;
				} else {
					refreshListView.setLoadMoreEnabled(false);
				}
			}
		}.addLoader(refreshListView));
	}

	private void initActionBar() {
		setActionBarTitle("消保明细");
		addBackActionButton(this);
	}

	private void initView() {

		refreshListView = (RefreshListView) findViewById(R.id.refreshList);
		// Load-more starts off, and only a successful full page turns it on.
		refreshListView.setLoadMoreEnabled(false);
		refreshListView.setNetworkErrView("没有数据");
		listView = refreshListView.getListView();
		listView.setAdapter(adapter = new BailTransactionDetailsAdapter(this));
	}

	private void initListener() {
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnLoadMoreListener(this);
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		getData(false);
	}

	@Override
	public void onLoadMore() {
		mPage++;
		getData(true);
	}
}
