/*
 * Hides every ViewPager page except the one exactly in place (position 0), so switching pages
 * shows no sliding neighbours.
 */
package dalralor.sysazo.seller.activity.addtck;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ADTTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (position == 0) {
            view.setAlpha(1);
        } else {
            view.setAlpha(0);
        }
    }
}
