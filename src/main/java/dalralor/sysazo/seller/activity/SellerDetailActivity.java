/*
 * Shows a seller's shop page as one list: a header with the seller type, name, score, two
 * trade-description rows and one rating row per entry; SellerCommentAdapter's comments in the
 * middle; and a footer with a see-all link and an empty placeholder. initView has to run before
 * initData, because the SELLER_INFO callback writes into the header and footer views captured
 * while the list is built. A successful reply goes to notifyView, and a failure or null data goes
 * to initDefaultView. Pull-to-refresh is disabled, so data loads once per onCreate.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.SellerCommentAdapter;
import dalralor.sysazo.seller.model.SellerInfo;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.listv.pulltorefresh.PullToRefreshBase;
import dalralor.sysazo.seller.widget.listv.pulltorefresh.PullToRefreshListView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class SellerDetailActivity extends ActionBarActivity implements View.OnClickListener {
	private SellerCommentAdapter sellerCommentAdapter;
	
	/**
	 * These view fields are assigned by getHeadView and getFootView and later written by
	 * notifyView and initDefaultView.
	 */
	private TextView sellerTp;
	private TextView sellerDetail;
	private View nTckDetailParent;
	private TextView nTckDetail;
	private View lTckDetailParent;
	private TextView lTckDetail;
	private TextView seeAll;
	private LinearLayout serveRatio;
	private View emptyView;
	private TextView sellerNickName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_refreshlist);
		// The order matters: the views must exist before the request's callback can fill them.
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.seeAll:
				// The intent carries no extras, so the opened screen gets nothing from this one.
				Intent intent = new Intent(getApplicationContext(), SellerCommentMoreActivity.class);
				startActivity(intent);
				break;
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		setActionBarTitle("店铺信息");
		addBackActionButton(this);
		PullToRefreshListView refreshListView = (PullToRefreshListView) findViewById(R.id.refreshlist);
		// DISABLED turns off pulling, so the widget behaves as a plain list.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView sellCommentList = refreshListView.getRefreshableView();
		sellCommentList.setSelector(android.R.color.transparent);
		// Header and footer are added before setAdapter, as older ListView versions require.
		sellCommentList.addHeaderView(getHeadView());
		sellCommentList.addFooterView(getFootView());
		sellCommentList.setHeaderDividersEnabled(false);
		sellCommentList.setFooterDividersEnabled(false);
		sellCommentList.setDivider(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
		// A transparent cache hint keeps the list background from flashing a solid colour while
		// scrolling.
		sellCommentList.setCacheColorHint(0);
		sellerCommentAdapter = new SellerCommentAdapter(getApplicationContext());
		sellCommentList.setAdapter(sellerCommentAdapter);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// No parameters are sent. The callback receives the reply already parsed into SellerInfo.
		RequestUtil.requestFactory(ENetworkAction.SELLER_INFO, null, new XsqBaseJsonCallback<SellerInfo>(this, SellerInfo.class){
			@Override
			public void onSuccessImpl(XsqBaseJsonCallback<?> callback,
					SellerInfo t) {
				notifyView(t);
			}
			@Override
			public void onFailureImpl(XsqBaseJsonCallback<?> callback,
					Throwable t, int errorNo, String strMsg) {
				initDefaultView();
			}
		});
	}

	/**
	 * 设置头布局
	 */
	private View getHeadView() {
		// The header is inflated without a parent, because the ListView attaches it as a header.
		View headView = getLayoutInflater().inflate(R.layout.headview_seller_info, null);
		sellerTp = (TextView) headView.findViewById(R.id.sellerTp);
		sellerNickName = (TextView) headView.findViewById(R.id.sellerNickName);
		sellerDetail = (TextView) headView.findViewById(R.id.sellerDetail);
		nTckDetailParent = headView.findViewById(R.id.nTckDetailParent);
		nTckDetail = (TextView) headView.findViewById(R.id.nTckDetail);
		lTckDetailParent = headView.findViewById(R.id.lTckDetailParent);
		lTckDetail = (TextView) headView.findViewById(R.id.lTckDetail);
		serveRatio = (LinearLayout) headView.findViewById(R.id.serve_ratio);
		return headView;
	}
	/**
	 * 设置底部布局
	 */
	private View getFootView() {
		View footView = getLayoutInflater().inflate(R.layout.footview_seller_info, null);
		seeAll = (TextView)footView.findViewById(R.id.seeAll);
		seeAll.setOnClickListener(this);
		emptyView = footView.findViewById(R.id.emptyView);
		((TextView) footView.findViewById(R.id.emptyViewTxt)).setText("暂无评价哦~");
		return footView;
	}
	
	/**
	 * 为头布局设置值
	 */
	private void notifyView(SellerInfo sellerInfo) {
		if (sellerInfo == null) {
			initDefaultView();
			return ;
		}
		// An empty sellerTp becomes -1. For example, "2" gives the certified-seller text and icon,
		// and any value other than 1 or 2 leaves the type view as inflated.
		Integer sellerTpInt = !TextUtils.isEmpty(sellerInfo.sellerTp) ? Integer.parseInt(sellerInfo.sellerTp) : -1;
		switch(sellerTpInt) {
			case 1:
				sellerTp.setText("官方直销");
				sellerTp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_guanfang), null, null);
				break;
			case 2:
				sellerTp.setText("认证卖家");
				sellerTp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_agency_logo), null, null);
				break;
		}
		sellerNickName.setText(!TextUtils.isEmpty(sellerInfo.sellerName) ? sellerInfo.sellerName : "");
		// The score is shown as sent unless it is empty or parses to zero. "4.8" appears as is,
		// while "0" or "0.00" shows the no-score placeholder.
		sellerDetail.setText(String.format(getResources().getString(R.string.txt_seller_detail), 
				!TextUtils.isEmpty(sellerInfo.sellerLv) ? ((0.0 != Double.parseDouble(sellerInfo.sellerLv)) ? sellerInfo.sellerLv : "暂无评分") :"暂无评分"));
		// Every type except 0, including -1 from an empty type, fills the description rows. A row
		// is made visible only when its description is non-empty; otherwise its visibility is left
		// unchanged. Type 0 hides both rows.
		if (sellerTpInt != 0) {
			if (!TextUtils.isEmpty(sellerInfo.sellerDes_G)) {
				// The novice-seller description is shown alone. Any other description is formatted
				// together with its ratio, or with a placeholder when the ratio is empty.
				if (!TextUtils.equals("新手卖家", sellerInfo.sellerDes_G)) {
					nTckDetail.setText(String.format(getResources().getString(R.string.txt_seller_des_g),
							sellerInfo.sellerDes_G,!TextUtils.isEmpty(sellerInfo.ratio_G) ? sellerInfo.ratio_G : "暂无成交率"));
				}else {
					nTckDetail.setText(sellerInfo.sellerDes_G);
				}
				ViewUtils.changeVisibility(nTckDetailParent, View.VISIBLE);
			}
			if (!TextUtils.isEmpty(sellerInfo.sellerDes_L)) {
				if (!TextUtils.equals("新手卖家", sellerInfo.sellerDes_L)) {
					lTckDetail.setText(String.format(getResources().getString(R.string.txt_seller_des_l),
							sellerInfo.sellerDes_L, !TextUtils.isEmpty(sellerInfo.ratio_L) ? sellerInfo.ratio_L : "暂无成交率"));
				}else {
					lTckDetail.setText(sellerInfo.sellerDes_L);
				}
				ViewUtils.changeVisibility(lTckDetailParent, View.VISIBLE);
			}
		}else {
			ViewUtils.changeVisibility(nTckDetailParent, View.GONE);
			ViewUtils.changeVisibility(lTckDetailParent, View.GONE);
		}
		
		// The rows are cleared first so that a repeated call replaces them instead of appending;
		// each rating then adds one ServeRadioItem.
		serveRatio.removeAllViews();
		if (sellerInfo.ratings != null) {
			for (SellerInfo.Rating rating : sellerInfo.ratings) {
				serveRatio.addView(new ServeRadioItem(getApplicationContext(), rating));
			}
		}
		// With at least one comment, the list fills and see-all shows. With null or no comments,
		// the empty placeholder shows instead.
		if(sellerInfo.comments != null && !sellerInfo.comments.isEmpty()) {
			ViewUtils.changeVisibility(emptyView, View.GONE);
			ViewUtils.changeVisibility(seeAll, View.VISIBLE);
			sellerCommentAdapter.setDatas(sellerInfo.comments);
		}else {
			ViewUtils.changeVisibility(emptyView, View.VISIBLE);
			ViewUtils.changeVisibility(seeAll, View.GONE);
		}
	}
	
	/**
	 * 设置默认数据视图
	 */
	private void initDefaultView() {
		// The failure and null-data path: only the score placeholder, the footer state and the
		// rating rows are reset. The type, name and description rows keep their inflated state.
		ViewUtils.changeVisibility(emptyView, View.VISIBLE);
		ViewUtils.changeVisibility(seeAll, View.GONE);
		sellerDetail.setText(String.format(getResources().getString(R.string.txt_seller_detail), "暂无评分"));
		serveRatio.removeAllViews();
	}
	
	/**
	 * One rating row: it inflates its layout into itself, shows "tag：rate", and styles a badge
	 * from the contrast value.
	 */
	public class ServeRadioItem extends LinearLayout { 
		private TextView  serveIcon;
		
		
		public ServeRadioItem(Context context) {
			this(context, null);
		}
		public ServeRadioItem(Context context, SellerInfo.Rating rating) {
			super(context);
			initView(rating);
		}
		
		private void initView(SellerInfo.Rating rating){
			View v;
			String serveRatioStr = "";
			// 1111 matches no case, so a null rating or an empty contrast falls to the default
			// badge. With a null rating the text stays "".
			Integer contrast = 1111;
			if (rating != null) {
				String tag = !TextUtils.isEmpty(rating.tag) ? rating.tag : "";
				String rate = !TextUtils.isEmpty(rating.rate) ? rating.rate : "";
				// For example, tag "A" and rate "4.9" give "A：4.9". An empty tag and rate give
				// just "：".
				serveRatioStr = tag + "：" + rate;
				contrast = !TextUtils.isEmpty(rating.contrast) ? Integer.parseInt(rating.contrast) : 1111;
			}
			// Because this item is passed as the root, the layout is attached to the item and v is
			// the item itself.
			v=getLayoutInflater().inflate(R.layout.v_seller_serve_ratio, this);
			TextView serveRatio = (TextView) v.findViewById(R.id.serveRatio);
			serveRatio.setText(serveRatioStr);
			serveIcon = (TextView) v.findViewById(R.id.serveIcon);
			switch(contrast) {
				case -1:
					serveIcon.setText("低于同行卖家");
					serveIcon.setTextColor(Color.BLUE);
					serveIcon.setBackgroundResource(R.drawable.rectangle_blueb);
					break;
				case 0:
					serveIcon.setText("等于同行卖家");
					serveIcon.setTextColor(Color.parseColor("#fcc000"));
					serveIcon.setBackgroundResource(R.drawable.rectangle_orangeb);
					break;
				case 1:
					serveIcon.setText("优于同行卖家");
					serveIcon.setTextColor(Color.RED);
					serveIcon.setBackgroundResource(R.drawable.rectangle_redb);
					break;
				default:
					serveIcon.setText("暂无评分");
					serveIcon.setTextColor(Color.parseColor("#6e6e6e"));
					serveIcon.setBackgroundResource(R.drawable.rectangle_nob);
			}
		}
	}
}
