/*
 * Drives the verify-code screens against an order the backend sells to a buyer: a QR scan, a code
 * typed on the on-screen digit keys, and leaving by the return button, each read back through the
 * result dialog the screen shows. sold() prepares the order and collects its id, code and QR
 * content; scan() and the KEYS taps feed input; dialog() reads a view of the shown result dialog
 * and answer() dismisses it before the next input. The last test sends a scanned invite code back
 * to the registration screen by hand.
 */
package dalralor.sysazo.seller.activity.qrcode;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.AccountTestCase;
import dalralor.sysazo.seller.activity.account.regist.RegistSetPasswordActivity;
import dalralor.sysazo.seller.activity.order.OrderVerifyCodeConfirmActivity;
import dalralor.sysazo.seller.fragment.ScranDialogFagment;
import dalralor.sysazo.seller.utils.IntentAction;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seller checks the code a buyer shows, scanned or typed, against the order the stand-in
 * holds; each code lets in once, and a wrong code is refused. The same scanner reads an invite
 * code into the registration.
 */
public class CodeCheckTest extends AccountTestCase {

    /**
     * Indexed by digit value, so KEYS[3] is the key for 3; a code holding any character other than
     * 0 to 9 would go out of bounds.
     */
    private static final int[] KEYS = {R.id.ldk_tv0, R.id.ldk_tv1, R.id.ldk_tv2, R.id.ldk_tv3, R.id.ldk_tv4,
            R.id.ldk_tv5, R.id.ldk_tv6, R.id.ldk_tv7, R.id.ldk_tv8, R.id.ldk_tv9};

    /** A buyer's order: its id, its verify code and the QR content the buyer shows, as the stand-in printed it. */
    private String[] sold(String seller) throws Exception {
        // Qualifies the seller, buys two tickets from listing A1E1 and asks the backend for the
        // buyer's code.
        qualifiedSeller(seller, "1");
        String id = backend.buy(seller, "A1E1", 2);
        String code = backend.buyerCode(id);
        // The QR content is taken only from the last printed line; if another line is printed
        // after the purchase, find() fails and so does the test.
        Matcher qr = Pattern.compile("QR (\\S+)").matcher(stubLines.get(stubLines.size() - 1));
        assertTrue(qr.find());
        return new String[]{id, code, qr.group(1)};
    }

    /** The text of the latest result dialog. */
    private static String dialog(FragmentActivity screen, int id) {
        // Only a dialog fragment still added to the screen counts, so a dismissed earlier result
        // is skipped; null means no result dialog is showing.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScranDialogFagment && fragment.isAdded()) {
                return ((TextView) ((ScranDialogFagment) fragment).getDialog().findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    private static void answer(FragmentActivity screen) {
        // Presses confirm on every result dialog fragment the manager still lists, added or not,
        // then settles so the dismissal is processed before the next scan or key press.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScranDialogFagment) {
                ((ScranDialogFagment) fragment).getDialog().findViewById(R.id.bt_sure).performClick();
            }
        }
        settle();
    }

    private static void scan(QRcodeScanActivity screen, String content) {
        // The scan container's first child holds an input box at index 0 and a button at index 1;
        // typing the content and clicking the button hands it to the screen as a scanned code.
        ViewGroup scanner = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.fl_zxing_container)).getChildAt(0);
        ((EditText) scanner.getChildAt(0)).setText(content);
        scanner.getChildAt(1).performClick();
        settle();
    }

    @Test
    public void scannedCodeShowsTheOrderOnce() throws Exception {
        String[] order = sold("13800000501");
        QRcodeScanActivity screen = open(QRcodeScanActivity.class, route(IntentAction::toQRcodeScan));
        scan(screen, order[2]);
        assertEquals("扫码成功，订单信息如下：", dialog(screen, R.id.tv_type_title));
        assertEquals("星光巡回演唱会", dialog(screen, R.id.tv_msg_title));
        assertTrue(dialog(screen, R.id.tv_msg_body).startsWith("票面价：180\n"));
        assertTrue(dialog(screen, R.id.tv_msg_body).endsWith("\n180元 × 2张"));
        // A successful scan already sets RESULT_OK on the screen, before the dialog is answered.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        answer(screen);
        // The same QR a second time is refused, and the message starts by telling when the code
        // was already used.
        scan(screen, order[2]);
        assertEquals("扫码失败", dialog(screen, R.id.tv_type_title));
        assertTrue(dialog(screen, R.id.tv_msg_title).startsWith("该核验码已于"));
    }

    @Test
    public void typedCodeIsCheckedForItsOrderAndAWrongOneRefused() throws Exception {
        String[] order = sold("13800000502");
        OrderVerifyCodeConfirmActivity screen = open(OrderVerifyCodeConfirmActivity.class,
                route(from -> IntentAction.toOrderVerifyCodeConfirm(from, order[0])));
        // Picks a code sure to differ from the real one: 54321 when the real code is 12345,
        // otherwise 12345.
        String wrong = order[1].equals("12345") ? "54321" : "12345";
        for (char digit : wrong.toCharArray()) {
            // digit - '0' turns a character such as '7' into index 7.
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
        // The check runs once the last digit is entered; settle lets its reply and dialog arrive.
        settle();
        assertEquals("核验失败", dialog(screen, R.id.tv_type_title));
        assertEquals("核验码错误，请核对后重新输入", dialog(screen, R.id.tv_msg_title));
        answer(screen);

        for (char digit : order[1].toCharArray()) {
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
        settle();
        assertEquals("核验成功，订单信息如下：", dialog(screen, R.id.tv_type_title));
        assertEquals("确定", dialog(screen, R.id.bt_sure));

        // The lamp button toggles the torch; after one click its label offers to turn it off.
        screen.findViewById(R.id.aovcc_open_lamp).performClick();
        assertEquals("关闭手电筒", ((TextView) screen.findViewById(R.id.aovcc_open_lamp_text)).getText().toString());
    }

    @Test
    public void aVerifiedCodeIsReportedAlsoWhenTheScreenIsLeftByReturn() throws Exception {
        String[] order = sold("13800000503");
        OrderVerifyCodeConfirmActivity screen = open(OrderVerifyCodeConfirmActivity.class,
                route(from -> IntentAction.toOrderVerifyCodeConfirm(from, order[0])));
        for (char digit : order[1].toCharArray()) {
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
        settle();
        // Leaving through the dialog's return button still finishes the screen with RESULT_OK, so
        // the caller learns the code was verified.
        tapDialog("返回");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aScannedInviteCodeFillsInTheRegistrationsInviteCode() throws Exception {
        qualifiedSeller("13800000504", "1");
        String qr = refreshProfile().getInviteCode();
        RegistSetPasswordActivity register = Robolectric.buildActivity(RegistSetPasswordActivity.class).setup().get();
        register.findViewById(R.id.iv_scan).performClick();
        // The registration screen starts the scanner for a result; that intent is used to open the
        // scan screen so the request matches.
        ShadowActivity.IntentForResult scanning = shadowOf(register).getNextStartedActivityForResult();
        QRcodeScanActivity screen = open(QRcodeScanActivity.class, scanning.intent);
        scan(screen, qr);
        assertTrue(screen.isFinishing());
        // The scan screen's result is handed back to the registration screen here, as its code and
        // data.
        shadowOf(register).receiveResult(scanning.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("YQ100001", ((EditText) register.findViewById(R.id.ars_cet4)).getText().toString());
    }
}
