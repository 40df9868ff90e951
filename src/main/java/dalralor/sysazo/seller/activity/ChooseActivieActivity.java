/*
 * Runs a four-tab screen for choosing a show. A RadioGroup picks the tab, a cursor view slides
 * under it, and when the cursor animation ends the matching fragment is shown. Fragments are built
 * lazily into a cached list, and switchContent tracks the one on screen in currentFragment, hiding
 * it before adding or showing the next. Choosing a different city in the popup removes and
 * rebuilds all four fragments. On creation it asks the server about an unpaid ticket listing, then
 * either retries an earlier failed cancellation silently or offers to continue or cancel, keeping
 * failed sale ids in the "cancelSettlement" preference.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.AddTicketAreaAdpater;
import dalralor.sysazo.seller.fragment.chooseactivie.ActivieVenueFragment;
import dalralor.sysazo.seller.fragment.chooseactivie.SearchFragment;
import dalralor.sysazo.seller.fragment.homepage.FragmentFactory;
import dalralor.sysazo.seller.model.CityInfo;
import dalralor.sysazo.seller.model.entity.UnpaySettlementResponse;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.CityChoicsPOP;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ChooseActivieActivity extends ActionBarActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	public final static int BACK_CHOOSE_ACTIVITY = 8888;
	private FragmentManager fragmentManager;
	private List<Fragment> fragments;
	private Fragment currentFragment;
	private RadioGroup tabs;
	private RelativeLayout cursor;
	/**
	 * Width of one tab, measured at the first draw. A cursor offset is a tab index times this
	 * width.
	 */
	private int cursorW;
	private ActionbarButton location;
	CityChoicsPOP choicsPOP;
	/**
	 * Tab on screen, from 0 to 3. onKeyDown casts currentFragment to a type chosen by this value.
	 */
	private int currentIndex = 0;
	private boolean hasMeasured;// 判断导航栏下标位置的标志
	/**
	 * Sale id from the unpaid-listing response. The cancellation callbacks read it after the
	 * request returns.
	 */
	private String saleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_activitie);
		fragmentManager = getSupportFragmentManager();
		getFragments();
		initActionBar();
		initView();
		// The listener must be set before tab 0 is checked, so that the check reaches
		// onCheckedChanged, which shows the first fragment.
		initListener();
		// 请求接口，如果有就弹出对话框
		RequestUtil.unpaySettlement(this, getCallBack());
		((RadioButton) tabs.getChildAt(0)).setChecked(true);
	}

	public void initActionBar() {
		setActionBarTitle("选择演出");
		location = new ActionbarButton(this);
		String city = ShareValueUtils.getCityName(this);
		// Strips "市" from the city name. The popup callback strips its name the same way, so the
		// two texts compare equal for the same city.
		location.setText(city == null ? null : city.replace("市", ""));
		location.setIconImg(R.drawable.ic_arrow_d_white, ActionbarButton.ICON_RIGHT);
		location.setOnClickListener(this);
		addRightActionButton(location);
		addLeftActionButton(this, null, R.drawable.ic_home, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes BACK_HOME_PAGE to the caller so that it can return home as well.
				ChooseActivieActivity.this.setResult(MainActivity.BACK_HOME_PAGE);
				finish();
			}
		});
	}

	public void initView() {
		tabs = (RadioGroup) findViewById(R.id.tabs);
		cursor = (RelativeLayout) findViewById(R.id.cursor);
		// 导航栏
		cursor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				// The listener stays registered and runs before every draw. The flag makes the
				// cursor take the first tab's width only once, when layout widths are first known.
				if (!hasMeasured) {
					cursorW = tabs.getChildAt(0).getWidth();
					RelativeLayout.LayoutParams cursorParam = new RelativeLayout.LayoutParams(cursorW, cursor
							.getHeight());
					cursorParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					cursor.setLayoutParams(cursorParam);
					hasMeasured = true;
				}
				return true;
			}
		});
	}

	public void initListener() {
		tabs.setOnCheckedChangeListener(this);
	}

	public void LoadActivieDetail(String actId) {
		Intent intent = new Intent(this, ActivieDetailActivity.class);
		intent.putExtra("act_id", actId);
		// Request code 0 carries no meaning here, because onActivityResult looks only at the
		// result code.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only these two result codes are passed on, and they close this screen. Any other result
		// keeps it open.
		if (resultCode == MainActivity.BACK_HOME_PAGE || resultCode == MainActivity.GO_HANG_TICKETS) {
			setResult(resultCode, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		XsqTools.hideSoftInputFromWindow(this);
		// The popup is created on the first click on the city button and reused after that.
		if (v == location && choicsPOP == null) {
			choicsPOP = new CityChoicsPOP(this, new CityChoicsPOP.OnCityClickListener() {

				@Override
				public void onClick(CityInfo cityInfo) {
					// Picking the city already shown changes nothing.
					if (!cityInfo.getCityNm().replace("市", "").equals(location.getText().toString())) {
						location.setText(cityInfo.getCityNm().replace("市", ""));
						// The old city's fragments are removed first. An empty list then makes
						// getFragments build four new fragments, and switchContent adds the new one
						// at the same index.
						FragmentTransaction removal = fragmentManager.beginTransaction();
						for (Fragment old : getFragments()) {
							if (old.isAdded()) {
								removal.remove(old);
							}
						}
						removal.commit();
						// Clearing this stops switchContent from returning early or hiding a
						// fragment that has been removed.
						currentFragment = null;
						fragments = new ArrayList<Fragment>();
						getFragments();
						// currentIndex keeps its value, so the user stays on the same tab. The
						// tab's checked state does not change, so the content is switched here
						// directly.
						switchContent(getFragmentByIndex(currentIndex));
						((RadioButton) tabs.getChildAt(currentIndex)).setChecked(true);
					}
				}
			});
		}
		choicsPOP.show();
	}

	@Override
	protected void onPause() {
		XsqTools.hideSoftInputFromWindow(this);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Tab 3 holds the venue fragment. In state 2, back returns it to state 1 and skips
			// super, so the activity stays open.
			if (currentIndex == 3) {
				ActivieVenueFragment fragment = (ActivieVenueFragment) currentFragment;
				if (fragment != null && fragment.interfaceStatus == 2) {
					fragment.interfaceSwitch(1);
					return false;
				}
			} else if (currentIndex == 0) {
				// Tab 0 holds the search fragment. In state 2, back leaves search mode and does
				// not close the screen.
				SearchFragment fragment = (SearchFragment) currentFragment;
				if (fragment != null && fragment.interfaceStatus == 2) {
					fragment.searchInterfaceSwitching(false);
					return false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Stays -1 for an unknown id, and the event is then ignored.
		int index = -1;
		switch (checkedId) {
		case R.id.rb_0:
			index = 0;
			break;
		case R.id.rb_1:
			index = 1;
			break;
		case R.id.rb_2:
			index = 2;
			break;
		case R.id.rb_3:
			index = 3;
			break;
		}
		if (index > -1) {
			// The old index is passed before currentIndex is updated. For example, going from tab
			// 1 to tab 3 with cursorW 200 moves the cursor from 200 to 600. The fragment switch
			// happens in the animation's end callback.
			cursorAnimation(currentIndex, index);
			currentIndex = index;
			// The city button is faded in for tabs 0 to 2. Tab 3 leaves its visibility as it is.
			if (index != 3) {
				locationSwitch(true);
			}
		}

	}

	/**
	 * Fades the city button in (alpha 0 to 1) or out (alpha 1 to 0).
	 */
	public void locationSwitch(boolean isOpen) {
		if (isOpen) {
			locationAnimation(0, 1, View.VISIBLE);
		} else {
			locationAnimation(1, 0, View.GONE);
		}
	}

	private Fragment getFragmentByIndex(int index) {
		return getFragments().get(index);
	}

	/** 获取四个活动的fragmrnt */
	private List<Fragment> getFragments() {
		// Builds four fragments from the factory when the list is null or empty. The city change
		// clears the list to force a rebuild.
		if (fragments == null || fragments.size() == 0) {
			fragments = new ArrayList<Fragment>();
			for (int i = 0; i < 4; i++) {
				fragments.add(FragmentFactory.getCHTabInstanceByIndex(i));
			}
		}
		return fragments;
	}

	@SuppressLint("NewApi")
	public void switchContent(Fragment to) {
		// Selecting the fragment already shown does nothing.
		if (currentFragment != null && currentFragment == to)
			return;
		FragmentTransaction transation = fragmentManager.beginTransaction();
		transation.setCustomAnimations(R.animator.fragment_fade_enter, R.animator.fragment_fade_exit);
		if (!to.isAdded()) { // 先判断是否被add过
			if (currentFragment != null) {
				transation.hide(currentFragment); // 隐藏当前的fragment，add下一个到Activity中
			}
			transation.add(R.id.content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
		} else {
			if (currentFragment != null) {
				transation.hide(currentFragment); // 隐藏当前的fragment，显示下一个
			}
			transation.show(to).commit();
		}
		// Recorded after commit, so the next call knows what to hide.
		currentFragment = to;
		XsqTools.hideSoftInputFromWindow(this);
	}

	@SuppressWarnings("deprecation")
	// 城市按钮的显隐动画
	private void locationAnimation(float start, float end, final int Visibility) {
		// Returns early when the button already has the requested visibility, so repeated calls do
		// not restart the fade.
		if ((location.getVisibility() == View.VISIBLE && Visibility == View.VISIBLE)
				|| location.getVisibility() == View.GONE && View.GONE == Visibility) {
			return;
		}
		Animation animation = new AlphaAnimation(start, end);
		if (animation != null) {
			// Fill-after keeps the final alpha once the animation ends.
			animation.setFillAfter(true);
			animation.setDuration(400);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// VISIBLE is set at the start so the fade-in can be seen. GONE is set only at
					// the end so the fade-out plays first.
					if (Visibility == View.VISIBLE) {
						location.setVisibility(Visibility);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (View.GONE == Visibility) {
						location.setVisibility(Visibility);
					}
				}
			});
			location.startAnimation(animation);
		}
	}

	// 当前游标动画
	private void cursorAnimation(final int now, final int index) {
		// With zero duration the cursor jumps at once, and the end callback shows the fragment
		// right away.
		int duration = 0;
		int start = now * cursorW;
		int end = index * cursorW;
		Animation animation = new TranslateAnimation(start, end, 0, 0);
		if (animation != null) {
			DecelerateInterpolator di = new DecelerateInterpolator();
			animation.setInterpolator(di);
			// Offsets are measured from the cursor's layout position under tab 0. Fill-after keeps
			// the cursor at the end offset.
			animation.setFillAfter(true);
			animation.setDuration(duration);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The content changes only after the cursor reaches its target.
					switchContent(getFragmentByIndex(index));
				}
			});
			cursor.startAnimation(animation);
		}
	}

	private Handler.Callback getCallBack() {
		return new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Only code 200 is handled, and other responses are ignored.
				switch (msg.what) {
				case 200:
					final UnpaySettlementResponse unpayData = (UnpaySettlementResponse) msg.obj;
					saleId = unpayData.getSaleId();
					final String cancelSettlementFailureCd = ShareValueUtils.getString(
							ChooseActivieActivity.this, "cancelSettlement", "");
					// If this sale id is already on the comma-separated failure list, cancellation
					// is retried without asking the user.
					if (ShareValueUtils.hasListedId(cancelSettlementFailureCd, saleId)) {
						RequestUtil.cancelSettlement(ChooseActivieActivity.this, saleId, new Handler.Callback() {

							@Override
							public boolean handleMessage(Message msg) {
								String cancelSettlementFailureCd = ShareValueUtils.getString(
										ChooseActivieActivity.this, "cancelSettlement", "");
								switch (msg.what) {
								case 200:
									// On success the id is removed from the list. On failure "id,"
									// is appended, so a later launch retries it.
									cancelSettlementFailureCd = ShareValueUtils.withoutListedId(cancelSettlementFailureCd, saleId);
									break;
								default:
									if (!cancelSettlementFailureCd.contains(saleId)) {
										cancelSettlementFailureCd += saleId + ",";
									}
									break;
								}
								ShareValueUtils.saveString(ChooseActivieActivity.this, "cancelSettlement",
										cancelSettlementFailureCd);
								return true;
							}
						});
					} else {
						// The message lists the show name, event date, face price with an optional
						// "(desc)" and "<alias>", and the ticket total.
						String message = unpayData.getActName() + "\n";
						message += "场次：" + unpayData.getEventInfo().getEventDt() + "\n";
						String desc = unpayData.getPriceInfo().desc;
						desc = desc == null ? "" : "(" + desc + ")";
						String pkgAlias = unpayData.getPriceInfo().pkgAlias;
						pkgAlias = pkgAlias == null ? "" : "<" + pkgAlias + ">";
						message += "票面价：" + unpayData.getPriceInfo().price + desc + pkgAlias + "\n";
						message += "数量：" + AddTicketAreaAdpater.getTotal(unpayData.getTickets()) + "张";
						ConfirmDialogUtil.instance().showConfirmDialog(ChooseActivieActivity.this, "未支付上票信息",
								"您有未支付上票，是否继续？", message, "继续", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent(ChooseActivieActivity.this,
												AddTicketPreview.class);
										Bundle bundle = new Bundle();
										// The whole response goes to the preview screen under the
										// "data" key.
										bundle.putSerializable("data", unpayData);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								}, "取消上票", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// Cancelling follows the same bookkeeping: the id is
										// removed on success and recorded on failure.
										RequestUtil.cancelSettlement(ChooseActivieActivity.this, saleId,
												new Handler.Callback() {

													@Override
													public boolean handleMessage(Message msg) {
														String cancelSettlementFailureCd = ShareValueUtils.getString(
																ChooseActivieActivity.this, "cancelSettlement", "");
														switch (msg.what) {
														case 200:
															cancelSettlementFailureCd = ShareValueUtils.withoutListedId(cancelSettlementFailureCd, saleId);
															break;
														default:
															if (!ShareValueUtils.hasListedId(cancelSettlementFailureCd, saleId)) {
																cancelSettlementFailureCd += saleId + ",";
															}
															break;
														}
														ShareValueUtils.saveString(ChooseActivieActivity.this,
																"cancelSettlement", cancelSettlementFailureCd);
														return true;
													}
												});
									}
								}, null, false);
					}
					break;
				default:
					break;
				}
				return true;
			}
		};
	}

	/**
	 * Connection failures get no handling on this screen.
	 */
	@Override
	public void onConnectionFailed(Message msg) {
	}

}
