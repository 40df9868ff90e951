/*
 * A pager adapter whose page count is fixed when it is built. It leaves fragment creation and
 * titles to the subclass's initFragment and initPageTitle. It records the fragment that is
 * actually attached at each position, so getFragment can return it.
 */
package dalralor.sysazo.seller.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * FragmentPagerAdapter的默认实现
 */
public abstract class MFragmentPagerAdapter extends FragmentPagerAdapter {
    private Fragment[] mFragments;


    public MFragmentPagerAdapter(FragmentManager fm, int page) {
        super(fm);
        // A negative page count becomes zero pages.
        mFragments = new Fragment[page < 0 ? 0 : page];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment =
                (Fragment) super.instantiateItem(container, position);
        // super.instantiateItem may return a fragment the FragmentManager already holds instead of
        // a new one from getItem, so recording the fragment here keeps the array correct; a slot
        // stays null until its position is first instantiated.
        mFragments[position] = fragment;
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return initFragment(position);
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return initPageTitle(position);
    }

    public Fragment getFragment(int position) {
        // A position outside 0 to count-1 returns null instead of throwing.
        if (mFragments != null && position < mFragments.length && position >= 0)
            return mFragments[position];
        return null;
    }

    public Fragment[] getFragments() {
        return mFragments;
    }


    public abstract Fragment initFragment(int position);

    public abstract CharSequence initPageTitle(int position);

}
