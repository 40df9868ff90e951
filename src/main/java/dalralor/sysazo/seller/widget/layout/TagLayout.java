package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.model.TagModel;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * The single-choice tag layout: picking a tag clears the others, and getClickData gives the one
 * picked.
 */
public class TagLayout extends TagMultiClickedLayout {

    public TagLayout(Context context) {
        super(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setClicked(String itemId, List<TagModel> models) {
        // The picked tag is toggled on by the multi-choice layout once every tag is off.
        if (itemId != null && models != null) {
            for (TagModel model : models) {
                model.setClicked(false);
            }
        }
        super.setClicked(itemId, models);
    }

    /**
     * The picked tag, or null when none is.
     */
    public TagModel getClickData() {
        List<TagModel> clicked = getClickDatas();
        return clicked.isEmpty() ? null : clicked.get(0);
    }
}
