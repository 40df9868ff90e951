package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.activity.distribution.release.DisUniqueMarker;
import dalralor.sysazo.seller.utils.shared.DisAddTckSharedUtils;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The activities chosen for a distribution resource (DisAddTckSharedUtils.getAct()), one
 * DisEditActInfoView each.
 */
public class DisEditActInfoListView extends LinearLayout {

    /**
     * What one activity shows: its name, its marker, and a group of key-value rows per event.
     */
    public interface IEditActInfoInterface {
        CharSequence getActName();

        DisUniqueMarker getUniqueMarker();

        List<List<? extends KVInterdace>> getActInfo();
    }

    private int mFunction;
    private DisEditActInfoView.IDisEditActinfoListtener mListener;

    public DisEditActInfoListView(Context context) {
        this(context, null);
    }

    public DisEditActInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The DisEditActInfoView.FUNCTION_ bits of every activity shown after this call.
     */
    public void setFunction(int function) {
        mFunction = function;
    }

    public void setIDisEditActinfoListtener(DisEditActInfoView.IDisEditActinfoListtener listener) {
        mListener = listener;
    }

    /**
     * Shows the chosen activities again; while adding, each activity's prices are grouped into one
     * aligned list.
     */
    public void initData(boolean isAdd) {
        removeAllViews();
        for (DisUniqueMarker marker : DisAddTckSharedUtils.getInstance().getAct()) {
            DisEditActInfoView view = new DisEditActInfoView(getContext());
            view.setIDisEditActinfoListtener(mListener);
            view.bindData(new Tickets(marker, isAdd), mFunction);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void remove(DisUniqueMarker uniqueMarker) {
        for (int i = 0; i < getChildCount(); i++) {
            DisEditActInfoView view = (DisEditActInfoView) getChildAt(i);
            if (uniqueMarker.equals(view.getUniqueMarker())) {
                removeViewAt(i);
                return;
            }
        }
    }
}
