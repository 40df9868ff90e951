/*
 * Shows a paged list of activities that the user can filter by group and re-sort, loading each
 * page through one reusable network callback. onCreateView builds the default request in params,
 * and the list's refresh listener resets the page to 1 and calls load(false), while the load-more
 * listener advances the page and calls load(true). Picking a group or sort order from a popup
 * clears the callback, bumps tagId and refreshes, so replies to older requests are ignored. The
 * params, isLoadMore and tagId fields tie the listeners, the popup callbacks and the response
 * handlers together.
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
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamActivityGroup;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.widget.CusListView;
import dalralor.sysazo.seller.widget.GridPopupWindow;
import dalralor.sysazo.seller.widget.ListPopupWindow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ClassificationQueryFragment extends BaseFragment implements View.OnClickListener {

	//适配器
	private ActivieAdapter activitieAdapter;
	//列表
	private CusListView listview;

	private GridPopupWindow classificationPop;
	private ListPopupWindow reorderPop;

	private View classification_layout;
	private TextView classification_tv;
	private View classification_img;

	private View reorder_layout;
	private TextView reorder_tv;
	private View reorder_img;

	private TextView errorTip;


	/**
	 * Overwritten on each load call and read when the reply arrives, deciding whether results are
	 * appended or replace the list.
	 */
	private boolean isLoadMore; //是否是加载更多
	/**
	 * Stamped onto a callback only when it is created; a reply is handled only if its callback's
	 * tag still equals this value.
	 */
	private int tagId; //用来标识每次重新加载请求
	/**
	 * Page size sent with each request; a reply holding at least this many rows keeps load-more
	 * enabled.
	 */
	private int rowNum = 10; //每页显示行数

	//请求参数
	private ActiviesRequest params;

	//请求回调
	private XsqBaseJsonCallback<ActiviesResponse> callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_classification_query, container, false);
		view.setOnTouchListener(this);
		initView(view);
		initListener();

		// Set before getData so the first callback created by load is stamped with 1.
		tagId = 1;
		getData();

		return view;
	}

	private void initView(View v) {

		listview = (CusListView) v.findViewById(R.id.listview);

		classification_layout = v.findViewById(R.id.classification_layout);
		classification_tv = (TextView) v.findViewById(R.id.classification_tv);
		classification_img = v.findViewById(R.id.classification_img);

		reorder_layout = v.findViewById(R.id.reorder_layout);
		reorder_tv = (TextView) v.findViewById(R.id.reorder_tv);
		reorder_img = v.findViewById(R.id.reorder_img);

		errorTip = (TextView) v.findViewById(R.id.errorTip);
	}

	private void initListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((ChooseActivieActivity) getActivity()).LoadActivieDetail(activitieAdapter.getItem((int) id).getActId());
			}
		});

		listview.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				//从1开始
				params.setPage(1);
				listview.setSelection(0);
				load(false);
			}
		});

		//上拉加载
		listview.setonLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The page is advanced before the request; the response handlers roll it back on
				// an empty or failed reply, e.g. page 3 becomes 4 and returns to 3 on failure.
				params.setPage(params.getPage() + 1);
				load(true);
			}
		});
		// Load-more stays off until a reply returns a full page.
		listview.isHaveMoreDate(false); //去掉脚部

		classification_layout.setOnClickListener(this);
		reorder_layout.setOnClickListener(this);

		activitieAdapter = new ActivieAdapter(getActivity());
		listview.setAdapter(activitieAdapter);

	}

	@Override
	public void onClick(View v) {
		if (v == classification_layout) { // 分类

			// Built lazily on the first click and reused afterwards.
			if (classificationPop == null) {
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;

				classificationPop = new GridPopupWindow(getActivity(), screenWidth);

				// Groups come from cached system parameters; each item's id is its index and its
				// itemID is the group code sent as groupId.
				List<SysParamActivityGroup> activityGroups = SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<SysParamActivityGroup>(EnumSystemParam.ACTIVITY_GROUP));
				List<ListPopItem> datas = new ArrayList<ListPopItem>();
				for (int i = 0; i < activityGroups.size(); i++) {
					ListPopItem item = new ListPopItem();
					item.setCallback(new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {
							// Clearing the callback makes load create a new one stamped with the
							// incremented tagId, e.g. tag 1 becomes 2 and a late reply to the
							// tag-1 callback fails the equality check and is dropped.
							callback = null; //重置
							tagId++; //重新加载

							ListPopItem result = (ListPopItem) msg.obj;
							classification_tv.setText(result.getTitle());
							//重置请求参数
							params.setGroupId(result.getItemID());
							params.setPage(1);
							//开始加载数据
							listview.refresh();
							return true;
						}
					});
					SysParamActivityGroup param = activityGroups.get(i);
					item.setId(i);
					item.setTitle(param.getDesc());
					item.setItemID(param.getCode());
					datas.add(item);
				}
				classificationPop.setDatas(datas);
			}
			classificationPop.setLastClickTxt("" + classification_tv.getText().toString());
			classificationPop.show(classification_tv);

		} else if (v == reorder_layout) {

			if (reorderPop == null) {
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;

				// This popup spans half the screen width, unlike the group popup.
				reorderPop = new ListPopupWindow(getActivity(), screenWidth / 2);
				String[] textStrList = new String[] {"综合排序", "热度最高", "票价最高", "票价最低"};
				// Paired by index with the labels above; the chosen code is sent as sortId.
				String[] codeStrList = new String[] {"0", "1", "2", "3"};

				List<ListPopItem> datas = new ArrayList<ListPopItem>();
				for (int i = 0; i < textStrList.length; i++) {
					ListPopItem item = new ListPopItem();
					item.setCallback(new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {
							callback = null; //重置
							tagId++; //重新加载

							ListPopItem result = (ListPopItem) msg.obj;
							reorder_tv.setText(result.getTitle());
							//重置请求参数
							params.setSortId(result.getItemID());
							params.setPage(1);
							//开始加载数据
							listview.refresh();
							return true;
						}
					});
					item.setId(i);
					item.setTitle(textStrList[i]);
					item.setItemID(codeStrList[i]);
					datas.add(item);
				}

				reorderPop.setDatas(datas);
			}
			reorderPop.setLastClickTxt("" + reorder_tv.getText().toString());
			reorderPop.show(reorder_tv);
		}
	}

	private void getData() {
		// params must exist before any listener or popup callback touches it; the request starts
		// at page 1 with rowNum rows.
		params = new ActiviesRequest("0", null, null, null, "1", 1, rowNum, "1");
		//listview刷新
		listview.refresh();
	}

	//加载数据
	private void load(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
		
		// One callback serves every page load until a popup selection nulls it, so its tag is set
		// only here.
		if (callback == null) {
			callback = new XsqBaseJsonCallback<ActiviesResponse>(getActivity(), ActiviesResponse.class, false) {

				@Override
				public void onSuccessImpl(XsqBaseJsonCallback<?> cb, ActiviesResponse response) {
					// Drops replies belonging to a callback from before the last filter or sort
					// change.
					if (ClassificationQueryFragment.this.tagId == cb.getTagId()) {
						List<ActivieModel> tempList = null;
						if (response != null) {
							tempList = response.getActivities();
						}
						if (ClassificationQueryFragment.this.isLoadMore) {
							// Since size() is never negative, the branch that undoes the page
							// increment runs only when tempList is null.
							if (tempList != null && tempList.size() >= 0) {
								activitieAdapter.addDatas(tempList);
							} else {
								//恢复参数
								params.setPage(params.getPage() - 1);
							}
						} else {
							// An empty first page shows the tip but still clears the adapter, so
							// old rows don't linger.
							if (tempList == null || tempList.size() == 0) {
					    		errorTip.setText("暂无信息");//暂无信息
								errorTip.setVisibility(View.VISIBLE);
							}
							activitieAdapter.clear();
							activitieAdapter.setDatas(tempList);
						}
						// With rowNum 10, a reply of 10 rows keeps load-more on, while 7 rows or a
						// null list turns it off.
						listview.isHaveMoreDate(tempList != null && tempList.size() >= rowNum);
						listview.onComplete();
					}
				}

				@Override
				public void onFailureImpl(XsqBaseJsonCallback<?> cb, Throwable t, int errorNo, String strMsg) {
					if (ClassificationQueryFragment.this.tagId == cb.getTagId()) {
						// Rolling the page back lets the next load-more request the same page
						// again.
						if (ClassificationQueryFragment.this.isLoadMore) {
							//恢复参数
							params.setPage(params.getPage() - 1);
						} else {
							String networkError = getString(R.string.network_error);
							String networkNotCon = getString(R.string.network_not_connection);
				    		// Shows strMsg only when it matches one of the two network messages;
				    		// any other failure shows the generic tip.
				    		errorTip.setText((networkNotCon.equals(strMsg) || networkError.equals(strMsg)) ? strMsg : "暂无信息");//暂无信息
							errorTip.setVisibility(View.VISIBLE);
							activitieAdapter.clear();
							listview.isHaveMoreDate(false);
						}
						listview.onComplete();
					}
				}
			};

			callback.setTagId(tagId);
		}

		// Hidden before every request; the handlers show it again only for an empty or failed
		// refresh.
		errorTip.setVisibility(View.GONE);
		RequestUtil.getActivies(getActivity(), params, callback, false);
	}

	@Override
	public void onVerifyFailed(Message msg) {
		// Calls onComplete on the list, as the response handlers do, before the base class handles
		// the failure.
		listview.onComplete();
		super.onVerifyFailed(msg);
	}
}
