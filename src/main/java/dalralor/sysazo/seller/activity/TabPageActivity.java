/*
 * Base activity for tabbed pages that keeps control of the content view. It inflates either a
 * default layout with its own action bar, or a subclass layout whose ids come from getCustomIds,
 * and then hands over to onCreateView. Subclasses supply pages and titles through getPageFragment
 * and getTabTitle, then call initTab with a page count. initTab builds the pager adapter and one
 * text-only tab per page, binds the tabs to the pager, and only then makes them visible.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class TabPageActivity extends BaseActivity{

    /**
     * Created by initTab and null until that call.
     */
    private MFragmentPagerAdapter mAdapter;

    private ViewPager vPage;
    private CommonTabLayout vTab;

    /**
     * 如果自定义布局{@link #isCustomLayout()}返回true，请不要在xml布局中定义ActionBar，否则将会没有效果。
     *
     * {@link TabPageActivity}默认情况下会将Activity布局试图设为 {@link R.layout#activity_tab_page}
     *
     * 请使用{@link #getCustomIds()} 返回一个长度为3 {@link Integer}数组，
     * {@code return new int[]{};}.
     *
     * 长度为 3 的 {@link Integer}数组，
     * 数组内的顺序为firstID:[0],secondID:[1],thirdID:[2] 分别为[你的布局文件，TabLayout id，ViewPager id]
     */
    private ActionBar vActionBar;
    /**
     * 是否使用自定义布局，如果实现{@code return true}请使用{@link #getMActionBar()}方法返回null
     */
    abstract protected boolean isCustomLayout();

    /**
     * LayoutID,TabID,PageID
     */
    abstract protected int[] getCustomIds();

    /**
     * 返回你的Fragment页面,应该使用 参数{@code position}返回你的Fragment，及页面。
     *
     */
    abstract protected Fragment getPageFragment(int position);

    /**
     * 返回你的Tab标题.
     */
    abstract protected CharSequence getTabTitle(int position);

    abstract protected void onCreateView(Bundle savedInstanceState) ;

    /**
     * With a custom layout vActionBar is never assigned, so in that case this returns null.
     */
    protected ActionBar getMActionBar() {
        if(isCustomLayout()){
            new RuntimeException("isCustomLayout() return true ,getMActionBar() Unavailable ");
        }
        return vActionBar;
    }

    protected MFragmentPagerAdapter getMAdapter() {
        if(null == mAdapter){
            new RuntimeException("getMAdapter() return null ,Please initialize getMAdapter() before initTab() ");
        }
        return mAdapter;
    }


    /**
     * Examines the array from getCustomIds for null, for fewer than three entries, and for a zero
     * id in slot 0 (layout), slot 1 (CommonTabLayout) or slot 2 (ViewPager).
     */
    private void checkIds(int[] ids){
        if(null == ids){
            new Throwable(new RuntimeException("isCustomLayout() return true ,getCustomIds() not return null"));
        }
        if(ids.length < 3){
            new Throwable(new RuntimeException("isCustomLayout() return true ,getCustomIds().length need = 3"));
        }
        if(ids[0] == 0){
            new Throwable(new RuntimeException("isCustomLayout() return true ,getCustomIds()[0] need layout id"));
        }
        if(ids[1] == 0){
            new Throwable(new RuntimeException("isCustomLayout() return true ,getCustomIds()[1] need CommonTabLayout id"));
        }
        if(ids[2] == 0){
            new Throwable(new RuntimeException("isCustomLayout() return true ,getCustomIds()[2] need ViewPage id"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The defaults point at the built-in layout. A custom layout replaces all three ids
        // together, so its tab and pager ids must belong to that layout, otherwise findViewById
        // returns null.
        int layoutID = R.layout.activity_tab_page,tabID = R.id.atp_tab,pageID = R.id.atp_page;
        if(isCustomLayout()){
            int[] ids = getCustomIds();
            checkIds(ids);
            layoutID = ids[0];tabID = ids[1];pageID = ids[2];
        }
        // Calls the superclass directly, because this class's own setContentView overloads are
        // final and do nothing.
        super.setContentView(layoutID);
        vPage = (ViewPager) findViewById(pageID);
        vTab = (CommonTabLayout)findViewById(tabID);
        // Only the default layout contains the action bar views, so they are looked up only in
        // that case.
        if(!isCustomLayout()){
            vActionBar = (ActionBar) findViewById(R.id.atp_action_bar);
            XsqTools.systemTintPadding(this,findViewById(R.id.atp_action_bar_layout));
        }
        // Runs after the layout, pager and tab layout are bound, so subclasses can call initTab
        // from onCreateView.
        onCreateView(savedInstanceState);
    }

    /**
     * All three overloads are final no-ops, so a subclass cannot replace the layout that onCreate
     * chose.
     */
    @Override
    public final void setContentView(@LayoutRes int layoutResID) {}

    @Override
    public final void setContentView(View view) {}

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {}

    /**
     * Needs vPage and vTab, which onCreate binds. mTabCount sets both the adapter's page count and
     * the number of tabs, so pages and tabs always match.
     */
    protected void initTab(int mTabCount) {
        mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(),mTabCount) {
            @Override
            public CharSequence initPageTitle(int i) {
                return getPageTitle(i);
            }

            @Override
            public Fragment initFragment(int i) {
                return getPageFragment(i);
            }

        };
        vPage.setAdapter(mAdapter);
        List<CustomTabEntity> mTabs = new ArrayList<CustomTabEntity>(mTabCount);
        for(int i=0;i<mTabCount;i++){
            // A fresh final copy for each pass, so each tab reads the title for its own position
            // rather than the loop's last value.
            final int position = i;
            mTabs.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return TabPageActivity.this.getTabTitle(position).toString();
                }
                @Override
                public int getTabSelectedIcon() {
                    // Both icons are 0, so the tabs carry text only.
                    return 0;
                }
                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        vTab.setTabData(mTabs,vPage);
        // The tabs, the pager and, with the default layout, the action bar container become
        // visible only after the data is bound.
        vTab.setVisibility(View.VISIBLE);
        vPage.setVisibility(View.VISIBLE);
        if(!isCustomLayout()){
            findViewById(R.id.atp_action_bar_layout).setVisibility(View.VISIBLE);
        }
    }
}
