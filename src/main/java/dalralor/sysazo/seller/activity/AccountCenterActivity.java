/*
 * Shows an account center with two tabs picked through a radio group, and adds a wallet button to
 * the action bar only when the stored account state is PASS. A checked change is mapped to a tab
 * index, and the underline cursor moves from the old tab's offset to the new one. When that
 * zero-length animation ends, the shown fragment is swapped. The two fragments are built once from
 * the factory and kept in a list; switching hides the current one and adds or shows the target, so
 * each keeps its view and state. The cursor width is copied from the first radio child on the
 * first pre-draw pass.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.wallet.WalletMainActivity;
import dalralor.sysazo.seller.fragment.homepage.FragmentFactory;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * @Description: 账户中心
 */
public class AccountCenterActivity extends ActionBarActivity implements
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup choiceFunc;
    private RelativeLayout cursor;
    /**
     * Width in pixels of one tab, set once in the pre-draw listener; until then it is 0, so any
     * offset computed earlier is 0.
     */
    private int cursorW;
    /**
     * Guards the pre-draw listener, which stays registered and runs before every draw, so the
     * cursor is resized only once.
     */
    private boolean hasMeasured;
    /**
     * Index of the tab the cursor sits under; it starts at 0 to match the first tab.
     */
    private int currentIndex = 0;

    // 切换Fragment
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;
    /**
     * Fragment now visible; null until the first switch.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_center);

        // Must be set before initData, because checking the first tab ends in switchContent, which
        // begins a transaction on this manager.
        fragmentManager = getSupportFragmentManager();
        initView();
        initListener();
        // Runs last: its check call fires onCheckedChanged, which needs the views found and the
        // listener attached.
        initData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stays -1 for any id other than the two tabs, and such ids are ignored; funcAuthInfo
        // gives 1, so the cursor moves from currentIndex * cursorW to cursorW.
        int index = -1;
        switch (checkedId) {
            case R.id.funcBaseInfo:
                index = 0;
                break;
            case R.id.funcAuthInfo:
                index = 1;
                break;
        }
        // The first check from initData gives index 0 while currentIndex is already 0, so a 0-to-0
        // animation runs and its end still loads fragment 0.
        if (index > -1) {
            cursorAnimation(currentIndex, index);
            currentIndex = index;
        }
    }

    private void initView() {
        setActionBarTitle("账户中心");
        addBackActionButton(this);
        // The stored profile's state; only PASS adds the wallet button.
        EnumAccSt accState = UserSharedValueUtils.getInstance().getAccSt();
        // 审核通过
        switch (accState) {
            case PASS:
                addRightActionButtonText(this, " 钱包  ", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),
                                WalletMainActivity.class);
                        // If the wallet screen is already in the task, the activities above it are
                        // cleared instead of stacking another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }

        choiceFunc = (RadioGroup) findViewById(R.id.choiceFunc);
        cursor = (RelativeLayout) findViewById(R.id.cursor);

    }

    private void initListener() {
        choiceFunc.setOnCheckedChangeListener(this);
        // 动态的获取光标的宽度
        cursor.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        if (!AccountCenterActivity.this.hasMeasured) {
                            AccountCenterActivity.this.cursorW = choiceFunc
                                    .getChildAt(0).getWidth();
                            // Makes the cursor as wide as the first tab, keeps its measured height
                            // and pins it to the parent's bottom edge.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    AccountCenterActivity.this.cursorW,
                                    cursor.getHeight());
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            cursor.setLayoutParams(layoutParams);
                            AccountCenterActivity.this.hasMeasured = true;
                        }
                        // Returning true lets the current draw pass go ahead.
                        return true;
                    }
                });

    }

    private void initData() {
        getFragments();
        choiceFunc.check(R.id.funcBaseInfo);

    }

    // 获取Fragment
    private ArrayList<Fragment> getFragments() {
        // Built on first use, so the factory is called once per index, 0 and 1, and later calls
        // return the same instances.
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
            for (int i = 0; i < 2; i++) {
                fragments.add(FragmentFactory.getUCTabInstanceByIndex(i));
            }
        }
        return fragments;
    }

    private Fragment getFragmentByIndex(final int index) {
        return getFragments().get(index);
    }

    private void cursorAnimation(final int oldIndex, final int newIndex) {
        // With cursorW 300, going from tab 0 to tab 1 translates from 0 to 300 px.
        final int oldOffset = cursorW * oldIndex;
        final int newOffset = cursorW * newIndex;
        Animation animation = new TranslateAnimation(oldOffset, newOffset, 0, 0);
        if (animation != null) {
            animation.setInterpolator(new DecelerateInterpolator());
            // A TranslateAnimation does not move the view's layout, so fillAfter keeps the cursor
            // drawn at the end offset; with duration 0 it jumps there at once.
            animation.setFillAfter(true);
            animation.setDuration(0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The fragment swap waits for the animation to end, so the cursor and content
                    // change together.
                    switchContent(getFragmentByIndex(newIndex));
                }
            });
            cursor.startAnimation(animation);
        }
    }

    @SuppressLint("NewApi")
    public void switchContent(Fragment to) {
        if (currentFragment == null || currentFragment != to) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            // A fragment not yet added is added into contentView, and one already added is shown
            // again; the previous one is only hidden in both cases, so its state survives.
            if (!to.isAdded()) {
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                transaction.add(R.id.contentView, to).commit();
            } else {
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                transaction.show(to).commit();
            }
            currentFragment = to;
            // Closes the soft keyboard after each real switch; reselecting the visible fragment
            // skips this whole block.
            XsqTools.hideSoftInputFromWindow(this);
        }
    }

}
