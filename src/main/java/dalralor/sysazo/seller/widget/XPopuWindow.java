/*
 * Builds two kinds of bottom or drop-down popup from one class. The first is a share panel whose
 * four rows post an activity's name, intro, image and optional link to Sina, WeChat friends, QZone
 * or WeChat moments through Share.postShare. The second is a full-screen customer-service panel
 * with a call row and a cancel row, whose inner panel slides in through setStartAnim and slides
 * out through close before the window is dismissed. The share constructors set mView and isTop,
 * which showPopuWindow reads. The customer-service constructor sets contentView, which
 * setStartAnim and close animate.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.Share;
import dalralor.sysazo.seller.utils.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMQQSsoHandler;

/**
 * 带有动画的popuwindow
 */
public class XPopuWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * Host activity, used for inflating layouts, posting shares, the QQ client check and loading
	 * the slide animations.
	 */
	private Activity context;

	/**
	 * Root of the share layout; showPopuWindow uses it as the anchor for the bottom-centred
	 * placement.
	 */
	private View mView;
	private LinearLayout layout_shar_sina; // 分享到新浪
	private LinearLayout layout_shar_vchat; // 分享到微信
	private LinearLayout layout_shar_qqzon; // 分享到QQ空间
	private LinearLayout layout_shar_frends; // 分享到微信朋友圈

	/**
	 * These four values are copied into a new ShareDomain on every click; actWebUrl stays null
	 * when the six-argument constructor is used.
	 */
	private String actName;
	private String actIntro;
	private String actImgUrl;
	private String actWebUrl;

	/**
	 * A Boolean wrapper read by showPopuWindow; false places the window at the bottom centre
	 * instead of below the parent.
	 */
	private Boolean isTop; // 为true时以下拉方式显示在父控件下方
	
	
	/**
	 * Passed to every postShare call; onStart only prints an empty line, and onComplete ignores
	 * the platform and result code.
	 */
	SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			System.out.println("");
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {

		}
	};

	/**
	 * 不显示“分享连接”的分享提示框
	 * 
	 * @param context
	 * @param layout
	 * @param isTop
	 * @param actName
	 *            （活动名称）
	 * @param actIntro
	 *            （活动简介）
	 * @param actImgUrl
	 *            （活动分享图标）
	 */
	public XPopuWindow(Activity context, int layout, Boolean isTop,
			String actName, String actIntro, String actImgUrl) {
		super(context);
		// A null link is passed, so share.webUrl is null for panels built this way.
		initParams(context, layout, isTop, actName, actIntro, actImgUrl, null);
	}

	/**
	 * 显示“分享连接”的分享提示框
	 * 
	 * @param context
	 * @param layout
	 * @param isTop
	 * @param actName
	 *            （活动名称）
	 * @param actIntro
	 *            （活动简介）
	 * @param actImgUrl
	 *            （活动分享图标）
	 * @param actWebUrl
	 *            （活动分享链接）
	 */
	public XPopuWindow(Activity context, int layout, Boolean isTop,
			String actName, String actIntro, String actImgUrl, String actWebUrl) {
		super(context);
		initParams(context, layout, isTop, actName, actIntro, actImgUrl, actWebUrl);
	}

	/**
	 * The given layout must contain all four share row ids, since each found view gets a click
	 * listener right away. The popup is full width and as tall as its content. It is focusable and
	 * touchable outside, with a background drawable set so that, on older platform versions,
	 * outside taps and the back key can dismiss it.
	 */
	private void initParams(Activity context, int layout, Boolean isTop,
			String actName, String actIntro, String actImgUrl, String actWebUrl) {
		this.context = context;
		this.actName = actName;
		this.actIntro = actIntro;
		this.actImgUrl = actImgUrl;
		this.actWebUrl = actWebUrl;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(layout, null);
		layout_shar_sina = (LinearLayout)mView.findViewById(R.id.layout_shar_sina);
		layout_shar_vchat = (LinearLayout)mView.findViewById(R.id.layout_shar_vchat);
		layout_shar_qqzon = (LinearLayout)mView.findViewById(R.id.layout_shar_qqzon);
		layout_shar_frends = (LinearLayout)mView.findViewById(R.id.layout_shar_frends);
		
		layout_shar_sina.setOnClickListener(this);
		layout_shar_qqzon.setOnClickListener(this);
		layout_shar_vchat.setOnClickListener(this);
		layout_shar_frends.setOnClickListener(this);
		
		setContentView(mView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);

		this.isTop = isTop;
	}
	
	
	/**
	 * Any view id other than the four share rows falls through the switch without posting
	 * anything.
	 */
	@Override
	public void onClick(View v) {
		/** 分享文字及图片 */

		Share.ShareDomain share = new Share.ShareDomain();
		share.content = actIntro;
		share.webUrl = actWebUrl;
		share.title = actName;
		share.imgUrl = actImgUrl;

		switch (v.getId()) {
		/** 分享到新浪 */
		case R.id.layout_shar_sina:
			Share.postShare(share, SHARE_MEDIA.SINA, context, shareListener);
			break;

		/** 分享到微信好友 */
		case R.id.layout_shar_vchat:
			Share.postShare(share, SHARE_MEDIA.WEIXIN, context, shareListener);
			break;

		/** 分享到QQ空间 */
		case R.id.layout_shar_qqzon:
			// Only the QZone row checks whether the QQ client is installed; if it is missing, a
			// toast is shown and nothing is posted.
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, "YOUR_QQ_APP_ID",
					"YOUR_QQ_APP_KEY");
			if (qqSsoHandler.isClientInstalled()) {
				Share.postShare(share, SHARE_MEDIA.QZONE, context, shareListener);
			} else {
				ToastUtils.toast("您未安装QQ客户端");
			}
			break;

		/** 分享到微信朋友圈 */
		case R.id.layout_shar_frends:
			Share.postShare(share, SHARE_MEDIA.WEIXIN_CIRCLE, context, shareListener);
			break;
		}
	}
 
	
	
	
	/***************** 以下是自定义选择框 **********************************/
	
	private View contentView;
	/** 拨客服电话 */
	private TextView txt_custom_callphone;
	/** 取消 */
	private TextView txt_custom_cancel;

	/**
	 * Inflates include_customerservice and keeps the pop_layout panel as contentView. Cancel runs
	 * the close animation. The call row gets the caller's listener, which does not close the popup
	 * by itself.
	 */
	public XPopuWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.include_customerservice, null);
		contentView = mMenuView.findViewById(R.id.pop_layout);
		txt_custom_callphone = (TextView) mMenuView.findViewById(R.id.txt_custom_callphone);
		txt_custom_cancel = (TextView) mMenuView.findViewById(R.id.txt_custom_cancel);

		// 取消按钮
		txt_custom_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				close();
			}
		});

		// 设置按钮监听
		txt_custom_callphone.setOnClickListener(itemsOnClick);
		// The panel starts hidden so that setStartAnim, called after showing, can reveal it with
		// the slide-in.
		contentView.setVisibility(View.GONE);

		/* 设置弹出窗口特征 */
		// 设置视图
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽和高
		this.setWidth(LayoutParams.MATCH_PARENT);
		// Full height makes the root cover the screen, so taps above the panel reach the root's
		// touch listener.
		this.setHeight(LayoutParams.MATCH_PARENT);

		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// 点击内容区域上方时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Compares the ACTION_UP y of the root with the panel's top. With a panel top of 1200,
			// a release at y 300 closes the popup, while one at 1300 does not. Returning true
			// consumes every touch that reaches the root.
			public boolean onTouch(View v, MotionEvent event) {

				int panelTop = contentView.getTop();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < (panelTop)) {

						close();
					}
				}
				return true;
			}
		});

	}

	/**
	 * Acts as a toggle: when already showing, any call dismisses the window instead of showing it
	 * again.
	 */
	public void showPopuWindow(View parent) {
		if (!this.isShowing() && isTop) {
			showAsDropDown(parent, 0, 0);
		} else if (!this.isShowing() && !isTop) {
			showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			dismiss();
		}
	}

	/**
	 * 开启动画
	 */
	public void setStartAnim() {
		// Makes the hidden panel visible and plays the slide-in from the bottom.
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.translate_in_buttom);
		contentView.setVisibility(View.VISIBLE);
		contentView.startAnimation(animation);
	}

	/**
	 * 关闭动画
	 */
	public void close() {
		// Dismissal waits for onAnimationEnd, so the panel finishes sliding out before the window
		// disappears.
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.translate_out_buttom);
		contentView.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});
	}
}
