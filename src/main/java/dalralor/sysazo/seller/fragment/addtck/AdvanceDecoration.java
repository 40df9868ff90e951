/*
 * Gives every cell the same gap on its trailing side: right for HORIZONTAL, bottom for any other
 * orientation value. The gap is 10dp, converted to pixels once in the constructor.
 */
package dalralor.sysazo.seller.fragment.addtck;

import com.sysazo.tools.DimenUtils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the price cells: HORIZONTAL leaves a gap right of each cell, VERTICAL one
 * below it.
 */
public class AdvanceDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int space;

    public AdvanceDecoration(Context context, int orientation) {
        this.orientation = orientation;
        this.space = DimenUtils.dip2px(context, 10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // The last cell gets the gap as well, so the list ends with 10dp of empty space.
            outRect.set(0, 0, space, 0);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }
}
