package dalralor.sysazo.seller.activity.account;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.fragment.msg.SystemMsgFragment;
import dalralor.sysazo.seller.fragment.msg.UserMsgFragment;
import dalralor.sysazo.seller.model.SimpleMessageModel;
import dalralor.sysazo.seller.model.TabMode;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.XsqTools;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import retrofit2.Call;

public class MsgActivity extends ActionBarActivity {
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
	private CommonTabLayout mTabLayout;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		setActionBarTitle("消息中心");
		addBackActionButton(this);
		initTab();
	}

	private void initTab() {
		mTabEntities.clear();
		mTabEntities.add(new TabMode("0", "消息"));
		mTabEntities.add(new TabMode("1", "公告"));
		viewPager = (ViewPager) findViewById(R.id.am_vp);
		viewPager.setAdapter(new MFragmentPagerAdapter(getSupportFragmentManager(), mTabEntities.size()) {
			@Override
			public CharSequence initPageTitle(int position) {
				return mTabEntities.get(position).getTabTitle();
			}

			@Override
			public Fragment initFragment(int position) {
				Fragment fragment;
				if (position == 0)
					fragment = new UserMsgFragment();
				else
					fragment = new SystemMsgFragment();
				return fragment;
			}
		});
		mTabLayout = (CommonTabLayout) findViewById(R.id.am_ctl);
		mTabLayout.setTabData(mTabEntities, viewPager);
		mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				mTabLayout.hideMsg(position);
			}

			@Override
			public void onTabReselect(int position) {
				mTabLayout.hideMsg(position);
			}
		});
	}

	private void simpleMsg() {
		Call<SimpleMessageModel> call = Request.getInstance().getApi().simpleMsg();
		Request.getInstance().request(162, call, new LoadingCallback<SimpleMessageModel>() {
			@Override
			public void onSuccess(SimpleMessageModel response) {
				if (XsqTools.isNumeric(response.getCount())) {
					int count = Integer.parseInt(response.getCount());
					if (count > 0)
						mTabLayout.showDot(0);
					else
						startCountDownTimer();
				} else
					startCountDownTimer();
			}

			@Override
			public void onFailure(FlowException t) {
				startCountDownTimer();
			}
		});
	}

	boolean isFist = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (!isFist)
			simpleMsg();
		isFist = false;
	}

	@Override
	protected void onStop() {
		stopCountDownTimer();
		super.onStop();
	}

	@Override
	public void finish() {
		stopCountDownTimer();
		super.finish();
	}

	CountDownTimer timer;

	public synchronized void stopCountDownTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public synchronized void startCountDownTimer() {
		if (timer == null) {
			timer = new CountDownTimer(5 * 60 * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					simpleMsg();
				}
			}.start();
		}
	}
}
