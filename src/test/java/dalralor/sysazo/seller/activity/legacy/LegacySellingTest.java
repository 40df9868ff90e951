package dalralor.sysazo.seller.activity.legacy;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActivieDetailActivity;
import dalralor.sysazo.seller.activity.AddTicket;
import dalralor.sysazo.seller.activity.AddTicketComplete;
import dalralor.sysazo.seller.activity.AddTicketConfirm;
import dalralor.sysazo.seller.activity.AddTicketInfo;
import dalralor.sysazo.seller.activity.AddTicketPreview;
import dalralor.sysazo.seller.activity.ChooseActivieActivity;
import dalralor.sysazo.seller.widget.layout.PayPswLayout2;

import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * J56: the old selling chain, from choosing an event to a listing on sale with its deposit paid
 * from the wallet; the choices last used come back from the ORMLite database.
 */
public class LegacySellingTest extends LegacyTestCase {
    static void dump(android.view.View v) {
        if (v == null) return;
        if (v instanceof android.widget.TextView) System.out.println("DBG  " + ((android.widget.TextView) v).getText());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i));
    }

    private static final String SELLER = "13800000056";

    @Test
    public void chooseEventSettleAndPayTheDeposit() throws Exception {
        qualifiedSeller(SELLER, "1");
        backend.credit(SELLER, 500, "123456");
        ChooseActivieActivity choose = Robolectric.buildActivity(ChooseActivieActivity.class).setup().get();
        settle();
        ((RadioButton) choose.findViewById(R.id.rb_1)).setChecked(true);
        later(1000);
        tap(choose.getSupportFragmentManager().getFragments().get(1).getView(), "城市草莓音乐节");
        ActivieDetailActivity detail = next(choose, ActivieDetailActivity.class);
        tap(detail, R.id.btn);
        AddTicketInfo info = next(detail, AddTicketInfo.class);
        later(500);
        tap(info, R.id.next_btn);
        tapDialog("不编辑");
        AddTicket add = next(info, AddTicket.class);
        type(add.findViewById(R.id.price1), "300");
        type(add.findViewById(R.id.total_num), "2");
        tap(add, R.id.next_btn);
        tapDialog("确定");
        AddTicketPreview preview = next(add, AddTicketPreview.class);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        java.util.ArrayList<android.view.View> all = new java.util.ArrayList<>();
        if (d != null) { d.getWindow().getDecorView().findViewsWithText(all, "", 0); }
        System.out.println("DBG dialog " + d + " toast " + toast());
        dump(d == null ? null : d.getWindow().getDecorView());
        assertEquals("600.00", text(preview, R.id.total_price));
        tap(preview, R.id.next_btn);
        AddTicketConfirm confirm = next(preview, AddTicketConfirm.class);
        tap(confirm, R.id.next_btn);
        ((PayPswLayout2) ShadowDialog.getLatestDialog().findViewById(R.id.appPassword)).getEdit().setText("123456");
        tapDialog("确认");
        next(confirm, AddTicketComplete.class);
    }
}
