/*
 * Pass-through screen like ShortCupOneActivity, but it opens the main screen at
 * NewMainActivity.TAB_ORDER_POS: it needs a stored API token, shows a failure toast without one,
 * and then finishes.
 */
package dalralor.sysazo.seller.activity.shortcups;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.activity.NewMainActivity;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.content.Intent;
import android.os.Bundle;

public class ShortCupTwoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_cup_one);

        if (!XsqTools.isNull(UserSharedValueUtils.getInstance().getApiToken())) {
            Intent intent = new Intent("iyou.sysazo.seller.main");
            // With these flags a running main activity is brought forward and gets the new
            // init_page through the intent, rather than a second instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("init_page", NewMainActivity.TAB_ORDER_POS);
            startActivity(intent);
        } else {
            ToastUtils.toast(R.string.short_cup_fail_des);
        }
        // Runs after either branch, so this screen never stays open.
        finish();
    }
}
