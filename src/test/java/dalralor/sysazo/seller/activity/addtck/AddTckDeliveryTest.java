/*
 * Opens the delivery step from the listing form of event A1 with a chosen delivery way, or with
 * electronic tickets. It fills that way's own fields and checks each refusal toast. row then
 * parses the preview intent's JSON data with Gson to read the settled values. Every pick is by row
 * index in the picker that tap opens.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.addtck.edit.AddTckActivity;
import dalralor.sysazo.seller.activity.addtck.edit.AddTckDeliveryActivity;
import dalralor.sysazo.seller.fragment.addtck.edit.model.SettlementPreviewModel;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.content.Intent;
import android.widget.RadioButton;

import com.google.gson.Gson;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The delivery step for the listing's ticket type and delivery way (on site, express,
 * electronic) settles the sale with the stand-in and opens its preview.
 */
public class AddTckDeliveryTest extends AddTckTestCase {

    /** The delivery screen the form goes on to, with the delivery way at row n, or electronic tickets for -1. */
    private static AddTckDeliveryActivity delivery(int way) {
        // A negative way checks the second ticket-type radio instead of picking a delivery row. In
        // the form test that radio hides the delivery-way row.
        AddTckActivity form = form("A1");
        if (way < 0) {
            ((RadioButton) form.findViewById(R.id.rb_tck_tp_2)).setChecked(true);
        } else {
            tap(form, R.id.til_delivery_ways);
            pick(way);
        }
        tap(form, R.id.btn_next);
        // The note dialog shown on next is dismissed before the started intent is read.
        tapDialog("我知道了");
        return open(AddTckDeliveryActivity.class, started(form));
    }

    /** The row of the settled sale's preview that the key names. */
    private static String row(Intent preview, String key) {
        // Returns the value of the first tckInfo entry whose key matches, full-width colon
        // included, or null when none does.
        SettlementPreviewModel model = new Gson().fromJson(preview.getStringExtra("data"), SettlementPreviewModel.class);
        for (KVInterdace kv : model.getTckInfo()) {
            if (key.equals(kv.getK())) {
                return kv.getV();
            }
        }
        return null;
    }

    @Test
    public void onSiteDeliverySettlesTheSaleAndOpensItsPreview() throws Exception {
        seller();
        AddTckDeliveryActivity screen = delivery(0);
        // The session is 20 days from today, so the automatic sold-out time is that date at the
        // end time, 19:15.
        String day = LocalDate.now().plusDays(20).toString();
        assertEquals("17:30", text(screen, R.id.til_begin_time));
        assertEquals("19:15", text(screen, R.id.til_end_time));
        assertEquals(day + " 19:15", item(screen, R.id.til_auto_sold_out));
        type(screen, R.id.et_phone, "13900000000");
        tap(screen, R.id.btn_next);
        // On-site delivery is refused without a pickup address, even with the phone typed.
        assertEquals("请填写现场派票地址", toast());
        type(screen, R.id.et_delivery_address, "工体北门");
        tap(screen, R.id.til_compensate_ways);
        pick(1);
        tap(screen, R.id.btn_next);

        Intent preview = started(screen);
        assertEquals(AddTckPreviewNewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview shows compensation row 1, on-site pickup, the typed phone and the default
        // price of 180.
        assertEquals("二级赔付（售价20%）", row(preview, "赔付等级："));
        assertEquals("现场取票", row(preview, "送货方式："));
        assertEquals("13900000000", row(preview, "联系方式："));
        assertEquals("¥180", row(preview, "售价："));
    }

    @Test
    public void expressAndElectronicDeliveryAskForTheirOwnChoices() throws Exception {
        seller();
        AddTckDeliveryActivity express = delivery(1);
        // The express region line joins the region names with two spaces and ends in a space.
        assertEquals("北京  北京市 ", text(express, R.id.itv_region));
        tap(express, R.id.btn_next);
        // Express delivery is refused until a courier radio is checked.
        assertEquals("请选择快递方式", toast());
        ((RadioButton) express.findViewById(R.id.rb_shunfeng)).setChecked(true);
        tap(express, R.id.til_compensate_ways);
        pick(0);
        tap(express, R.id.btn_next);
        assertEquals("快递配送（顺丰快递）", row(started(express), "送货方式："));

        // The electronic screen needs its own delivery choice before anything else.
        AddTckDeliveryActivity elec = delivery(-1);
        tap(elec, R.id.btn_next);
        assertEquals("请选择电子码发货方式", toast());
        ((RadioButton) elec.findViewById(R.id.rb_qrcode)).setChecked(true);
        // Checking the QR-code radio changes the tips text.
        assertEquals("买家下单后，平台把二维码发给买家", text(elec, R.id.tips));
        tap(elec, R.id.til_into_ways);
        pick(0);
        tap(elec, R.id.til_compensate_ways);
        // The compensation row is tapped twice in a row before pick(2).
        tap(elec, R.id.til_compensate_ways);
        pick(2);
        // A seven-digit phone is refused with the contact toast and starts nothing. Eleven digits
        // pass, and the preview shows the QR-code way.
        type(elec, R.id.et_phone, "1390000");
        tap(elec, R.id.btn_next);
        assertEquals("请输入正确的联系方式", toast());
        assertNull(started(elec));
        type(elec, R.id.et_phone, "13900000000");
        tap(elec, R.id.btn_next);
        assertEquals("二维码", row(started(elec), "送货方式："));
    }
}
