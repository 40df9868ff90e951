/*
 * Drives the personal qualification screen through Robolectric. personalForm goes from the
 * seller-type choice to the personal form, and fill types each field and works the city dialog and
 * the bank list in screen order. The tests then submit and check the prompt, the screen started
 * after it and the account data read back from the server. The last test queries RegionDBManager
 * directly with the application context, one level of regions at a time.
 */
package dalralor.sysazo.seller.activity.account;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.regist.AuthenticationSellerActivity;
import dalralor.sysazo.seller.activity.account.revice.PersonAccountModel;
import dalralor.sysazo.seller.activity.wallet.SelectBankActivity;
import dalralor.sysazo.seller.database.region.Region;
import dalralor.sysazo.seller.database.region.RegionDBManager;
import dalralor.sysazo.seller.utils.IntentAction;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After registering, the seller picks personal or enterprise and submits the qualification
 * (region and bank pickers, photo upload); the stand-in puts the account up for review.
 */
public class QualificationTest extends AccountTestCase {

    /**
     * Routes to the choice screen with IntentAction's navigation method, clicks the personal tile,
     * and builds the personal form from the intent that click started.
     */
    private PostPersonCompleteActivity personalForm() {
        AuthenticationSellerActivity choice = open(AuthenticationSellerActivity.class,
                route(IntentAction::toPostAuthernticationSellerActivity));
        choice.findViewById(R.id.layout_personal_seller).performClick();
        return open(PostPersonCompleteActivity.class, shadowOf(choice).getNextStartedActivity());
    }

    /** Fills a personal qualification in screen order, city and bank from their pickers. */
    private static void fill(PostPersonCompleteActivity form, String nickname) {
        type(form, R.id.cet_nickname, nickname);
        type(form, R.id.foc_realName, "王小明");
        type(form, R.id.foc_idcard, "11010519491231002x");
        // The city row opens a dialog, and settle runs before the latest dialog is read.
        // Submitting it without moving the picker keeps its first choice, which the first test
        // checks is 北京市.
        form.findViewById(R.id.foc_city).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        form.findViewById(R.id.foc_mainBank).performClick();
        SelectBankActivity banks = open(SelectBankActivity.class, shadowOf(form).getNextStartedActivity());
        RecyclerView list = (RecyclerView) banks.findViewById(R.id.mrv_bank_list);
        // A RecyclerView in a detached activity has no laid-out rows. It is measured and laid out
        // by hand at 1000 by 2000 pixels so that findViewHolderForAdapterPosition(5) finds a
        // holder instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Row 5 is the bank that the first test expects to see on the main-bank row.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The branch, holder name and account number are typed after the bank pick, so the return
        // from the bank list does not overwrite them.
        type(form, R.id.foc_subBank, "北京分行");
        type(form, R.id.foc_bankAccountName, "王小明");
        type(form, R.id.foc_bankAccountNo, "6222000011112222");
    }

    @Test
    public void personalSellerSubmitsAndGoesUnderReview() throws Exception {
        // signUp leaves an account with no qualification, whose state refreshProfile later reads
        // from the server.
        signUp("13800000001");
        PostPersonCompleteActivity form = personalForm();
        fill(form, "卖家小王");
        // The picks made by fill are checked before photos are added: the first city and the bank
        // at row 5.
        assertEquals("北京市", item(form, R.id.foc_city));
        assertEquals("招商银行", item(form, R.id.foc_mainBank));
        // The test later expects exactly three stored images from this pick.
        pickPhotos(form, 0, 3);
        // With every field filled and photos picked, submit is enabled. The second test shows that
        // an empty nickname keeps it disabled.
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        submit(form);

        assertEquals("提交成功!\n我们将尽快处理。", promptTitle());
        // Only after the prompt is closed is the next screen read and the form expected to be
        // finishing.
        closePrompt();
        assertEquals("iyou.sysazo.seller.main", next(form));
        assertTrue(form.isFinishing());
        // State "1" is what a sent qualification reads as. The second test expects "0" when every
        // submit was refused.
        assertEquals("1", refreshProfile().getAccSt());
        PersonAccountModel data = accountData();
        assertEquals("110100", data.getCityCode());
        assertEquals("招商银行", data.getMainBank());
        // The identity number typed with a lowercase x is stored with an uppercase X.
        assertEquals("11010519491231002X", data.getIdentification());
        assertEquals(3, data.getImagesList().size());
    }

    @Test
    public void formRulesStopTheSubmitOnTheScreen() throws Exception {
        signUp("13800000002");
        PostPersonCompleteActivity form = personalForm();
        // An empty nickname leaves submit disabled, so each rule below is reached by first fixing
        // the field that failed before.
        fill(form, "");
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled());
        // A one-character nickname is refused at submit with the nickname prompt.
        type(form, R.id.cet_nickname, "王");
        submit(form);
        assertEquals("请按要求输入昵称", promptTitle());
        type(form, R.id.cet_nickname, "卖家小王");
        // The same digits ending in 1 instead of X are refused as an invalid identity number. With
        // X they pass, and the next failing rule is the missing photos.
        type(form, R.id.foc_idcard, "110105194912310021");
        submit(form);
        assertEquals("身份证号码输入无效，\n请重新输入", promptTitle());
        type(form, R.id.foc_idcard, "11010519491231002X");
        submit(form);
        assertEquals("请上传证件照片", promptTitle());
        assertFalse(form.isFinishing());
        // State is still "0", so none of the refused submits reached the account.
        assertEquals("0", refreshProfile().getAccSt());
    }

    @Test
    public void passedAccountIsRefusedWithTheServersReasonAndTheFormStays() throws Exception {
        signUp("13800000003");
        // The account is passed before any qualification is sent, so the server refuses the later
        // submit, and its message is shown as the prompt title.
        backend.review("13800000003", true, "");
        PostPersonCompleteActivity form = personalForm();
        fill(form, "卖家小王");
        pickPhotos(form, 0, 3);
        submit(form);
        assertEquals("账户已审核通过，请在资料编辑中修改", promptTitle());
        assertFalse(form.isFinishing());
    }

    @Test
    public void regionDatabaseAnswersAProvincesCitiesAndTheirCounties() {
        Context context = RuntimeEnvironment.getApplication();
        RegionDBManager db = RegionDBManager.getInstance();
        // Each level is looked up by the code of the level above it. Lists are compared as
        // List.toString text, in the order the database returns them.
        assertEquals("[北京, 上海, 浙江, 广东]", names(db.queryProvinceList(context)));
        assertEquals("[杭州市, 宁波市]", names(db.queryCityList(context, "330000")));
        assertEquals("[海曙区, 鄞州区]", names(db.queryCountyList(context, "330200")));
    }

    /**
     * Maps regions to their names and uses List.toString, so a whole level is compared in one
     * assertion; an empty list gives "[]".
     */
    private static String names(List<Region> regions) {
        return regions.stream().map(Region::getRegionName).collect(Collectors.toList()).toString();
    }
}
