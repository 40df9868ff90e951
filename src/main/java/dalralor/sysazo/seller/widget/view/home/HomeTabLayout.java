/*
 * Makes a bar of six tab views from the layout_home_tab layout and routes a tap on any of them to
 * the matching method of one registered listener. Construction inflates the layout and registers
 * this view as the click handler of each tab. Each handled click then calls one listener method
 * and clears the tapped tab's dot.
 */
package dalralor.sysazo.seller.widget.view.home;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class HomeTabLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Stays null until setOnTabCilckListener is called, and taps are ignored while it is null.
     */
    private OnTabCilckListener mOnTabCilckListener;

    public HomeTabLayout(Context context) {
        this(context, null);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so init runs once whichever constructor is used.
     */
    public HomeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children to this view, which findViewById
        // below needs.
        layoutInflater.inflate(R.layout.layout_home_tab, this);

        int[] ids = new int[]{
                R.id.lht_htv1,
                R.id.lht_htv2,
                R.id.lht_htv3,
                R.id.lht_htv4,
                R.id.lht_htv5,
                R.id.lht_htv6,
        };

        // Every id must exist in the inflated layout, or findViewById returns null and this call
        // fails.
        for (int id: ids)
            findViewById(id).setOnClickListener(this);
    }

    public void setOnTabCilckListener(OnTabCilckListener l) {
        mOnTabCilckListener = l;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The trace exit call comes before the early return, so each enter is matched by an exit.
        if (mOnTabCilckListener == null) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        // Tapping lht_htv3 calls tab3. After the switch the tapped view is cast to HomeTabView to
        // clear its dot, so every registered tab view must be a HomeTabView.
        switch (view.getId()) {
            case R.id.lht_htv1:
                mOnTabCilckListener.tab1();
                break;
            case R.id.lht_htv2:
                mOnTabCilckListener.tab2();
                break;
            case R.id.lht_htv3:
                mOnTabCilckListener.tab3();
                break;
            case R.id.lht_htv4:
                mOnTabCilckListener.tab4();
                break;
            case R.id.lht_htv5:
                mOnTabCilckListener.tab5();
                break;
            case R.id.lht_htv6:
                mOnTabCilckListener.tab6();
                break;
        }
        ((HomeTabView)view).setDot(false);
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Has one method per tab, matching the ids in order: tab1 for lht_htv1 through tab6 for
     * lht_htv6.
     */
    public interface OnTabCilckListener {
        void tab1();
        void tab2();
        void tab3();
        void tab4();
        void tab5();
        void tab6();
    }
}
