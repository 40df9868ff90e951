package dalralor.sysazo.seller.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A read-only star bar that shows a score, such as an event's hot rating.
 */
public class CustomRatingBar extends RatingBar {

    public CustomRatingBar(Context context) {
        super(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(float score) {
        setRating(score);
    }
}
