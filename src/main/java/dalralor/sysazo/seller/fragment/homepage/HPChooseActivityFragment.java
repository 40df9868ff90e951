/*
 * Hosts three child pages (by category, by calendar, nearby venues) in one container and switches
 * between them with a radio group. Each page is kept alive and only hidden or shown. The fragments
 * array and currentIndex track the visible page. Child pages are added with the tags "0" to "2",
 * so a rebuilt view finds the ones the child FragmentManager restored. The entry type from the
 * arguments only decides whether a back button appears, and back presses go to the visible page
 * through isKeycodeBack.
 */
package dalralor.sysazo.seller.fragment.homepage;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.fragment.chooseactivie.ActivieCalendarFragment;
import dalralor.sysazo.seller.fragment.chooseactivie.CQFragment;
import dalralor.sysazo.seller.fragment.chooseactivie.ChooseActivityBaseFragment;
import dalralor.sysazo.seller.fragment.chooseactivie.NearVenueFragment;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

/**
 * 选择活动：按分类、按日历、附近场馆三种方式找演出。选中的活动或场馆交给宿主 Activity
 * （IChooseActivityInterface）处理。
 */
public class HPChooseActivityFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * 入口：0 首页，1 上票，2 渠道发布（独立页面，带返回键）
     */
    private static final String KEY_TP = "tp";
    /**
     * Entry type of the standalone screen; only this value adds a back button.
     */
    public static final int TP_DISTRIBUTION = 2;

    /**
     * Indexed like the radio buttons: 0 category, 1 calendar, 2 nearby venues. A null slot means
     * that page has not been added yet.
     */
    private final ChooseActivityBaseFragment[] fragments = new ChooseActivityBaseFragment[3];
    /**
     * -1 means no page is shown yet, so the next showFragment call always goes ahead.
     */
    private int currentIndex = -1;

    public static HPChooseActivityFragment instantiate(int tp) {
        HPChooseActivityFragment fragment = new HPChooseActivityFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TP, tp);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hp_choose_activity, null);
        v.setOnTouchListener(this);
        XsqTools.systemTintPadding(getActivity(), v.findViewById(R.id.fhca_systemTint));
        ActionBar actionBar = (ActionBar) v.findViewById(R.id.fhca_actionbar);
        actionBar.setActionBarTitle("选择活动");
        int tp = getArguments() != null ? getArguments().getInt(KEY_TP, 0) : 0;
        if (tp == TP_DISTRIBUTION) {
            actionBar.addBackActionButton();
        }
        RadioGroup rg = (RadioGroup) v.findViewById(R.id.fhca_rg);
        rg.setOnCheckedChangeListener(this);
        // 子页面由 FragmentManager 保存，重建视图时取回已有的实例
        fragments[0] = (ChooseActivityBaseFragment) getChildFragmentManager().findFragmentByTag("0");
        fragments[1] = (ChooseActivityBaseFragment) getChildFragmentManager().findFragmentByTag("1");
        fragments[2] = (ChooseActivityBaseFragment) getChildFragmentManager().findFragmentByTag("2");
        // Reset so that the showFragment(0) below is not skipped after the view is rebuilt.
        currentIndex = -1;
        // The listener is already set, so if this changes the checked button it calls
        // showFragment(0) itself and the next line returns at once. If the button was already
        // checked, no event fires and the next line does the work.
        rg.check(R.id.fhca_rb_cq);
        showFragment(0);
        return v;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.fhca_rb_cq:
                showFragment(0);
                break;
            case R.id.fhca_rb_calendar:
                showFragment(1);
                break;
            case R.id.fhca_rb_near:
                showFragment(2);
                break;
        }
    }

    private void showFragment(int index) {
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The visible page is hidden rather than removed, so its state survives switching.
        if (currentIndex >= 0 && fragments[currentIndex] != null) {
            ft.hide(fragments[currentIndex]);
        }
        if (fragments[index] == null) {
            switch (index) {
                case 0:
                    fragments[index] = new CQFragment();
                    break;
                case 1:
                    fragments[index] = new ActivieCalendarFragment();
                    break;
                default:
                    fragments[index] = new NearVenueFragment();
                    break;
            }
            // The tag matches the lookup in onCreateView.
            ft.add(R.id.fhca_container, fragments[index], String.valueOf(index));
        } else {
            ft.show(fragments[index]);
        }
        // Unlike commit, this does not throw after the host's state has been saved, though such a
        // change may be lost on restore.
        ft.commitAllowingStateLoss();
        currentIndex = index;
    }

    /**
     * 处理Back键
     *
     * @return false 表示已在当前子页面处理，true 表示未处理
     */
    public boolean isKeycodeBack() {
        // Commits run later, so a page whose add is still pending is not yet added, and the press
        // is reported as unhandled.
        if (currentIndex >= 0 && fragments[currentIndex] != null && fragments[currentIndex].isAdded()) {
            return fragments[currentIndex].isKeycodeBack();
        }
        return true;
    }
}
