/*
 * Walks the old selling chain with Robolectric against the scripted backend: choose an event, fill
 * the ticket form, preview, then pay the deposit or list without one. `form()` is the shared entry
 * from the choose-event screen to an event's add-ticket form. `settled()` creates unpaid sales
 * straight through the API, for the resume and cancel test here and for `LegacyOrderWalletTest`.
 * Tests check screen text, toasts, dialogs, the wallet balance and the backend's listings. The
 * worked amounts follow a deposit of a tenth of the total, for example 60 on 600.
 */
package dalralor.sysazo.seller.activity.legacy;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActivieDetailActivity;
import dalralor.sysazo.seller.activity.AddLastTicketSendInfo;
import dalralor.sysazo.seller.activity.AddTicket;
import dalralor.sysazo.seller.activity.AddTicket2;
import dalralor.sysazo.seller.activity.AddTicketEdit;
import dalralor.sysazo.seller.activity.AddTicketComplete;
import dalralor.sysazo.seller.activity.AddTicketConfirm;
import dalralor.sysazo.seller.activity.AddTicketInfo;
import dalralor.sysazo.seller.activity.AddTicketPreview;
import dalralor.sysazo.seller.activity.ChooseActivieActivity;
import dalralor.sysazo.seller.activity.wallet.RechargeActivity;
import dalralor.sysazo.seller.model.addticket.SettlementReqModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.HttpUtils;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.widget.actionbar.ActionbarButton;
import dalralor.sysazo.seller.widget.layout.FocusLayout;
import dalralor.sysazo.seller.widget.layout.TagLayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import org.junit.Test;

import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old selling chain, from choosing an event to a listing on sale with its deposit paid
 * from the wallet; the choices last used come back from the ORMLite database.
 */
public class LegacySellingTest extends LegacyTestCase {

    /**
     * The phone number used as the seller's account key in every test here.
     */
    private static final String SELLER = "13800000056";

    /** The event's add-ticket form, opened from the old choose-event screen's category tab. */
    private static AddTicketInfo form(String actName) {
        ChooseActivieActivity choose = Robolectric.buildActivity(ChooseActivieActivity.class).setup().get();
        settle();
        ((RadioButton) choose.findViewById(R.id.rb_1)).setChecked(true);
        later(500);
        tap(choose.getSupportFragmentManager().getFragments().get(1).getView(), actName);
        ActivieDetailActivity detail = next(choose, ActivieDetailActivity.class);
        // The event detail's button opens the add-ticket form, and the wait lets its choices load
        // before callers read them.
        tap(detail, R.id.btn);
        AddTicketInfo info = next(detail, AddTicketInfo.class);
        later(500);
        return info;
    }

    /** Pays the deposit from the wallet on the confirm screen with the pay password. */
    static void pay(AddTicketConfirm confirm, String password) {
        // The next button on the confirm screen starts the wallet payment, which asks for the pay
        // password. Callers check the outcome themselves.
        tap(confirm, R.id.next_btn);
        payPassword(password);
    }

    @Test
    public void chooseEventSettleAndPayTheDeposit() throws Exception {
        qualifiedSeller(SELLER, "1");
        backend.fund(SELLER, 500, "123456");
        AddTicketInfo info = form("星光巡回演唱会");
        ((TagLayout) info.findViewById(R.id.activie_time)).setClicked(1);
        later(500);
        tap(info, R.id.next_btn);
        tapDialog("不编辑");
        AddTicket add = next(info, AddTicket.class);
        type(add.findViewById(R.id.price1), "300");
        type(add.findViewById(R.id.total_num), "2");
        tap(add, R.id.next_btn);
        tapDialog("确定");
        AddTicketPreview preview = next(add, AddTicketPreview.class);
        // Two tickets at 300 total 600.00. The seller's take of 570.00 is 30 less.
        assertEquals("600.00", text(preview, R.id.total_price));
        assertEquals("570.00", text(preview, R.id.real_wages));
        tap(preview, R.id.next_btn);
        AddTicketConfirm confirm = next(preview, AddTicketConfirm.class);
        pay(confirm, "123456");
        next(confirm, AddTicketComplete.class);
        assertEquals(1, backend.listings(SELLER).size());
        // 500 funded less 440 left means a deposit of 60, a tenth of the 600 total.
        assertEquals(440, available(), 0.001);

        // The next sale of the event starts from the session and price last used.
        info = form("星光巡回演唱会");
        // The session chosen last time comes back preselected, its item id ending in -A1E2.
        assertTrue(((TagLayout) info.findViewById(R.id.activie_time)).getClickData().getItemId().endsWith("-A1E2"));
        tap(info, R.id.next_btn);
        tapDialog("不编辑");
        add = next(info, AddTicket.class);
        // The price typed on the first sale, 300, is filled in again.
        assertEquals("300", ((FocusLayout) add.findViewById(R.id.price1)).getEditText());
    }

    /** An unpaid sale of two tickets of A4E1 at price, as the old preview settles it; its saleId. */
    static String settled(String price, String tags) throws Exception {
        // Builds the settlement the preview would send: two tickets of A4E1 in tier A4E1P2, area
        // "0", at the given price. The sale is left unpaid, and the returned saleId is what
        // callers use to confirm or look it up.
        ParamMap params = new ParamMap();
        params.put("eventId", "A4E1");
        params.put("dId", "A4E1P2");
        params.put("tags", tags);
        params.put("contactMob", "13900000000");
        params.put("tickets", "[{\"areaCd\":\"0\",\"account\":\"" + price + "\",\"total\":\"2\",\"reparation\":\"2\"}]");
        return api().settlement(params).execute().body().getSaleId();
    }

    @Test
    public void anUnpaidSaleIsResumedOrCancelled() throws Exception {
        qualifiedSeller(SELLER, "1");
        // The unpaid sale is two tickets at 200, and the choose screen offers to resume it on
        // opening.
        settled("200", "1");
        ChooseActivieActivity choose = Robolectric.buildActivity(ChooseActivieActivity.class).setup().get();
        settle();
        assertTrue(dialogText().contains("城市草莓音乐节"));
        tapDialog("继续");
        AddTicketPreview preview = next(choose, AddTicketPreview.class);
        // The resumed preview shows the settled total, 2 × 200.
        assertEquals("400.00", text(preview, R.id.total_price));
        tap(preview, R.id.cancel_btn);
        // Leaving the preview with cancel finishes it and cancels the pending sale.
        assertTrue(preview.isFinishing());

        // Cancelled on leaving the preview: the next visit offers nothing; a new sale is cancelled from the offer.
        choose = Robolectric.buildActivity(ChooseActivieActivity.class).setup().get();
        settle();
        // With nothing unpaid, no dialog opens.
        assertEquals(null, dialogText());
        settled("250", "1");
        Robolectric.buildActivity(ChooseActivieActivity.class).setup();
        settle();
        // Choosing 取消上票 in the resume dialog cancels the sale, so the API then reports no unpaid
        // sale.
        tapDialog("取消上票");
        assertEquals("没有未支付的上票", api().unpaySettlement().execute().body().getRspDesc());
    }

    @Test
    public void electronicTicketsNeedAContactAndAnAgencyListsWithoutDeposit() throws Exception {
        // Type "2" is the agency seller, who lists without a deposit.
        qualifiedSeller(SELLER, "2");
        AddTicketInfo info = form("城市草莓音乐节");
        ((TagLayout) info.findViewById(R.id.carrier)).setClicked("2");
        tap(info, R.id.next_btn);
        tapDialog("不编辑");
        AddTicket add = next(info, AddTicket.class);
        type(add.findViewById(R.id.price1), "300");
        type(add.findViewById(R.id.total_num), "1");
        ((TagLayout) add.findViewById(R.id.seat_tp)).setClicked("0");
        tap(add, R.id.next_btn);
        AddLastTicketSendInfo send = next(add, AddLastTicketSendInfo.class);
        // A ten-digit number is refused with a toast, and the screen stays put.
        type(send.findViewById(R.id.contactMob), "2390000000");
        tap(send, R.id.next_btn);
        assertEquals("请输入正确手机号", toast());
        type(send.findViewById(R.id.contactMob), "13900000000");
        tap(send, R.id.next_btn);
        AddTicketPreview preview = next(send, AddTicketPreview.class);
        assertEquals("现场联络人手机号：13900000000", text(preview, R.id.contactMob));
        // The agency's preview button reads 确认上票 and leads straight to completion, with no confirm
        // or payment screen.
        assertEquals("确认上票", text(preview, R.id.next_btn));
        tap(preview, R.id.next_btn);
        next(preview, AddTicketComplete.class);
        assertEquals(1, backend.listings(SELLER).size());

        // Last tickets are handed over on site: the times of the event's day, the start first.
        SettlementReqModel reqModel = new SettlementReqModel();
        reqModel.setEventId("A4E1");
        reqModel.setdId("A4E1P2");
        // Tags "3" and the intent action for "3" open the send-info screen in the last-ticket
        // mode.
        reqModel.setTags("3");
        // The event is set on today's date at 19:30, so the hand-over times typed below fall on
        // its day.
        String day = java.time.LocalDate.now().toString();
        android.content.Intent intent = IntentAction.getIntentAction(RuntimeEnvironment.getApplication(), "3")
                .putExtra("data", reqModel).putExtra("act_id", "A4").putExtra("eventDatetime", day + " 19:30:00");
        send = Robolectric.buildActivity(AddLastTicketSendInfo.class, intent).setup().get();
        type(send.findViewById(R.id.contactMob), "13900000000");
        // A start of 18:30 after an end of 18:00 is rejected before anything is sent.
        type(send.findViewById(R.id.statm), day + " 18:30");
        type(send.findViewById(R.id.endtm), day + " 18:00");
        tap(send, R.id.next_btn);
        assertEquals("开始时间需小于结束时间", toast());
    }

    @Test
    public void areaAndSeatsThenTheDepositRules() throws Exception {
        qualifiedSeller(SELLER, "1");
        // Only 50 in the wallet, short of the 100 deposit worked out below.
        backend.fund(SELLER, 50, "123456");
        AddTicketInfo info = form("星光巡回演唱会");
        tap(info, R.id.next_btn);
        tapDialog("编辑");
        AddTicketEdit edit = next(info, AddTicketEdit.class);
        tap(edit, R.id.add_ticket_edit);
        AddTicket2 add = next(edit, AddTicket2.class);
        tap(add, R.id.area);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "看台B区");
        type(add.findViewById(R.id.row), "5");
        // The seat count is typed into the field inside the `choose_seat` block, next to the row
        // and the area picked from the popup.
        type(add.findViewById(R.id.choose_seat).findViewById(R.id.total_num), "2");
        type(add.findViewById(R.id.price2), "500");
        tap(add, R.id.next_btn);
        tapDialog("确定");
        back(add, edit);
        // Back on the edit screen the added area's 2 tickets are totalled.
        assertEquals("2", text(edit, R.id.total));
        tap(edit, R.id.next_btn);
        AddTicketPreview preview = next(edit, AddTicketPreview.class);
        // Two seats at 500 make 1000.00.
        assertEquals("1000.00", text(preview, R.id.total_price));
        tap(preview, R.id.next_btn);
        AddTicketConfirm confirm = next(preview, AddTicketConfirm.class);
        pay(confirm, "654321");
        // A wrong password fails with a toast, and the same confirm screen can pay again.
        assertEquals("支付密码错误", toast());
        pay(confirm, "123456");
        // The deposit is a tenth of 1000, that is 100, which is more than the 50 held, so a dialog
        // offers a recharge.
        assertTrue(dialogText().contains("钱包余额不足，需缴纳押金100.00元"));
        tapDialog("充值");
        // 充值 starts the recharge screen, and no listing has been created.
        assertEquals(RechargeActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.listings(SELLER).isEmpty());
    }

    @Test
    public void theCityPickerSetsTheCity() throws Exception {
        qualifiedSeller(SELLER, "1");
        // The stored location starts as Beijing, so picking Shanghai is a change.
        HttpUtils.updateLocation("110100", "北京市");
        ChooseActivieActivity choose = Robolectric.buildActivity(ChooseActivieActivity.class).setup().get();
        settle();
        // The city button: the action bar's button that is not the home button.
        ActionbarButton city = null;
        ArrayList<View> views = new ArrayList<>();
        views.add(choose.getMActionBar());
        // Breadth-first search from the action bar for the first `ActionbarButton` that is not the
        // back button. If none exists the queue empties and `remove(0)` throws.
        while (city == null) {
            View view = views.remove(0);
            if (view instanceof ActionbarButton && view.getId() != R.id.actionbar_back) {
                city = (ActionbarButton) view;
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        city.performClick();
        later(500);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "上海市");
        // The saved city keeps the full name, 上海市, while the button shows 上海 without the trailing
        // 市.
        assertEquals("上海市", ShareValueUtils.getCityName(choose));
        assertEquals("上海", city.getText());
    }
}
