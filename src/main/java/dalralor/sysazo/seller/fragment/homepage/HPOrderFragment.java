/*
 * Shows the seller's orders as a paged, pull-to-refresh list, narrowed by a state tab and optional
 * filters. A refresh or load-more sets page1 and isLoadmore1 first, then calls getOrders, which
 * builds the request parameters and sends them with the shared jsonCallback. Each new callback
 * gets a fresh callBackTagId, and a response is applied only when its tag matches. A tab or filter
 * change nulls jsonCallback before reloading, so replies to earlier requests are ignored. Filters
 * can come from the screening popup or from a bundle read in onStart.
 */
package dalralor.sysazo.seller.fragment.homepage;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.OrderDetailActivity;
import dalralor.sysazo.seller.adapter.OrderAdapter;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.OrderDetailedList;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.filter.Filter;
import dalralor.sysazo.seller.model.filter.order.FilterTckID;
import dalralor.sysazo.seller.model.hporder.OrderModel;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketD;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamHpOrderTabStatus;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import com.sysazo.tools.DimenUtils;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.CusListView;
import dalralor.sysazo.seller.widget.ListPopupWindow;
import dalralor.sysazo.seller.widget.OrderScreeningPOP;
import dalralor.sysazo.seller.widget.button.CheckableButton;
import dalralor.sysazo.seller.widget.layout.FlowLayout;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HPOrderFragment<pull2Refresh> extends BaseFragment implements View.OnClickListener {
	/**
	 * 一页加载数量
	 */
	private final static int LOAD_DATA_COUNT = 10;

	public static final int INTENT_SCREENING = 2439;// 筛选

	// 订单模块
	private OrderAdapter orderAdapter1;
	/**
	 * One-based page index: reset to 1 on refresh, incremented before a load-more, and stepped
	 * back when a load-more fails.
	 */
	private int page1 = 1;
	private TextView errorTip1;
	private CusListView refreshableView1;
	/**
	 * Result total as text; null means no count is shown.
	 */
	private String total1;
	private boolean isLoadmore1 = false;// 是否是加载更多
	private boolean isScreening1 = false;// 是否是筛选回调

	private View tab_btn;
	private TextView tv_tab_text;
	private ListPopupWindow tabDialog;
	private List<ListPopItem> tabDatas;
	private List<SysParamHpOrderTabStatus> array;
	/**
	 * Code of the selected tab, sent as the "state" parameter; it stays null when the tab list is
	 * empty, and then no state is sent.
	 */
	private String tckState;// 订单类型：0-未处理 1-已处理

	private View screening;
	private TextView screening_tote;// 筛选总计，搜索条数
	private FlowLayout screening_tag_container;
	private ArrayList<Filter> orderFilter;// 订单筛选容器
	private Bundle bundle;
	/**
	 * Incremented each time a callback is created; responses whose tag differs from the current
	 * value are dropped.
	 */
	private int callBackTagId;
	/**
	 * Reused for every page request until a tab or filter change sets it to null.
	 */
	private XsqBaseJsonCallback<OrderDetailedList> jsonCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hp_order, container,
				false);
		view.setOnTouchListener(this);

		array = SysParamsSharedUtils.getInstance().getListSysParam(
				new ParamLoader<SysParamHpOrderTabStatus>(
						EnumSystemParam.HP_ORDER_TAB_STATUS));
		// If the stored tab list is missing, a default four-tab list is written under the same key
		// and loading is retried.
		if (null == array) {
			String defaultArray = "[{\"name\":\"未处理\",\"code\":\"0\"},{\"name\":\"已处理\",\"code\":\"1\"},{\"name\":\"历史订单\",\"code\":\"2\"},{\"name\":\"售后订单\",\"code\":\"3\"}]";
			SysParamsSharedUtils.getInstance().cleanSysParamsVersion();
			ShareValueUtils.saveString(getActivity(),
					EnumSystemParam.HP_ORDER_TAB_STATUS.getKey(),
					defaultArray);
			array = SysParamsSharedUtils.getInstance().getListSysParam(
					new ParamLoader<SysParamHpOrderTabStatus>(
							EnumSystemParam.HP_ORDER_TAB_STATUS));
			if (null == array) {
				// An empty list keeps the later size() checks and the tab-building loop working.
				array = new ArrayList<SysParamHpOrderTabStatus>();// 如果再为 null 就防護一下
			}
		}
		initView(view);
		initListener();
		// Selects the first tab, so its code becomes the initial state filter.
		if (array.size() > 0) {
			SysParamHpOrderTabStatus tabStatus = array.get(0);
			tckState = tabStatus.getCode();
			tv_tab_text.setText(tabStatus.getName());
		}
		// Runs after initView and initListener because it uses the list view and the adapter they
		// create.
		initData();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, including from the detail screen started with request code 11, reloads
		// from page 1.
		if (Activity.RESULT_OK == resultCode) {
			// 需要刷新页面
			refreshableView1.refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The popup starts from the current filters; on submit they replace orderFilter, and
		// notifyFilterView reloads the list.
		if (v == screening) {
			OrderScreeningPOP pop = new OrderScreeningPOP(getActivity(),
					orderFilter, new OrderScreeningPOP.OnSubmitListener() {
				@Override
				public void submit(ArrayList<Filter> _orderFilter) {
					orderFilter = _orderFilter;
					notifyFilterView(_orderFilter);
					if (null != _orderFilter && _orderFilter.isEmpty()) {
					}
				}
			});
			pop.show();
		} else if (v == tab_btn) {
			// Created lazily at half the screen width, e.g. 1080 px wide gives 540.
			if (tabDialog == null) {
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				int w = dm.widthPixels / 2 * 1;
				tabDialog = new ListPopupWindow(getActivity(), w);
			}
			// Items are built once from array; each item's position index and code are passed to
			// ListPopItem.
			if (tabDatas == null) {
				tabDatas = new ArrayList<ListPopItem>();
				for (int i = 0; i < array.size(); i++) {
					SysParamHpOrderTabStatus item = array.get(i);
					tabDatas.add(new ListPopItem(item.getName(), i,
							item.getCode(), new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							ListPopItem item = (ListPopItem) msg.obj;
							// The chosen item's ID is its tab code; clearing the list and dropping
							// the callback make any reply for the previous tab stale before the
							// refresh.
							tckState = item.getItemID();
							tv_tab_text.setText(item.getTitle());
							orderAdapter1.clear();
							jsonCallback = null;
							refreshableView1.refresh();
							return true;
						}
					}));
				}
				tabDialog.setDatas(tabDatas);
			}
			tabDialog.setLastClickTxt(tv_tab_text.getText().toString());
			tabDialog
					.show(tab_btn, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
							getResources().getDimensionPixelOffset(
									R.dimen.action_bar_height));
		}
	}

	private void initView(View v) {
		screening = v.findViewById(R.id.screening);
		screening_tote = (TextView) v.findViewById(R.id.screening_tote);
		screening_tag_container = (FlowLayout) v
				.findViewById(R.id.screening_tag_container);
		refreshableView1 = (CusListView) v.findViewById(R.id.cusListView1);
		errorTip1 = (TextView) v.findViewById(R.id.errorTip1);
		tab_btn = v.findViewById(R.id.linearLayout);
		tv_tab_text = (TextView) v.findViewById(R.id.textView);
	}

	private void initListener() {
		tab_btn.setOnClickListener(this);
		screening.setOnClickListener(this);
		// The page is incremented before the request, so a failure must undo it.
		refreshableView1.setonLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				isLoadmore1 = true;
				page1++;
				getOrders();
			}
		});
		refreshableView1.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				isLoadmore1 = false;
				page1 = 1;
				getOrders();
			}
		});
		refreshableView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				// Reads the row by the item id cast to int, not by position.
				OrderModel orderModel = orderAdapter1.getItem((int) id);
				Intent intent = new Intent(getActivity(),
						OrderDetailActivity.class);
				intent.putExtra(OrderModel.class.getSimpleName(), orderModel);
				// The detail screen is told the ticket is last only when getTckTp equals "1".
				intent.putExtra("TckIsLast", TextUtils.equals("1",
						orderModel.getTckTp()));
				startActivityForResult(intent, 11);
			}
		});
		// Load-more stays disabled until a successful page reports enough rows.
		refreshableView1.isHaveMoreDate(false);

		orderAdapter1 = new OrderAdapter(getActivity());
		refreshableView1.setAdapter(orderAdapter1);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// Delayed by 100 ms; it refreshes only when the list is empty or a filter change is
		// pending, and clears the pending flag so it fires once.
		refreshableView1.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (orderAdapter1.getCount() == 0 || isScreening1) {
					isScreening1 = false;
					refreshableView1.refresh();
				}
			}
		}, 100);
	}

	/**
	 * 刷新顶部筛选 TAG
	 *
	 * @param _orderFilter
	 */
	private void notifyFilterView(ArrayList<Filter> _orderFilter) {
		// Clears the result count while the reload is pending.
		setScreeningTote(null);
		// Both callers pass the same list object that orderFilter holds, so the check and the loop
		// see the same data.
		if (null != orderFilter && !orderFilter.isEmpty()) {
			// 显示
			ViewUtils.changeVisibility(screening_tag_container, View.VISIBLE);
			screening_tag_container.removeAllViews();
			for (Filter filter : _orderFilter) {
				// 票ID筛选不显示标签
				if (1254405 == filter.filterType)
					continue;
				String value = filter.getValue();
				if (!TextUtils.isEmpty(value)) {
					CheckableButton createCheckableButton = createCheckableButton();
					createCheckableButton.setText(value);
					screening_tag_container.addView(createCheckableButton);
				}
			}
		} else {
			ViewUtils.changeVisibility(screening_tag_container, View.GONE);
		}

		// Marks a filter change so initData refreshes even when rows are already shown; the
		// cleared list and null callback make earlier replies stale.
		isScreening1 = true;
		total1 = null;
		orderAdapter1.clear();
		jsonCallback = null;
		initData();
	}

	/**
	 * 创建一个筛选 Button
	 *
	 * @return
	 */
	private CheckableButton createCheckableButton() {
		CheckableButton btn = new CheckableButton(getActivity());
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a tag reopens the screening popup.
				screening.performClick();
			}
		});
		btn.setSingleLine(true);
		btn.setEllipsize(TextUtils.TruncateAt.END);
		btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				DimenUtils.dip2px(getActivity(), 40)));
		btn.setTextSize(14);
		btn.setGravity(Gravity.CENTER);
		btn.setTextColor(Color.parseColor("#41cef2"));
		btn.setBackgroundResource(R.drawable.oval_blueb);
		return btn;
	}

	/**
	 * 筛选之后的回调
	 *
	 * @param intent
	 */
	public void screening(Intent intent) {
		replaceScreeningTag(intent);
	}

	/**
	 * 将筛选的数据存在 container 中
	 *
	 * @param intent
	 */
	private void replaceScreeningTag(Intent intent) {

	}

	/**
	 * 获取订单
	 */
	private void getOrders() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page1);
		params.put("rowNum", LOAD_DATA_COUNT);
		if (tckState != null) {
			params.put("state", tckState);
		}
		// 筛选数据
		if (null != orderFilter && !orderFilter.isEmpty()) {
			// The result count is shown only while filters are active.
			ViewUtils.changeVisibility(screening_tote, View.VISIBLE);
			for (Filter filter : orderFilter) {
				// 订单号,关键字,筛选类型,订单日期,票ID
				switch (filter.filterType) {
					case 1254401:
						params.put("orderSn", filter.getRawValue());
						break;
					case 1254402:
						params.put("keyWord", filter.getRawValue());
						break;
					case 1254403:
						params.put("type", filter.getRawValue());
						break;
					case 1254404:
						params.put("date", filter.getRawValue());
						break;
					case 1254405:
						params.put("ticketsId", filter.getRawValue());
						break;
				}
			}
		} else {
			ViewUtils.changeVisibility(screening_tote, View.GONE);
		}

		errorTip1.setVisibility(View.GONE);

		// Creates a callback only when none exists, so page requests after the first reuse the
		// same tag.
		initCallback();
		RequestUtil.requestFactory(ENetworkAction.USER_ORDERS, params,
				jsonCallback);
	}

	@SuppressWarnings("unchecked")
	private void initCallback() {
		if (jsonCallback == null) {
			callBackTagId++;
			jsonCallback = new XsqBaseJsonCallback<OrderDetailedList>(
					getActivity(), OrderDetailedList.class, false) {

				@Override
				public void onFailureImpl(XsqBaseJsonCallback<?> callback,
				                          Throwable t, int errorNo, String strMsg) {
					// Ignores failures for requests made before the latest tab or filter change.
					if (callBackTagId == callback.getTagId()) {
						refreshableView1.onComplete();
						if (!isLoadmore1) {
							String networkError = getString(R.string.network_error);// 数据异常
							String networkNotCon = getString(R.string.network_not_connection);// 没有网络
							// Shows the message itself only when it equals one of the two network
							// strings; any other failure shows the no-orders text.
							errorTip1
									.setText(networkNotCon.equals(strMsg)
											|| networkError.equals(strMsg) ? strMsg
											: "暂无订单");
							errorTip1.setVisibility(View.VISIBLE);
							total1 = "0";
							setScreeningTote(total1);
							// A failed first page empties the list and disables load-more.
							orderAdapter1.setDatas(null);// 置空列表
							refreshableView1.isHaveMoreDate(false);
						} else {
							// E.g. a failed load of page 3 returns page1 to 2, so the next
							// load-more asks for page 3 again.
							page1--;// 加载更多失败时回退页数，最少为1
							if (page1 < 1) {
								page1 = 1;
							}
						}
					}
				}

				@Override
				public void onSuccessImpl(XsqBaseJsonCallback<?> callback,
				                          OrderDetailedList t) {
					if (callBackTagId == callback.getTagId()) {
						ArrayList<OrderModel> orderModels = t.getOrders();
						// A missing total is shown as "0".
						total1 = t.getTotal() == null ? "0" : t.getTotal() + "";
						setScreeningTote(total1);
						// Load-more appends rows; a refresh replaces them.
						if (isLoadmore1) {
							orderAdapter1.addDatas(orderModels);
						} else {
							orderAdapter1.setDatas(orderModels);
							if(null==orderModels || 0==orderModels.size()){
								errorTip1.setText("暂无订单");
								errorTip1.setVisibility(View.VISIBLE);
							}
						}
						refreshableView1.onComplete();
						// More pages are offered only when this reply held at least
						// LOAD_DATA_COUNT rows, e.g. 10 allows another load but 7 ends it.
						refreshableView1.isHaveMoreDate(orderModels != null
								&& orderModels.size() >= LOAD_DATA_COUNT);
					}
				}
			};
			// Binds the callback to the current tag, which the success and failure handlers
			// compare against.
			jsonCallback.setTagId(callBackTagId);
		}
	}

	/**
	 * 设置筛选条数
	 *
	 * @param total
	 */
	private void setScreeningTote(String total) {
		// Null clears the label; otherwise the total is wrapped by XsqTools.getColorTxt in red and
		// rendered as HTML.
		if (total == null) {
			screening_tote.setText(total);
		} else {
			screening_tote.setText(Html.fromHtml(
					"共计" + XsqTools.getColorTxt("#FF0000", total) + "条筛选结果"));
		}
	}

	/**
	 * Stored here and read in onStart.
	 */
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public void onStart() {
		// A bundle holding a HangTicketD becomes a single ticket-ID filter built from
		// detail.ticId, which triggers a reload.
		if (null != bundle && bundle.containsKey(HangTicketD.class.getSimpleName())) {
			try {
				HangTicketD hangTck = (HangTicketD) bundle
						.getSerializable(HangTicketD.class.getSimpleName());
				orderFilter = new ArrayList<Filter>();
				orderFilter.add(new FilterTckID(hangTck.detail.ticId));
				notifyFilterView(orderFilter);
			} finally {
				// Clearing in finally applies the bundle only once, even if reading it throws.
				bundle.clear();
			}
		}
		super.onStart();
	}

	@Override
	public void onVerifyFailed(Message msg) {
		// 全部主动结束刷新
		refreshableView1.onComplete();
		super.onVerifyFailed(msg);
	}

	// 网络框架回调接口
	@Override
	public void onConnectionFailed(Message msg) {

	}

}
