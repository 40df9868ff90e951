/*
 * Base for screens that show a SegmentTabLayout inside the action bar and implement initFragment.
 * initActionBar gives the tab strip its size and margins, then initTab loads the titles and makes
 * the action bar visible.
 */
package dalralor.sysazo.seller.activity;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SegmentTabLayout;
import com.sysazo.tools.DimenUtils;

public abstract class TabActivity extends ActionBarActivity{

    abstract protected void initFragment();

    /**
     * The strip wraps its width at a fixed 28dp height, with 5dp of margin above and below.
     */
    protected void initActionBar(String[] mTabs,SegmentTabLayout vTab,ViewPager vPage){
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                DimenUtils.dip2px(this,28));
        int vpd = DimenUtils.dip2px(this,5);
        rlp.setMargins(0,vpd,0,vpd);
        vTab.setLayoutParams(rlp);
        initTab(mTabs,vTab,vPage);
    }

    /**
     * The base version uses only the titles; vPage is accepted but not touched here.
     */
    protected void initTab(String mTabs[], @Nullable SegmentTabLayout vTab,@Nullable ViewPager vPage) {
        vTab.setTabData(mTabs);
        getMActionBar().setVisibility(View.VISIBLE);
    }
}
