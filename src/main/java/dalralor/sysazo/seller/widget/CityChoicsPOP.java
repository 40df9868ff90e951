/*
 * Presents a full-screen city picker in a PopupWindow, with an index bar and a "locate me" row on
 * top of a grouped city list. The constructor builds the views, fills the list at once from the
 * cached or built-in cities, then asks the server for the city list and refills it when the reply
 * or failure arrives. The Baidu location client is created only in show() and stopped on the first
 * fix, on dismiss and on back. Choosing a city, from the list or the located row, reports it to
 * HttpUtils.updateLocation and the OnCityClickListener before closing.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.widget.actionbar.ActionbarTitle;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.CityChoicsAdapter;
import dalralor.sysazo.seller.model.CityInfo;
import dalralor.sysazo.seller.model.entity.GetCitiesResponse;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.HttpUtils;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CityChoicsPOP implements View.OnClickListener {

	private Activity mActivity;
	private LayoutInflater mInflater;
	private PopupWindow mPopupWindow;
	private ActionbarButton back;
	private ActionbarTitle mTitleText;
	private AssortView assortView;
	private ExpandableListView eListView;
	private CityChoicsAdapter adapter;
	private LocationClient mLocClient;
	private MyLocationListenner myListener;
	private TextView positioning_city;
	private View location;
	private OnCityClickListener onCityClickListener;
	/**
	 * Stays null until a fix with a city name arrives; its code stays null when no listed city
	 * name is contained in the located name.
	 */
	private CityInfo locationCityInfo;

	/**
	 * The listener must exist before init(), because init() builds the views and starts the cities
	 * request immediately; nothing appears until show().
	 */
	public CityChoicsPOP(Activity mActivity,
			OnCityClickListener onCityClickListener) {
		this.mActivity = mActivity;
		myListener = new MyLocationListenner();
		this.onCityClickListener = onCityClickListener;
		init();
	}

	private void init() {
		Rect rect = new Rect();
		mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;

		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupWindow = new PopupWindow(mActivity);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Full width and the screen height less the status bar top, e.g. 1920
		// - 63 = 1857 px.
		mPopupWindow.setHeight(screenHeight - statusBarHeight);

		mPopupWindow.setAnimationStyle(R.style.slide_right_in_anim_style);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Dismissal by any route hides the keyboard and stops location updates; mLocClient is null
		// until the first show(), hence the check.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				hideSoftInputFromWindow();
				if (mLocClient != null) {
					mLocClient.stop();
				}
			}
		});

		// Only works once preShow() has made the window outside-touchable; consuming
		// ACTION_OUTSIDE closes the picker on any tap beyond it.
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		setContentView(mInflater.inflate(R.layout.layout_city_choics, null));
	}

	private void setContentView(final View cv) {
		back = (ActionbarButton) cv.findViewById(R.id.back);
		back.setIconImg(R.drawable.ic_back);
		mTitleText = (ActionbarTitle) cv.findViewById(R.id.mTitleText);
		mTitleText.setText("城市选择");
		back.setOnClickListener(this);

		location = cv.findViewById(R.id.location);
		location.setOnClickListener(this);
		positioning_city = (TextView) cv.findViewById(R.id.positioning_city);

		eListView = (ExpandableListView) cv.findViewById(R.id.elist);
		assortView = (AssortView) cv.findViewById(R.id.assort);
		adapter = new CityChoicsAdapter(mActivity);
		eListView.setAdapter(adapter);
		// Returning true consumes the click; the city code and name go to the server helper first,
		// then to the caller, then the window closes.
		eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				CityInfo model = (CityInfo) adapter.getChild(groupPosition,
						childPosition);
				HttpUtils.updateLocation(model.getCityCd(), model.getCityNm());
				if (onCityClickListener != null)
					onCityClickListener.onClick(model);
				dismiss();
				return true;
			}
		});
		mPopupWindow.setContentView(cv);

		// Shows cached or fallback cities right away so the list is never empty while the network
		// request is in flight.
		showData();
		getData();
	}

	/**
	 * Expands every group and re-registers the index-bar handler on each refill, so jumps use the
	 * adapter's current grouping.
	 */
	private void openAll() {
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; ++i) {
			eListView.expandGroup(i);
		}
		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {

			@Override
			public void onTouchAssortUP() {

			}

			@Override
			public void onTouchAssortListener(String str) {
				// Maps the touched index letter to its group position; a letter with no cities
				// gives -1 and the list does not move.
				int index = adapter.getAssort().getHashList().indexOfKey(str);
				if (index != -1) {
					eListView.setSelectedGroup(index);
				}
			}
		});
	}

	/**
	 * A new location request starts on each show, after the window is on screen, so the located
	 * row begins as the "locating" text.
	 */
	public void show() {
		hideSoftInputFromWindow();
		preShow();
		mPopupWindow.showAtLocation(new View(mActivity), Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
		openLocaltion();
	}

	private void hideSoftInputFromWindow() {
		try {
			View view = mActivity.getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
		}
	}

	private void preShow() {
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
	}

	/**
	 * Dismiss the popup window.
	 * */
	public void dismiss() {
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// mLocClient is null if show() was never called; the empty catch absorbs that.
		try {
			mLocClient.stop();
		} catch (Exception e) {
		}
	}

	public boolean isShow() {
		return mPopupWindow.isShowing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			dismiss();
			break;
		case R.id.location:
			// Taps before a successful fix do nothing.
			if (locationCityInfo != null) {
				if (locationCityInfo.getCityCd() == null) {// 未定位到所有未开通的城市
					// The located city has no code in the list, so the user is offered the default
					// city instead; cancelling only closes the dialog.
					String str = locationCityInfo.getCityNm() + "站暂未开通, 默认跳转到上海站";
					ConfirmDialogUtil.instance().showConfirmDialog(mActivity,
							"", str, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Overwrites the located entry, so later taps on the row skip
									// the dialog and go straight to this code and name.
									locationCityInfo.setCityCd("021");
									locationCityInfo.setCityNm("上海市");
									clickLocationCity();
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				} else {
					clickLocationCity();
				}
			}
			break;
		default:
			break;
		}

	}

	private void clickLocationCity() {
		HttpUtils.updateLocation(locationCityInfo.getCityCd(),
				locationCityInfo.getCityNm());
		if (onCityClickListener != null) {
			onCityClickListener.onClick(locationCityInfo);
		}
		dismiss();
	}

	public interface OnCityClickListener {
		public void onClick(CityInfo model);
	}

	public void setOnClickListener(OnCityClickListener onCityClickListener) {
		this.onCityClickListener = onCityClickListener;
	}

	/**
	 * Success and failure both end in showData(); on failure the list keeps its cached or fallback
	 * contents.
	 */
	private void getData() {
		HttpUtils.requestHttp(HttpUtils.createUrl(ENetworkAction.CITIES),
				HttpUtils.RequestType.GET, null,
				new XsqBaseJsonCallback<GetCitiesResponse>(mActivity,
						GetCitiesResponse.class, false) {

					@Override
					public void onSuccessImpl(
							XsqBaseJsonCallback<?> callback,
							GetCitiesResponse t) {
						try {
							// The whole response is cached as JSON under "cityInfo", which
							// getCity() and the location matching read back.
							String json = new Gson().toJson(t);
							ShareValueUtils.saveString(mActivity, "cityInfo", json);
						} catch (Exception e) {
						}
						showData();
					}

					@Override
					public void onFailureImpl(
							XsqBaseJsonCallback<?> callback, Throwable t,
							int errorNo, String strMsg) {
						showData();
					}
				});
	}

	private void showData() {
		adapter.setCityInfo(getCity());
		openAll();
	}

	/**
	 * With nothing cached, Gson returns null for a null string and getCitys() throws; the catch
	 * leaves cityInfos null, so the fallback applies.
	 */
	private List<CityInfo> getCity() {
		String json = ShareValueUtils.getString(mActivity, "cityInfo", null);
		List<CityInfo> cityInfos = null;
		try {
			GetCitiesResponse response = null;
			Gson gson = new Gson();
			response = gson.fromJson(json, GetCitiesResponse.class);
			cityInfos = response.getCitys();
		} catch (Exception e) {
		}
		// The three built-in entries are used when the cache is missing, unreadable or has no city
		// array.
		if (cityInfos == null ) {
			cityInfos = new ArrayList<CityInfo	>();
			cityInfos.add(new CityInfo("北京","010"));
			cityInfos.add(new CityInfo("上海","021"));
			cityInfos.add(new CityInfo("广州","020"));
		}
		return cityInfos;
	}

	/**
	 * A scan span of 1000 ms asks for repeated fixes, but the listener stops the client after the
	 * first callback.
	 */
	private void openLocaltion() {
		positioning_city.setText("正在定位...");
		mLocClient = new LocationClient(mActivity);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopping first makes this handle exactly one callback per show().
			mLocClient.stop();
			if (location == null) {
				return;
			}
			// Coordinates are stored even when the city name is missing.
			ShareValueUtils.saveLongitudeAndLatitude(mActivity, location.getLongitude() + "", location.getLatitude() + "");
			String cityName = location.getCity();
			if (cityName == null) {
				positioning_city.setText("定位失败");
				return;
			}
			locationCityInfo = new CityInfo();
			locationCityInfo.setLatitude(location.getLatitude());
			locationCityInfo.setLongitude(location.getLongitude());
			locationCityInfo.setCityNm(cityName);
			positioning_city.setText(locationCityInfo.getCityNm());
			List<CityInfo> cityInfos = getCity();
			// Matching is by substring of the located name, e.g. a located "上海市" contains the
			// listed "上海" and takes code "021"; the first match in list order wins.
			for (CityInfo cityInfo : cityInfos) {
				if (locationCityInfo.getCityNm().contains(cityInfo.getCityNm())) {
					locationCityInfo.setCityCd(cityInfo.getCityCd());
					break;
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
