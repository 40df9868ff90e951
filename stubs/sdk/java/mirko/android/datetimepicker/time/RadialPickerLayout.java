// Stand-in for the mirko datetimepicker library's clock view, which no registry serves.
package mirko.android.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The clock face of the time picker. The stand-in picker uses the platform's time picker and has
 * no clock face of its own.
 */
public class RadialPickerLayout extends FrameLayout {

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
