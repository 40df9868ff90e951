/*
 * Hosts the shared activity-picker fragment in distribution mode and acts as its callback.
 * Choosing an activity stores it in the DisAddTckSharedUtils singleton and opens
 * DisEditEventInfoActivty, while choosing a venue opens that venue's activity list. The edit
 * screen's result decides whether this picker closes or stays open for another pick.
 */
package dalralor.sysazo.seller.activity.distribution.release;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.fragment.homepage.HPChooseActivityFragment;
import dalralor.sysazo.seller.interfaces.IChooseActivityInterface;
import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.model.VenueModel;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.shared.DisAddTckSharedUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

/**
 * Description：渠道-选择活动
 */
public class DistributionChooseActivity extends BaseActivity implements IChooseActivityInterface {
    private HPChooseActivityFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_choose);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = HPChooseActivityFragment.instantiate(HPChooseActivityFragment.TP_DISTRIBUTION);
        // commitAllowingStateLoss lets the fragment be added even after the activity's state has
        // been saved.
        transaction.add(R.id.adc_root, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code alone, whatever the request code. RESULT_SAVE reports
        // success and closes the picker. RESULT_SAVE_AND_ADD reports success but keeps the picker
        // open to choose another activity. Any other result changes nothing.
        switch (resultCode){
            case DisEditEventInfoActivty.RESULT_SAVE:
                setResult(RESULT_OK);
                finish();
                break;
            case DisEditEventInfoActivty.RESULT_SAVE_AND_ADD:
                setResult(RESULT_OK);
                break;
        }
    }

    @Override
    public void onSelelctActivity(ActivieModel act) {
        // The chosen activity must be in the shared singleton before the edit screen starts,
        // because the intent below carries no extras.
        DisAddTckSharedUtils.getInstance().setAddActInfo(act);
        startActivityForResult(new Intent(this, DisEditEventInfoActivty.class), 100);
    }

    @Override
    public void onSelectVenue(VenueModel venue) {
        IntentAction.toVenueActivityActivity(this, venue.getVenuesId(), venue.getName(), 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first, non-repeated back press goes to the fragment first. If isKeycodeBack returns
        // false, the press is consumed and the activity stays; otherwise the normal back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && fragment != null && !fragment.isKeycodeBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
