package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.NewMainActivity;
import dalralor.sysazo.seller.activity.account.AccountTestCase;
import dalralor.sysazo.seller.activity.addtck.edit.AddTckActivity;
import dalralor.sysazo.seller.fragment.addtck.edit.model.SettlementPreviewModel;
import dalralor.sysazo.seller.interfaces.IChooseActivityInterface;
import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.model.ShareModel;
import dalralor.sysazo.seller.model.VenueModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.MD5Tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the add-ticket job tests: a seller whose qualification passed, sales made
 * through the app's Api, and the screen actions these jobs share.
 */
public abstract class AddTckTestCase extends AccountTestCase {

    protected static final String SELLER = "13800000100";

    /**
     * The main screen's host part for its choose-event tab: the choice goes to NewMainActivity's
     * own handlers (its other tabs belong to other jobs).
     */
    public static class MainHost extends FragmentActivity implements IChooseActivityInterface {
        final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).get();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.container);
            setContentView(frame);
        }

        @Override
        public void onSelectVenue(VenueModel venue) {
            main.onSelectVenue(venue);
        }

        @Override
        public void onSelelctActivity(ActivieModel activity) {
            main.onSelelctActivity(activity);
        }
    }

    protected void seller() throws Exception {
        qualifiedSeller(SELLER, "1");
    }

    /** The listing form of the event, opened from its detail screen; the first-time notice closed. */
    protected static AddTckActivity form(String actCode) {
        ActivieDetailActivity detail = open(ActivieDetailActivity.class, route(from -> IntentAction.toActivieDetailActivity(from, actCode)));
        tap(detail, R.id.aad_tv6);
        AddTckActivity form = open(AddTckActivity.class, started(detail));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View title = dialog.findViewById(R.id.dc_title);
            if (title != null && "赔付说明".equals(((TextView) title).getText().toString())) {
                dialog.dismiss();
            }
        }
        settle();
        return form;
    }

    /** Settles a sale as the delivery screens send it: paper tickets handed over on site. */
    protected static SettlementPreviewModel settle(String eventId, String dId, String price, int count) throws Exception {
        ParamMap params = new ParamMap();
        params.put("eventId", eventId);
        params.put("dId", dId);
        params.put("tags", "1");
        params.put("contactMob", "13900000000");
        params.put("deployTm", "17:30~19:15");
        params.put("tickets", "[{\"account\":\"" + price + "\",\"total\":\"" + count + "\",\"saleTp\":\"0\",\"seriseType\":\"0\","
                + "\"reparation\":\"1\",\"deliveryTime\":\"8\",\"sendTckAddress\":\"北门\"}]");
        return api().postSettlementV38(params).execute().body();
    }

    /** Pays the sale's deposit from the wallet with the pay password, as the preview screen does. */
    protected static ShareModel confirm(String saleId, String payPassword) throws Exception {
        ParamMap params = new ParamMap();
        params.put("saleId", saleId);
        params.put("bailTp", "1");
        params.put("security", MD5Tool.md5(saleId + "1" + MD5Tool.md5(payPassword)));
        params.put("pwdType", 2);
        return api().saleConfirmV38(params).execute().body().getData();
    }

    protected static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
