/*
 * Base for the choose-activity tab fragments: subclasses must reload in reset and answer Back, and
 * onTouch returns false so touches are not consumed.
 */
package dalralor.sysazo.seller.fragment.chooseactivie;

import dalralor.sysazo.seller.fragment.BaseFragment;

import android.view.MotionEvent;
import android.view.View;

public abstract class ChooseActivityBaseFragment extends BaseFragment implements View.OnTouchListener{


    /**
     * 刷新界面或重新加载数据
     */
    public abstract void reset();

    /**
     * 处理Back键
     * @return false 表示已在本界面处理，true 表示未处理
     */
    public abstract boolean isKeycodeBack();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
