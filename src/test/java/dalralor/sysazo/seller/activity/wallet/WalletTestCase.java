package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.AccountTestCase;
import dalralor.sysazo.seller.model.entity.WalletInfoResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.utils.MD5Tool;
import dalralor.sysazo.seller.utils.SHA1Tool;

import android.app.Activity;
import android.content.Intent;

import com.sysazo.tools.secret.AESCrypt;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the wallet job tests: a qualified personal seller, its pay password and card,
 * the wallet screen and the screens it starts.
 */
public abstract class WalletTestCase extends AccountTestCase {

    protected static final String PAY_PASSWORD = "135790";

    /** A qualified personal seller with the pay password set and the amount settled into the wallet. */
    protected void seller(String mobile, double income) throws Exception {
        qualifiedSeller(mobile, "1");
        String sn = api().getSmsCode(mobile, "305").execute().body().getSn();
        ParamMap check = new ParamMap();
        check.put("smsCd", smsCode(mobile));
        check.put("userPwd", SHA1Tool.sha1("secret1"));
        check.put("sn", sn);
        String ssn = api().chppwdCheck(check).execute().body().getSsn();
        ParamMap set = new ParamMap();
        set.put("payPwd", MD5Tool.md5(PAY_PASSWORD));
        set.put("cfmPayPwd", MD5Tool.md5(PAY_PASSWORD));
        set.put("sn", MD5Tool.md5(ssn + MD5Tool.md5(PAY_PASSWORD)));
        api().chppwdSet(set).execute();
        if (income > 0) {
            backend.settle(mobile, income, null);
        }
    }

    /** Binds the card withdrawals go to, as BindBankCardActivity sends it. */
    protected static void bindCard(String accountNo) throws Exception {
        String card = "{\"mainBank\":\"中国银行\",\"subBank\":\"朝阳支行\",\"cashPerson\":\"王小明\",\"accountNo\":\"" + accountNo + "\"}";
        api().postAoEBankCard(new AESCrypt().encrypt(card)).execute();
    }

    protected static WalletInfoResponse walletInfo() throws Exception {
        return api().postWalletInfo("0").execute().body();
    }

    protected static WalletMainActivity wallet() {
        return open(WalletMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), WalletMainActivity.class));
    }

    /**
     * From the wallet's deposit row: accepts the agreement and pays the first level (1000) from
     * the wallet with the password.
     */
    protected static BailRechargeActivity openDeposit(WalletMainActivity wallet, String password) {
        tap(wallet, R.id.iwb_til1);
        BailRechargeActivity screen = follow(wallet, BailRechargeActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pcwc_confirm).performClick();
        settle();
        tap(screen, R.id.btn);
        payPassword(password);
        return screen;
    }

    /** Starts the screen the last one started, as the system would, with the window's focus. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        settle();
        return activity;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    protected static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** Taps a button of the latest dialog. */
    protected static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    /** Settles until the condition holds (work of the app's own threads included), at most 5 s. */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            settle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
