package dalralor.sysazo.seller.widget.view.flow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.List;

/**
 * A FlowParamView laid out as a list: one key-value item a line, keys in a column, a thin divider
 * between lines.
 */
public class FlowParamListView extends FlowParamView {

    public FlowParamListView(Context context) {
        this(context, null);
    }

    public FlowParamListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setItemAlign(1);
        setDividerHight(1);
        setDividerColor(Color.parseColor("#eeeeee"));
        int space = (int) (getResources().getDisplayMetrics().density * 8);
        setDividerMargin(0, space, 0, space);
        setGroupItemSpace(space);
        setTitleWidth(space * 12);
    }

    public void setData(List<? extends KVInterdace> datas) {
        setDatas(datas);
    }
}
