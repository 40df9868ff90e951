/*
 * Shows a paged, pull-to-refresh list of hang tickets, filtered by a segmented status tab and an
 * optional search keyword. A tab change, a search, clearing the search or an OK result from
 * HangTicketsActivity calls initData, which resets paging and asks the list to refresh; the
 * refresh callbacks post HANDLER_LOAD_DATA_BEGIN to the handler, which calls getData to send the
 * request. Each request carries a sequence number shared through requestSeq, so a reply is applied
 * only if no later request has been started. Tapping a row, "see all" or "enter" opens
 * HangTicketsActivity for a result.
 */
package dalralor.sysazo.seller.fragment.homepage;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.HangTicketsActivity;
import dalralor.sysazo.seller.adapter.TckWareHouseAdapter;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.TckSign;
import dalralor.sysazo.seller.model.hptwh.surface.HangTicket;
import dalralor.sysazo.seller.model.hptwh.surface.TckietWHModel;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.listv.pulltorefresh.PullToRefreshBase;
import dalralor.sysazo.seller.widget.listv.pulltorefresh.PullToRefreshListView;
import dalralor.sysazo.seller.widget.radiogroup.segmented.SegmentedGroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;

public class HPTicketWareHouseFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	public final static String TCK_TYPE_ALL = "0";
	public final static String TCK_TYPE_HISTORY = "3";
	public final static String TCK_TYPE_LAST = "1";
	private final static String TCK_TYPE_NORMAL = "2";
	private String tckType; //从属于段落切换
	/**
	 * Page size: sent as rowNum, and used with the adapter's row count to work out the next page
	 * number.
	 */
	private static final int LOAD_DATA_COUNT = 10;
	private boolean isLoadmore; //此值用来区分刷新结果
	private SegmentedGroup twhStatusTab;
	private View searchIcon;
	private EditText searchEdit;
	private View searchDel;
	private PullToRefreshListView refreshList;
	private TckWareHouseAdapter ticketWareHouseAdapter;
	/**
	 * All three item launches use this code, so onActivityResult reloads only for results coming
	 * back from HangTicketsActivity.
	 */
	protected static final int REQUEST_CODE = 1792;

	public HPTicketWareHouseFragment() {
		super();
		isLoadmore = false;
		tckType = TCK_TYPE_ALL;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_hp_ticket_warehouse,
				container, false);
		view.setOnTouchListener(this);
		initView(view);
		initListener();
		initData();
		// Checking the last tab after the listeners are attached lets onCheckedChanged set tckType
		// and start the first load, which replaces the TCK_TYPE_ALL value set in the constructor.
		twhStatusTab.check(R.id.twhStatusLast);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list reloads only when the opened screen reports RESULT_OK; a cancelled screen
		// leaves the current rows as they are.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing leaves search mode so pull-up paging works again, and the empty field makes the
		// next request send a null keyword.
		case R.id.del:
			isSearch = false;
			searchEdit.setText(null);
			XsqTools.showSoftInputFromWindow(searchEdit);
			// the value of isLoadmore has not changed , no matter which the
			// current value is , it may not be as we expect , so we setting
			// it's value to 'false' first , and the NEXT pull to's refresh will
			// return right data ( show data from page 1 )
			initData();
			break;
		case R.id.search_icon:
			search();
			break;
		}

	}

	protected void search() {
		// While isSearch is true, pull-up does not page; it fetches page 1 again and replaces the
		// rows.
		isSearch = true;
		ViewUtils.hideSoftInput(searchEdit);
		// Old rows are dropped at once, so they are not shown while the search results are
		// loading.
		ticketWareHouseAdapter.setDatas(null);
		initData();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Restores two-way pulling for the new tab. An id not listed below keeps the previous
		// tckType but still reloads.
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		switch (checkedId) {
		case R.id.twhStatusLast:
			tckType = TCK_TYPE_LAST;
			break;
		case R.id.twhStatusNormal:
			tckType = TCK_TYPE_NORMAL;
			break;
		case R.id.twhStatusHistory:
			tckType = TCK_TYPE_HISTORY;
			break;

		}
		ticketWareHouseAdapter.setDatas(null);
		ticketWareHouseAdapter.setStatus(tckType);
		initData();
	}

	@Override
	public void onVerifyFailed(Message msg) {

	}

	@Override
	public void onConnectionFailed(Message msg) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isLoadmore = false;
		handler.sendEmptyMessage(HANDLER_LOAD_DATA_BEGIN);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: during a search isLoadmore stays false, so pulling up requests page 1 again
		// instead of page n+1.
		isLoadmore = true & !isSearch;
		handler.sendEmptyMessage(HANDLER_LOAD_DATA_BEGIN);
	}

	private void initView(View v) {
		twhStatusTab = (SegmentedGroup) v.findViewById(R.id.twhStatusTab);
		searchIcon = v.findViewById(R.id.search_icon);
		searchEdit = (EditText) v.findViewById(R.id.search_edit);
		searchDel = v.findViewById(R.id.del);
		searchEdit.setHint("关键词");
		searchEdit.setGravity(Gravity.CENTER);
		refreshList = (PullToRefreshListView) v.findViewById(R.id.refreshlist);
		// Divider height is given in pixels.
		refreshList.getRefreshableView().setDividerHeight(15);
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		ticketWareHouseAdapter = new TckWareHouseAdapter(getActivity());
		refreshList.setAdapter(ticketWareHouseAdapter);
	}

	private void initListener() {
		refreshList.setOnRefreshListener(this);
		// The three handlers differ only in the UserTicketsType they send; only a table item also
		// passes its index as HangTicketMSGIndex. The row's HangTicket goes under the simple name
		// of TckSign as the key.
		ticketWareHouseAdapter
				.setOnItemClickListener(new TckWareHouseAdapter.OnItemClickListener() {

					@Override
					public void onClick4TableItem(View parentView,
							int groupSelectedPosition, View tableItem,
							int tableIndex) {
					HangTicket	 hangTicket = ticketWareHouseAdapter
								.getItem(groupSelectedPosition);
						Intent intent = new Intent(getActivity(),
								HangTicketsActivity.class);
						intent.putExtra(
								"UserTicketsType",
								HangTicketsActivity.USER_TICKETS_TYPE_FILTER);
						intent.putExtra("HangTicketMSGIndex", tableIndex);
						intent.putExtra("UserTicketsState", tckType);
						intent.putExtra(TckSign.class.getSimpleName(), hangTicket);
						startActivityForResult(intent, REQUEST_CODE);

					}

					@Override
					public void onClick4SeeAll(View parentView,
							int groupSelectedPosition) {
						HangTicket hangTicket = ticketWareHouseAdapter
								.getItem(groupSelectedPosition);
						Intent intent = new Intent(getActivity(),
								HangTicketsActivity.class);
						intent.putExtra(
								"UserTicketsType",
								HangTicketsActivity.USER_TICKETS_TYPE_EVENT);
						intent.putExtra("UserTicketsState", tckType);
						intent.putExtra(TckSign.class.getSimpleName(), hangTicket);
						startActivityForResult(intent, REQUEST_CODE);

					}

					@Override
					public void onClick4Enter(View parentView,
							int groupSelectedPosition) {
						HangTicket hangTicket = ticketWareHouseAdapter
								.getItem(groupSelectedPosition);
						Intent intent = new Intent(getActivity(),
								HangTicketsActivity.class);
						intent.putExtra("UserTicketsType",
								HangTicketsActivity.USER_TICKETS_TYPE_ALL);
						intent.putExtra("UserTicketsState", tckType);
						intent.putExtra(TckSign.class.getSimpleName(), hangTicket);
						startActivityForResult(intent, REQUEST_CODE);
					}

				});
		twhStatusTab.setOnCheckedChangeListener(this);
		searchIcon.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Handles both the keyboard's search action and a hardware Enter key; returning
				// true consumes the key-up as well, so it does nothing else.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Enter arrives as key down and key up; only the down searches.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						search();
					}
					return true;
				}
				return false;
			}

		});
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus left-aligns the field and drops the hint; losing focus with empty text
				// centres it and restores a hint.
				if (hasFocus) {
					searchEdit.setGravity(Gravity.LEFT);
					searchEdit.setHint(null);
				} else {
					if (TextUtils.isEmpty(searchEdit.getText().toString())) {
						searchEdit.setGravity(Gravity.CENTER);
						searchEdit.setHint("关键字搜索");
					}
				}
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// INVISIBLE rather than GONE keeps the delete button's space, so the field does
				// not shift as text comes and goes.
				if(!TextUtils.isEmpty(s.toString())){
					searchDel.setVisibility(View.VISIBLE);
				} else {
					searchDel.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		searchDel.setOnClickListener(this);
	}

	private void initData() {
		// Bumping requestSeq here makes any reply still in flight stale. The load itself is not
		// started here; it runs when the list's refresh reaches the OnRefreshListener2 callbacks.
		isLoadmore = false;
		requestSeq++;
		refreshList.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshList.setRefreshing(false);

			}
		}, 100);

	}
	/**
	 * Set by search and cleared by the delete button; it stops pull-up from paging while a keyword
	 * is active.
	 */
	private boolean isSearch  = false;
	/**
	 * Incremented by both initData and getData; callbacks compare their captured value with it to
	 * drop replies that have been superseded.
	 */
	private int requestSeq;
	/**
	 * BEGIN is 524288 and COMPLETE is 524289; the low bit tells them apart.
	 */
	private static final int HANDLER_LOAD_DATA_BEGIN = 1 << 19;
	private static final int HANDLER_LOAD_DATA_COMPLETE = 1 << 19 | 1;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_LOAD_DATA_BEGIN:
				// Stamps the pull header with the current date and time, then sends the request.
				String pullTxt = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshList.getLoadingLayoutProxy()
						.setLastUpdatedLabel(pullTxt);
				getData();
				break;
			case HANDLER_LOAD_DATA_COMPLETE:
				long base = 1000;
				long multiplex = base + (long) (Math.random() * (base<<1));
				multiplex = Math.max(0, multiplex);
				// The refresh indicator is closed after a 100 ms delay, not at once.
				refreshList.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshList.onRefreshComplete();
						
					}
				}, 100);
				break;
			}
		}

	};

	private void getData() {
		final HashMap<String, Object> params = new HashMap<>();
		// The mode and sequence are captured now, because isLoadmore and requestSeq may change
		// before the reply arrives.
		final boolean loadMore = isLoadmore;
		final int seq = ++requestSeq;
		int page = 0;
		if(isLoadmore) {
			// Example: 20 rows gives 20 % 10 = 0, so page 20/10+1 = 3 is requested; 23 rows stops
			// here. An empty list passes the check and asks for page 1, which is then appended.
			page = ticketWareHouseAdapter.getCount() ;
			// A short last page means there is nothing further to load.
			if (page % LOAD_DATA_COUNT != 0) {
				handler.sendEmptyMessage(HANDLER_LOAD_DATA_COMPLETE);
				return;
			}
		}
		// A refresh uses page 0, so it always asks for page 1.
		params.put("page", (page/LOAD_DATA_COUNT)+1);
		params.put("rowNum", LOAD_DATA_COUNT);
		String keyWord = searchEdit.getText().toString();
		// An empty field is sent as a null keyword, not as an empty string.
		if (TextUtils.isEmpty(keyWord)) {
			keyWord = null;
		}
		params.put("keyWord",keyWord);
		params.put("actTp", tckType);
		RequestUtil
				.requestFactory(
						ENetworkAction.USER_ACTIVITIES,
						params,
						new XsqBaseJsonCallback<TckietWHModel>(getActivity(),
								TckietWHModel.class) {

							@Override
							public void onSuccessImpl(
									XsqBaseJsonCallback<?> callback,
									TckietWHModel t) {
								// Replies to superseded requests are ignored.
								if (seq != requestSeq) {
									// A stale reply also skips HANDLER_LOAD_DATA_COMPLETE; the
									// refresh indicator is closed by the newer request.
									return;
								}
								handler.sendEmptyMessage(HANDLER_LOAD_DATA_COMPLETE);
								// isLoadmore is taken when the request is made. A refresh replaces
								// the rows and sets the status again; load-more appends them.
								if(!loadMore) {
									ticketWareHouseAdapter.setStatus(tckType);
									ticketWareHouseAdapter.setDatas(t.tickets);
								}else {
									ticketWareHouseAdapter.addDatas(t.tickets);
								}
							}

							@Override
							public void onFailureImpl(
									XsqBaseJsonCallback<?> callback,
									Throwable t, int errorNo, String strMsg) {
								if (seq != requestSeq) {
									return;
								}
								handler.sendEmptyMessage(HANDLER_LOAD_DATA_COMPLETE);
								ToastUtils.toast(strMsg);
								// A failed refresh empties the list; a failed load-more keeps it.
								if (!loadMore) {
									ticketWareHouseAdapter.clear();
								}
							}
						});
	}

}
