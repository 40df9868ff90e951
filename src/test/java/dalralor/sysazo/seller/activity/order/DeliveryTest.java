/*
 * Drives the three ways a seller delivers an order: express shipping with stub codes, e-ticket
 * codes through a confirm screen, and e-ticket screenshots. Each form is submitted with one field
 * missing at a time, and the toast that submit raises names the first check still failing. The
 * filled form then submits, and the order detail, fed the result or reopened, shows the delivery.
 */
package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.AffirmElscTckActivity;
import dalralor.sysazo.seller.activity.ConfigElscTckActivity;
import dalralor.sysazo.seller.activity.ConfigTckActivity;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shipping paper tickets by express, delivering e-tickets as codes or screenshots. */
public class DeliveryTest extends OrdersTestCase {

    /**
     * Taps the button, and the tap settles, so the toast read next is the one this submit raised.
     */
    private static String submit(Activity activity, int button) {
        tap(root(activity), button);
        return toast();
    }

    @Test
    public void expressDeliveryChecksTheFormThenShips() throws Exception {
        seller();
        OrderDetailsActivity detail = detail(backend.order(SELLER, "express", 2));
        // Shipping asks for confirmation in a dialog first, and only its 确定 starts the screen that
        // follow expects.
        tap(root(detail), "发 货");
        tap(dialog(), "确定");
        ConfigTckActivity config = follow(detail, ConfigTckActivity.class);
        View stubs = config.findViewById(R.id.tckSnParent);
        // The checks run in a fixed order (stub codes, duplicates, carrier, tracking number), and
        // each fix reveals the next message.
        assertEquals("必须输入所有票码", submit(config, R.id.submit));
        // type fills the stub EditTexts in tree order, one per ticket of this two-ticket order.
        type(stubs, "A1001", "A1001");
        assertEquals("配票重复, 请确认!", submit(config, R.id.submit));
        type(stubs, "A1001", "A1002");
        assertEquals("还未选择快递公司", submit(config, R.id.submit));
        // The carrier picker is a dialog, and its 确定 keeps the choice the detail later shows as
        // 顺丰速运.
        tap(root(config), R.id.sendOutFrom);
        tap(dialog(), "确定");
        assertEquals("还未输入快递单号", submit(config, R.id.submit));
        type(config.findViewById(R.id.sendOutSn), "SF123456789");
        assertEquals("发货成功", submit(config, R.id.submit));
        assertTrue(config.isFinishing());
        // The detail refreshes on the delivery screen's result.
        back(config, detail);
        List<String> shown = texts(root(detail));
        // The stub codes are joined with a full-width comma.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("已发货", "顺丰速运", "SF123456789", "A1001，A1002", "查看物流")));
    }

    @Test
    public void eTicketCodesAreConfirmedThenSent() throws Exception {
        seller();
        OrderDetailsActivity detail = detail(backend.order(SELLER, "eticket", 2));
        // 24 hours to send the codes: the countdown moves next to the action
        String countdown = ((android.widget.TextView) detail.findViewById(R.id.aod_retime)).getText().toString();
        // The 23:59 window allows for seconds that tick between opening the detail and reading it.
        assertTrue(countdown, countdown.matches("请在23:59:\\d\\d内发码，逾期将按赔付标准赔付买家"));
        tap(root(detail), "发 码");
        ConfigElscTckActivity config = follow(detail, ConfigElscTckActivity.class);
        assertEquals("请选择电子票发货方式", submit(config, R.id.next_btn));
        // Choosing the code method shows the code inputs that type fills below.
        tap(root(config), R.id.wayNum);
        type(config.findViewById(R.id.inputNoLayout), "E-001");
        // One code for a two-ticket order fails the all-codes check.
        assertEquals("必须输入所有电子票码!", submit(config, R.id.next_btn));
        // type writes from the first field again, so E-001 is rewritten and E-002 fills the second
        // field.
        type(config.findViewById(R.id.inputNoLayout), "E-001", "E-002");
        tap(root(config), R.id.next_btn);
        AffirmElscTckActivity affirm = follow(config, AffirmElscTckActivity.class);
        // Each code is on its own line, led by a bullet and two spaces, with CRLF between lines.
        assertEquals("●  E-001\r\n●  E-002", ((android.widget.TextView) affirm.findViewById(R.id.elecTckNo)).getText().toString());
        assertEquals("配票成功", submit(affirm, R.id.next_btn));
        // Order matters: config finishes only on the confirm screen's result, and only after that
        // is its own result passed to the detail.
        back(affirm, config);
        assertTrue(config.isFinishing());
        back(config, detail);
        List<String> shown = texts(root(detail));
        assertTrue(shown.toString(), shown.contains("已发货") && shown.contains("E-001，E-002"));
        // delivered: no countdown is left
        assertEquals(View.GONE, detail.findViewById(R.id.aod_retime).getVisibility());
    }

    @Test
    public void eTicketScreenshotsAreUploadedThenSent() throws Exception {
        seller();
        String order = backend.order(SELLER, "eticket", 3);
        // The screen is opened straight from its startActivity arguments, the order id and the
        // count "3" as a string, without going through the detail.
        ConfigElscTckActivity config = open(ConfigElscTckActivity.class, route(a -> ConfigElscTckActivity.startActivity(a, order, "3")));
        tap(root(config), R.id.wayNotNum);
        // The screenshot method hides the code inputs.
        assertEquals(View.GONE, config.findViewById(R.id.inputNoLayout).getVisibility());
        pick(config, R.id.acet_imgup, 2);
        assertEquals("配票成功", submit(config, R.id.next_btn));
        // Screenshots need no confirm screen: config itself sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // A freshly opened detail shows 2张 for the two uploaded screenshots.
        assertTrue(texts(root(detail(order))).contains("2张"));
    }
}
