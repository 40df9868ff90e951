/*
 * Checks setting the wallet's pay password: verify() sends an SMS code, types it with the login
 * password and goes on, enter() fills both password boxes and submits. After setting, the wallet
 * shows the password as set and payments ask for it; wrong login passwords and mismatched boxes
 * are refused.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.widget.layout.PayPswLayout2;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The pay password, set after an SMS code to the bound phone and the login password, then
 * checked by the wallet's payments.
 */
public class PayPasswordTest extends WalletTestCase {

    /**
     * The SMS code is read for 13800000431 whatever the wallet's seller is, so only a seller with
     * that phone gets past this step.
     */
    private SetPasswordVerifyActivity verify(WalletMainActivity wallet, String loginPassword) {
        SetPasswordVerifyActivity verify = follow(wallet, SetPasswordVerifyActivity.class);
        tap(verify, R.id.vset_send);
        type(verify, R.id.arm_se, smsCode("13800000431"));
        type(verify, R.id.loginPwd, loginPassword);
        tap(verify, R.id.next_btn);
        return verify;
    }

    /**
     * Fills the password box and the repeat box, then submits both at once.
     */
    private static void enter(Activity screen, String first, String second) {
        ((PayPswLayout2) screen.findViewById(R.id.pwd1)).getEdit().setText(first);
        ((PayPswLayout2) screen.findViewById(R.id.pwd2)).getEdit().setText(second);
        tap(screen, R.id.btn);
    }

    @Test
    public void theNewPasswordIsSetAndTheWalletThenAsksForIt() throws Exception {
        qualifiedSeller("13800000431", "1");
        WalletMainActivity wallet = wallet();
        SetPasswordVerifyActivity verify = verify(wallet, "secret1");
        SetPasswordActivity set = follow(verify, SetPasswordActivity.class);
        enter(set, "246810", "246810");
        assertEquals("设置成功", toast());
        back(set, verify);
        back(verify, wallet);
        assertFalse(wallet.isFinishing());
        // A label of 修改 (change) instead of the first-set prompt shows the wallet knows a pay
        // password exists.
        assertEquals("修改", ((TextView) wallet.findViewById(R.id.awm_paypwd)).getText().toString());

        // Payments from the wallet are signed with it.
        backend.settle("13800000431", 2000, null);
        // The deposit is first paid with a wrong password; the screen stays open and the retry
        // uses the new one.
        BailRechargeActivity deposit = openDeposit(wallet, "135790");
        assertEquals("支付密码错误", toast());
        assertFalse(deposit.isFinishing());
        tap(deposit, R.id.btn);
        payPassword("246810");
        assertEquals("支付成功", toast());
        // The ¥1000 deposit went through only with the password just set.
        assertEquals("1000", walletInfo().getDeposit());
    }

    @Test
    public void theChecksRefuseAWrongLoginPasswordAndTwoDifferentPasswords() throws Exception {
        qualifiedSeller("13800000431", "1");
        WalletMainActivity wallet = wallet();
        // A login password other than secret1 is refused and the screen stays, so it can be
        // corrected and resent.
        SetPasswordVerifyActivity verify = verify(wallet, "secret2");
        assertEquals("登录密码错误", toast());
        type(verify, R.id.loginPwd, "secret1");
        tap(verify, R.id.next_btn);
        SetPasswordActivity set = follow(verify, SetPasswordActivity.class);
        enter(set, "246810", "246811");
        assertEquals("两次输入密码不一致", toast());
        assertFalse(set.isFinishing());
        // State 0 shows no pay password was stored after the mismatch.
        assertEquals("0", walletInfo().getPayPwdState());
    }
}
