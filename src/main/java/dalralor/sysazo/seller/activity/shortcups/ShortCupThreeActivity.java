/*
 * Pass-through screen built on AppCompatActivity: with a stored API token it hands off to
 * IntentAction.toLiveEventsActivity, otherwise it shows the same failure toast as its siblings,
 * and then it finishes.
 */
package dalralor.sysazo.seller.activity.shortcups;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ShortCupThreeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_cup_one);

        if (!XsqTools.isNull(UserSharedValueUtils.getInstance().getApiToken())) {
            IntentAction.toLiveEventsActivity(this);
        } else {
            ToastUtils.toast(R.string.short_cup_fail_des);
        }
        // Called on both branches so nothing of this screen stays behind.
        finish();
    }
}
