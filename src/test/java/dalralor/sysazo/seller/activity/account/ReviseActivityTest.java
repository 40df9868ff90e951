/*
 * Opens ReviseActivity through IntentAction with each type constant for accounts in different
 * states, and checks which fields are enabled. It then submits edits and reads the prompt, the
 * started screen and the account data or profile back from the server. qualifiedSeller prepares an
 * account whose qualification was sent, and backend.review can then refuse it.
 */
package dalralor.sysazo.seller.activity.account;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.regist.AuthenticationSellerActivity;
import dalralor.sysazo.seller.activity.account.revice.ReviseActivity;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.utils.IntentAction;

import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The account details of a qualified seller: edit (16), fill in (1), correct a refused
 * qualification (256) and turn a personal account to a company (0x1000).
 */
public class ReviseActivityTest extends AccountTestCase {

    /**
     * Routes with IntentAction.toReviseActivity and the given type constant, then opens the
     * activity that route started.
     */
    private static ReviseActivity revise(int type) {
        return open(ReviseActivity.class, route(from -> IntentAction.toReviseActivity(from, type)));
    }

    /**
     * A field's enabled flag is how the tests tell locked fields from open ones under each type.
     */
    private static boolean editable(ReviseActivity screen, int id) {
        return screen.findViewById(id).isEnabled();
    }

    @Test
    public void editSavesTheNewBranchWhileTheNameStaysLocked() throws Exception {
        // The name and city checked next come from the qualification that qualifiedSeller sent.
        qualifiedSeller("13800000011", "1");
        ReviseActivity screen = revise(ReviseActivity.REVISE_TYPE_EDIT);
        assertEquals("王小明", ((TextView) screen.findViewById(R.id.et_name)).getText().toString());
        assertEquals("北京市", item(screen, R.id.item_reg_address));
        assertFalse(editable(screen, R.id.et_name));
        assertFalse(editable(screen, R.id.et_id));
        assertTrue(editable(screen, R.id.et_sub_name));

        type(screen, R.id.et_sub_name, "上海分行");
        submit(screen);
        assertEquals("资料修改成功", promptTitle());
        // The new branch reaches the server, yet the edit screen stays open, unlike the correction
        // and company flows, which finish.
        assertEquals("上海分行", accountData().getSubBank());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void fillInLocksWhatTheServerHasAndOpensWhatIsMissing() throws Exception {
        qualifiedSeller("13800000012", "1");
        // The fill-in type locks fields the server already holds, such as name and bank number,
        // and opens the email field.
        ReviseActivity screen = revise(ReviseActivity.REVISE_TYPE_FILL_DEFAULT);
        assertFalse(editable(screen, R.id.et_name));
        assertFalse(editable(screen, R.id.et_bank_number));
        assertTrue(editable(screen, R.id.item_email));
    }

    @Test
    public void correctingARefusedQualificationPutsItUnderReviewAgain() throws Exception {
        qualifiedSeller("13800000013", "1");
        // A refusal with a reason turns the state to "3", the state the correction type works on.
        // Under that type, even the name is editable.
        backend.review("13800000013", false, "照片不清晰");
        assertEquals("3", refreshProfile().getAccSt());
        ReviseActivity screen = revise(ReviseActivity.REVISE_TYPE_MODIFY);
        assertTrue(editable(screen, R.id.et_name));

        type(screen, R.id.et_bank_number, "6222000099998888");
        submit(screen);
        assertEquals("提交成功，我们将尽快审核", promptTitle());
        closePrompt();
        // Closing the prompt finishes the screen, state goes back to "1" and the corrected bank
        // number is stored.
        assertTrue(screen.isFinishing());
        assertEquals("1", refreshProfile().getAccSt());
        assertEquals("6222000099998888", accountData().getBankAccountNo());
    }

    @Test
    public void turnToCompanyNeedsTheCompanyThenForcesANewLogin() throws Exception {
        qualifiedSeller("13800000014", "1");
        ReviseActivity screen = revise(ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY);
        assertEquals("王小明", ((TextView) screen.findViewById(R.id.et_name)).getText().toString());
        // The personal name is carried over, but submitting without company data is refused with
        // the company-name prompt.
        submit(screen);
        assertEquals("请输入企业名称", promptTitle());

        type(screen, R.id.cet_company_name, "某某演出有限公司");
        type(screen, R.id.et_company_id, "91110000MA0000000X");
        type(screen, R.id.cet_permit_numb, "YC2024001");
        pickPhotos(screen, 3, 4);
        submit(screen);
        assertEquals("转为企业账户的申请已提交，请等待审核", promptTitle());
        closePrompt();
        // A company application ends the session: closing the prompt starts the login screen, and
        // the profile reads account type "2" with state "1".
        assertEquals(LoginActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
        UserAccInfo profile = refreshProfile();
        assertEquals("2", profile.getAccountType());
        assertEquals("1", profile.getAccSt());
    }

    @Test
    public void accountWithoutATypeIsSentToTheQualification() throws Exception {
        // An account that only signed up has no account type, so even the edit type sends it to
        // the qualification choice and finishes.
        signUp("13800000015");
        ReviseActivity screen = revise(ReviseActivity.REVISE_TYPE_EDIT);
        assertEquals(AuthenticationSellerActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
    }
}
