/*
 * Hosts one CommitFragment for completing account details and makes every exit go through a
 * confirmation dialog. The fragment is set up in person mode or company mode, chosen by the
 * TYPE_ACCOUNT extra. Both the action-bar back button and the hardware back key call myFinish.
 * Confirming that dialog calls goToHomePage, which either opens the main screen or just finishes,
 * depending on the "from" extra. Activity results received here are passed on to the hosted
 * fragment.
 */
package dalralor.sysazo.seller.activity.account;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.account.revice.EnumAccountType;
import dalralor.sysazo.seller.fragment.accountenable.CommitFragment;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

public class PostPersonCompleteActivity extends ActionBarActivity {

	public static final int FROM_OTHER = 0;
	public static final int FROM_REGISTER = 1;
	/**
	 * Chooses the exit path in goToHomePage; it defaults to FROM_OTHER when the extra is absent.
	 */
	private int from;
	public static final String TYPE_ACCOUNT="TYPE_ACCOUNT";
	/**
	 * 每个fragment之间的标题
	 */
	private String[] titles;
	private FragmentTransaction fragmentTransaction;
	private Fragment fragment;
	private Fragment commitFragment;
	/**
	 * 1 selects person mode and 2 selects company mode (default 1); any other value adds no
	 * fragment at all.
	 */
	private int mAccountType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from = getIntent().getIntExtra("from", FROM_OTHER);
		mAccountType = getIntent().getIntExtra(TYPE_ACCOUNT, 1);
		setContentView(R.layout.activity_post_person_complete);
		initView();
	}

	private void initView() {
		addBackActionButton(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myFinish();
			}
		});
		setActionBarTitle("注册");
		// After recreation the fragment manager has already restored the earlier fragment into
		// this container. Returning early avoids adding a duplicate, and the field still gets set
		// so results can be forwarded.
		fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);
		if (fragment != null)
			return;
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// 1: personal account, 2: company account
		if (mAccountType == 1){
			new CommitFragment();
			fragment = CommitFragment.newInstance(EnumAccountType.PERSON.getCode());
			fragmentTransaction.add(R.id.fragment, fragment);
			// Allowing state loss means the commit does not throw if the activity state has
			// already been saved.
			fragmentTransaction.commitAllowingStateLoss();
		} else if (mAccountType == 2){
			new CommitFragment();
			fragment = CommitFragment.newInstance(EnumAccountType.COMPANY.getCode());
			fragmentTransaction.add(R.id.fragment, fragment);
			fragmentTransaction.commitAllowingStateLoss();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This is null when the account type was neither 1 nor 2 and no fragment was restored.
		if (fragment != null)
			fragment.onActivityResult(requestCode, resultCode, data);
	}

	private void myFinish() {
		ConfirmDialogUtil.instance().showConfirmDialog(this, null, "资料还未编辑完成，是否退出？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				goToHomePage();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	private void goToHomePage() {
		switch (from) {
		case FROM_REGISTER:
			Intent intent = new Intent("iyou.sysazo.seller.main");
			// CLEAR_TOP with SINGLE_TOP reuses an existing main screen and removes everything
			// above it, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case FROM_OTHER:
			finish();
			break;

		// Any other "from" value dismisses the dialog but leaves this activity open.
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down opens the dialog, so holding back does not stack dialogs.
		// Returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			myFinish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
