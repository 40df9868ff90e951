/*
 * Checks the screen that binds the bank card withdrawals go to, reached from the wallet's card row
 * or opened directly. The bank comes from SelectBankActivity, picked by chooseThirdBank(), while
 * the branch and number are typed; the tests read the result back through walletInfo(). Bad input
 * is shown by a dialog or a toast and leaves no card bound.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.BankInfoModel;
import dalralor.sysazo.seller.utils.IntentAction;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The card withdrawals go to, from the wallet's card row: the bank from SelectBankActivity
 * (the BANK system parameter), the branch and the number.
 */
public class BankCardTest extends WalletTestCase {

    private BindBankCardActivity card() throws Exception {
        // A fresh seller with no balance, whose qualifications already give the card holder's
        // name.
        seller("13800000401", 0);
        WalletMainActivity wallet = wallet();
        // The wallet's card row opens the bind screen.
        tap(wallet, R.id.iwv_til3);
        return follow(wallet, BindBankCardActivity.class);
    }

    @Test
    public void theQualificationsCardIsChangedToAnotherBank() throws Exception {
        BindBankCardActivity screen = card();
        assertEquals("王小明", item(screen, R.id.person_unedit));
        // No card is bound before submitting, so the 1 after the submit comes from this screen.
        assertEquals(0, walletInfo().getHasBank());
        chooseThirdBank(screen);
        assertEquals("中国银行", item(screen, R.id.bankName));
        type(screen, R.id.subBank, "朝阳支行");
        type(screen, R.id.account, "6222000033334444");
        tap(screen, R.id.btnSubmit);

        assertEquals("成功", toast());
        // The saved card keeps the holder's name from the qualifications, along with the chosen
        // bank and typed number.
        BankInfoModel card = walletInfo().getBankInfoModel();
        assertEquals(1, walletInfo().getHasBank());
        assertEquals("中国银行", card.getMainBank());
        assertEquals("6222000033334444", card.getAccountNo());
        assertEquals("王小明", card.getCashPerson());
    }

    @Test
    public void theBranchAndTheNumberAreChecked() throws Exception {
        BindBankCardActivity screen = card();
        // A digit in the branch name is refused by a dialog rather than a toast.
        type(screen, R.id.subBank, "朝阳1支行");
        tap(screen, R.id.btnSubmit);
        assertEquals("开户支行输入内容有误，请按底部提示内容重新输入",
                message());
        tapDialog(R.id.dc_positive);
        // Submit stays disabled after the dialog is dismissed, until the branch is typed again.
        assertFalse(screen.findViewById(R.id.btnSubmit).isEnabled());
        type(screen, R.id.subBank, "朝阳支行");
        // Eight digits, below the nine or more the check asks for, so nothing is saved.
        type(screen, R.id.account, "62220000");
        tap(screen, R.id.btnSubmit);
        assertEquals("银行卡号需为9位以上数字", toast());
        assertEquals(0, walletInfo().getHasBank());
    }

    @Test
    public void choosingTheBankLastEnablesSubmit() throws Exception {
        seller("13800000402", 0);
        // as the main screen opens it to bind a first card: every field empty, the bank too
        BindBankCardActivity screen = open(BindBankCardActivity.class, route(IntentAction::toBindBankAccountActivity));
        type(screen, R.id.person, "王小明");
        type(screen, R.id.subBank, "朝阳支行");
        type(screen, R.id.account, "6222000033334444");
        // With every text field filled but no bank chosen, submit stays disabled.
        assertFalse(screen.findViewById(R.id.btnSubmit).isEnabled());
        chooseThirdBank(screen);
        assertTrue(screen.findViewById(R.id.btnSubmit).isEnabled());
    }

    /** Opens the bank list from the card screen and picks its third bank, 中国银行. */
    private static void chooseThirdBank(BindBankCardActivity screen) throws Exception {
        tap(screen, R.id.bankName);
        SelectBankActivity banks = follow(screen, SelectBankActivity.class);
        RecyclerView list = (RecyclerView) banks.findViewById(R.id.mrv_bank_list);
        // The list is measured and laid out by hand so its rows are bound; otherwise the
        // position-2 holder would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Returns to the card screen with the chosen bank, which the caller then sees in the bank
        // name field.
        back(banks, screen);
    }
}
