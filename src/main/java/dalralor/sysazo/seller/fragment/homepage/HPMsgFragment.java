package dalralor.sysazo.seller.fragment.homepage;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.activity.MainActivity;
import dalralor.sysazo.seller.activity.WebJSActivity;
import dalralor.sysazo.seller.adapter.SystemMsgAdapter;
import dalralor.sysazo.seller.adapter.UserMsgAdapter;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.interfaces.OnLoadMoreListener;
import dalralor.sysazo.seller.interfaces.OnRefreshListener;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.SystemMsgModel;
import dalralor.sysazo.seller.model.UserMsgModel;
import dalralor.sysazo.seller.model.ebus.MsgEBus;
import dalralor.sysazo.seller.model.entity.SystemMsgResponse;
import dalralor.sysazo.seller.model.entity.UserMsgResponse;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.HttpUtils;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.widget.CusListView;
import dalralor.sysazo.seller.widget.PinnedHeaderExpandableListView;
import dalralor.sysazo.seller.widget.radiogroup.segmented.SegmentedGroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 首页消息fragment
 * 
 */
public class HPMsgFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
		PinnedHeaderExpandableListView.OnHeaderUpdateListener {

	private int page = 0;
	private boolean isUserLoad; // 判断是否正在加载数据
	private boolean isUserLoadMore; // 判断是否在加载更多消息
	private boolean isSystemLoad; // 判断是否正在加载数据
	private boolean isSystemLoadMore; // 判断是否在加载更多消息

	private View dotUser;

	private int loadUserMsgPage = 1; // 加载会话页码
	private int loadSysMsgPage = 1; // 加载平台公告页码

	private TextView newMsgTip;
	private SegmentedGroup segmentedGroup;
	private PinnedHeaderExpandableListView expandableListView;
	private CusListView listView;
	private SystemMsgAdapter systemAdapter;
	private UserMsgAdapter userAdapter;

	private TextView errorTip1;
	private TextView errorTip2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.fragment_hp_msg, container, false);
		view.setOnTouchListener(this);
		initView(view);
		initListener();
		((RadioButton) segmentedGroup.getChildAt(0)).setChecked(true);
		return view;
	}

	@Override
	public void onResume() {
		onEventMainThread(new MsgEBus(ShareValueUtils.getInt(getActivity(), "userMessageTip", 0)));
		if (userAdapter.getGroupCount() == 0)
			expandableListView.refresh();
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden
				&& SellerApplication.instance().getSharedPreferences().getInt("userMessageTip", 0) > 0
				&& page == 0) {
			onEventMainThread(new MsgEBus(ShareValueUtils.getInt(getActivity(), "userMessageTip", 0)));
		}
		super.onHiddenChanged(hidden);

	}

	public void onEventMainThread(MsgEBus msg) {
		ShareValueUtils.saveInt(getActivity(), "userMessageTip", msg.userMsgNum);
		SellerApplication.instance().resetPushMessageState();
		((MainActivity) getActivity()).resetDotState_msg(false);
		newMsgTip.setVisibility(View.GONE);
		if (SellerApplication.instance().isMessageExist()) {
			if (((MainActivity) getActivity()).fromIndex == 2 && page == 0) {
				resetUserMsgDot(false);
				newMsgTip.setVisibility(View.VISIBLE);
			} else {
				((MainActivity) getActivity()).resetDotState_msg(true);
				resetUserMsgDot(true);
			}
		} else {
			resetUserMsgDot(false);
		}
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	private void initView(View v) {
		newMsgTip = (TextView) v.findViewById(R.id.newMsgTip);
		segmentedGroup = (SegmentedGroup) v.findViewById(R.id.segmentedGroup);
		expandableListView = (PinnedHeaderExpandableListView) v
				.findViewById(R.id.pinnedHeaderExpandableListView1);
		listView = (CusListView) v.findViewById(R.id.cusListView1);
		dotUser = v.findViewById(R.id.dotUser);
		errorTip1 = (TextView) v.findViewById(R.id.errorTip1);
		errorTip2 = (TextView) v.findViewById(R.id.errorTip2);
		systemAdapter = new SystemMsgAdapter(getActivity());
		listView.setAdapter(systemAdapter);
		userAdapter = new UserMsgAdapter(getActivity(), expandableListView);
		expandableListView.setAdapter(userAdapter);

	}

	private void initListener() {
		newMsgTip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expandableListView.refresh();
			}
		});

		segmentedGroup.setOnCheckedChangeListener(this);
		expandableListView.setOnHeaderUpdateListener(this);
		expandableListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				newMsgTip.setVisibility(View.GONE);
				loadUserMsgPage = 1;
				loadUserMsgData(false);
				ShareValueUtils.saveInt(getActivity(), "userMessageTip", 0);
				EventBus.getDefault().post(
						new MsgEBus(ShareValueUtils.getInt(getActivity(), "userMessageTip", 0)));
			}
		});

		expandableListView.setonLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadUserMsgPage += 1;
				loadUserMsgData(true);

			}
		});

		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		}, false);

		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadSysMsgPage = 1;
				loadSysMsgData(false);

			}
		});

		listView.setonLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadSysMsgPage += 1;
				loadSysMsgData(true);
			}
		});

		listView.isHaveMoreDate(false);
		expandableListView.isHaveMoreDate(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SystemMsgModel model = systemAdapter.getItem((int) id);
				if (model != null && model.getLink() != null && model.getLink().length() > 0) {
					Intent intent = new Intent(getActivity(), WebJSActivity.class);
					intent.putExtra("WebViewUrl", model.getLink());
					intent.putExtra("WebViewTitleName", model.getTitle());
					getActivity().startActivity(intent);
				}
			}

		});

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.radioButton1:// 消息
				page = 0;
				checkedChanged();
				if (SellerApplication.instance().getSharedPreferences().getInt("userMessageTip", 0) > 0)
					expandableListView.refresh();
				break;
			case R.id.radioButton2:// 公告
				page = 1;
				checkedChanged();
				newMsgTip.setVisibility(View.GONE);
				if (systemAdapter.getCount() == 0)// 加载为空自动请求数据
					listView.refresh();
				break;
		}
	}

	/**
	 * 加载用户消息
	 */
	private void loadUserMsgData(final boolean isloadMore) {
		if (isUserLoad)
			return;
		errorTip1.setVisibility(View.GONE);
		isUserLoad = true;
		isUserLoadMore = isloadMore;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("rowNum", 10);
		params.put("page", loadUserMsgPage);
		RequestUtil.requestFactory(ENetworkAction.USER_MSG, params, new XsqBaseJsonCallback<UserMsgResponse>(
				getActivity(), UserMsgResponse.class, false) {

			@Override
			public void onSuccessImpl(XsqBaseJsonCallback<?> callback, UserMsgResponse t) {
				isUserLoad = false;
				expandableListView.onComplete();
				if (!isUserLoadMore)
					userAdapter.clear();
				List<UserMsgModel> models = t.getDatas();
				expandableListView.isHaveMoreDate(models != null && models.size() >= 10);
				if (models != null && models.size() > 0) {
					userAdapter.addAll(models);
					String lastId = userAdapter.getChild(0, 0).getId();
					if (!isUserLoadMore && "1".equals("" + userAdapter.getChild(0, 0).getUnread()))
						msgReceipt(lastId);
				} else if (!isUserLoadMore && page == 0) {
					errorTip1.setText("暂无消息");
					errorTip1.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailureImpl(XsqBaseJsonCallback<?> callback, Throwable t, int errorNo, String strMsg) {
				isUserLoad = false;
				if (isUserLoadMore)
					loadUserMsgPage -= 1;
				else {
					expandableListView.isHaveMoreDate(false);
					String networkError = getString(R.string.network_error);
					String networkNotCon = getString(R.string.network_not_connection);
					if (page == 0) {
						errorTip1.setText(networkNotCon.equals(strMsg) || networkError.equals(strMsg) ? strMsg
								: "暂无消息");
						errorTip1.setVisibility(View.VISIBLE);
					}
				}
				expandableListView.onComplete();
			}
		});
	}

	/**
	 * 加载平台公告
	 */
	private void loadSysMsgData(final boolean isloadMore) {
		if (isSystemLoad)
			return;
		errorTip2.setVisibility(View.GONE);
		isSystemLoad = true;
		isSystemLoadMore = isloadMore;
		HttpUtils.requestHttp(HttpUtils.createUrl(ENetworkAction.SYSTEM_MSG) + "/" + loadSysMsgPage + "/10",
				HttpUtils.RequestType.GET, null, new XsqBaseJsonCallback<SystemMsgResponse>(getActivity(),
						SystemMsgResponse.class, false) {
					@Override
					public void onSuccessImpl(XsqBaseJsonCallback<?> callback, SystemMsgResponse t) {
						listView.onComplete();
						isSystemLoad = false;
						if (!isSystemLoadMore) {
							systemAdapter.clear();
						}
						listView.isHaveMoreDate(t.getDatas() != null && t.getDatas().size() >= 10);
						if (t != null && t.getDatas() != null && t.getDatas().size() > 0)
							systemAdapter.addDatas(t.getDatas());
						else if (!isSystemLoadMore && page == 1) {
							errorTip2.setText("暂无公告");
							errorTip2.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailureImpl(XsqBaseJsonCallback<?> callback, Throwable t, int errorNo,
							String strMsg) {
						listView.onComplete();
						isSystemLoad = false;
						if (isSystemLoadMore)
							loadSysMsgPage -= 1;
						else {
							listView.isHaveMoreDate(false);
							String networkError = getString(R.string.network_error);
							String networkNotCon = getString(R.string.network_not_connection);
							if (page == 1) {
								errorTip2.setText(networkNotCon.equals(strMsg)
										|| networkError.equals(strMsg) ? strMsg : "暂无公告");
								errorTip2.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	/** 消息回执接口 */
	private void msgReceipt(String lastId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("lastId", lastId);
		RequestUtil.requestFactory(ENetworkAction.MSG_RECEIPT, params, new XsqBaseJsonCallback<BaseModel>(
				getActivity(), BaseModel.class) {
			@Override
			public void onSuccessImpl(XsqBaseJsonCallback<?> callback, BaseModel t) {
			}

			@Override
			public void onFailureImpl(XsqBaseJsonCallback<?> callback, Throwable t, int errorNo, String strMsg) {
			}
		});
	}

	private void checkedChanged() {
		expandableListView.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
		listView.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
		errorTip1.setVisibility(View.GONE);
		errorTip2.setVisibility(View.GONE);
		if (page == 0) {
			if (userAdapter != null && userAdapter.getGroupCount() == 0)
				errorTip1.setVisibility(View.VISIBLE);
		} else if (page == 1) {
			if (systemAdapter != null && systemAdapter.getCount() == 0)
				errorTip2.setVisibility(View.VISIBLE);
		}
	}

	private void resetUserMsgDot(boolean isShow) {
		dotUser.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onVerifyFailed(Message msg) {
		((BaseActivity) getActivity()).onVerifyFailed(msg);
		listView.onComplete();
		expandableListView.onComplete();
		isSystemLoad = false;
		isUserLoad = false;
	}

	@Override
	public View getPinnedHeader() {
		ViewGroup headerView;
		headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(
				R.layout.item_wallet_detail_group_layout, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		if (firstVisibleGroupPos >= 0) {
			String id = userAdapter.getGroup(firstVisibleGroupPos);
			TextView textView = (TextView) headerView.findViewById(R.id.title);
			textView.setText(userAdapter.getGroupTitle(id));
		}
	}
}
